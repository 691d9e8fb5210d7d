package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzdq;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * API operation class that unlinks a provider credential from the current user.
 *
 */
@ad
final class ce
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  /**
   * The only non-final request field among these operations. It holds the provider id as returned
   * by ab.a.
   */
  @NonNull
  private String providerId;

  public ce(@NonNull String providerId) {
    super(2);
    this.providerId = ab.a(providerId, "provider cannot be null or empty");
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // Both the provider id and boundUser.q() go into the call. With legacyForm set they
                // are separate arguments; otherwise they are packed into zzdq.
                client.e().e(providerId, boundUser.q(), serviceCallback);
              } else {
                client.e().a(new zzdq(providerId, boundUser.q()), serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // resultCallback.a receives the user before b completes with an AuthResult wrapping it.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "unlinkFederatedCredential";
  }
}
