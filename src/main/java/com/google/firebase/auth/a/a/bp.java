package com.google.firebase.auth.a.a;

import android.support.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzcw;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * API operation class for SignInAnonymously.
 *
 */
@ad
final class bp extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @Nullable private final zzcw request;

  /**
   * refreshToken may be null, and it is kept only inside zzcw.
   */
  public bp(@Nullable String refreshToken) {
    super(2);
    this.request = new zzcw(refreshToken);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // On this path the call receives only serviceCallback, so neither zzcw nor its
                // refresh token is sent.
                client.e().a(serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // resultCallback.a receives the user before b completes with the AuthResult.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInAnonymously";
  }
}
