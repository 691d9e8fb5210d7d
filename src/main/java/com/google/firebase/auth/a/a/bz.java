/*
 * Signs in with a phone credential and an optional tenant id and completes with an AuthResult. It
 * builds the same zzdg request as bf and sends it the same way, but d() makes no user id
 * comparison. The user from the returned account is passed to resultCallback.a with the returned
 * token and then wrapped in zzf for the result.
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
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for SignInWithPhoneNumber rpc.
 *
 */
@ad
final class bz
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdg request;

  public bz(
      @NonNull PhoneAuthCredential credential, @Nullable String tenantId) {
    super(2);
    // Here ab.a gets no message and credential.a(false) is never called, so the credential goes
    // into zzdg unchanged.
    ab.a(credential);
    request = new zzdg(credential, tenantId);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                client.e().a(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInWithPhoneNumber";
  }
}
