/*
 * Signs in with a custom token string and completes with an AuthResult. The constructor wraps the
 * token in zzda. b() declares bw.a unless legacyForm is set, stores a dv completion on this
 * operation for the task, and sends either the zzda through e().a or request.a() through e().b.
 * d() builds the user from the returned account, hands it to resultCallback.a with the returned
 * token, and completes with a zzf around it.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzda;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for SignInWithCustomToken rpc.
 *
 */
@ad
final class bt
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzda request;

  public bt(@NonNull String customToken) {
    super(2);
    // Only the token is passed on; unlike bv and br, this operation takes no tenant id.
    ab.a(customToken, "token cannot be null or empty");
    this.request = new zzda(customToken);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, request.a() is sent alone instead of the zzda object.
                client.e().b(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // resultCallback.a sees the user first, then b completes with the AuthResult.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInWithCustomToken";
  }
}
