/*
 * Sends an email verification request for a token, with optional action-code settings, and
 * completes with no value. The constructor packs the token and settings into a zzco. b() declares
 * bw.a unless legacyForm is set, installs a dv completion around the task and sends the request.
 * d() finishes with null without reading any returned account.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzco;
import com.google.firebase.auth.ActionCodeSettings;

/**
 * ApiOperation for SendEmailVerification rpc
 *
 */
@ad
final class bj extends dn<Void, com.google.firebase.auth.internal.d_2> {
  @NonNull
  private final zzco request;

  public bj(@NonNull String token, @Nullable ActionCodeSettings actionCodeSettings) {
    super(6);
    ab.a(token, "token cannot be null or empty");
    this.request = new zzco(token, actionCodeSettings);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, the two values request.a() and request.b() are passed
                // separately instead of the zzco object.
                client.e().b(request.a(), request.b(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // No user is read back here, so resultCallback is never called and the task resolves with
    // null.
    b(null);
  }

  @Override
  public final String a() {
    return "sendEmailVerification";
  }
}
