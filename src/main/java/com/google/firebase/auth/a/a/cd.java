/*
 * Callback that converts a dc token response into a zzep carrying the type "Bearer" and hands it
 * to the refresher, otherwise matching c_2. An error message, possibly null, becomes a Status
 * through ai.a and goes straight to the completer.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.dc;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.firebase.auth.internal.ai;

final class cd implements dy {

  private final a_2 refresher;
  private final ct completer;

  cd(a_2 refresher, ct completer) {
    this.refresher = refresher;
    this.completer = completer;
  }

  @Override
  public final void a(@Nullable String errorMessage) {
    Status errorStatus = ai.a(errorMessage);
    completer.a(errorStatus);
  }

  @Override
  public final void a(@NonNull Object response) {
    dc tokenResponse = (dc) response;
    zzep backendResponse =
        new zzep(
            tokenResponse.b(),
            tokenResponse.a(),
            Long.valueOf(tokenResponse.d()),
            "Bearer");
    // The fourth argument is false here, where c_2 passes true; this callback also passes itself
    // as the last argument.
    refresher.a(backendResponse, null, null, false, null, completer, this);
  }
}
