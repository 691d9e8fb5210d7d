package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.cv;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.firebase.auth.internal.ai;

/**
 * Callback that turns a custom-token verification response into a zzep and hands it to refresher.
 */
final class c_2 implements dy {

  private final a_2 refresher;
  private final ct completer;

  c_2(a_2 refresher, ct completer) {
    this.refresher = refresher;
    this.completer = completer;
  }

  @Override
  public final void a(@Nullable String errorMessage) {
    // errorMessage may be null. It is turned into a Status and passed straight to the completer.
    Status errorStatus = ai.a(errorMessage);
    completer.a(errorStatus);
  }

  @Override
  public final void a(@NonNull Object response) {
    cv verifyCustomTokenResponse = (cv) response;
    // The order is b() first, then a(), then d() boxed to Long. The token type is always "Bearer".
    zzep backendResponse =
        new zzep(
            verifyCustomTokenResponse.b(),
            verifyCustomTokenResponse.a(),
            Long.valueOf(verifyCustomTokenResponse.d()),
            "Bearer");
    // Passes true in the fourth position, where cd passes false. This callback itself is passed as
    // the last argument.
    refresher.a(backendResponse, null, null, true, null, completer, this);
  }
}
