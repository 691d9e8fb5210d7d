/*
 * Completes an email-link sign-in from an EmailAuthCredential and returns an AuthResult. The
 * credential is wrapped in zzde. b() declares bw.a unless legacyForm is set, keeps a dv completion
 * around the task, and sends the zzde or request.a(). d() turns the returned account into a user,
 * reports it with the returned token, and completes with a zzf.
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
import com.google.android.gms.internal.firebase_auth.zzde;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * Operation for email-link sign-in with an EmailAuthCredential.
 *
 */
@ad
final class bx
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzde request;

  public bx(@NonNull EmailAuthCredential credential) {
    super(2);
    ab.a(credential, "credential cannot be null");
    // The credential goes into zzde as given, with no flag set on it first, unlike the phone
    // credential in bf, and no tenant id is taken, unlike bz and br.
    this.request = new zzde(credential);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
            (r<cu, TaskCompletionSource>)
                (client, task) -> {
                  completion = new dv<>(this, task);
                  if (legacyForm) {
                    // When legacyForm is set, request.a() goes out; otherwise the zzde object
                    // itself is sent.
                    client.e().a(request.a(), serviceCallback);
                  } else {
                    client.e().a(request, serviceCallback);
                  }
                }).a();
  }

  @Override
  public final void d() {
    // resultCallback.a receives the user first, and b completes with the AuthResult afterwards.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "sendSignInLinkToEmail";
  }
}
