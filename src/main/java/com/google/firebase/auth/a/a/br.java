/*
 * Signs in with any AuthCredential and completes with an AuthResult for the returned user. The
 * constructor converts the credential and optional tenant id through x.a into a zzfj payload, then
 * wraps it in zzcy. b() declares bw.a unless legacyForm is set, stores a dv completion for the
 * task and sends the request. d() turns the returned account into a user, reports it with the
 * returned token and completes.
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
import com.google.android.gms.internal.firebase_auth.zzcy;
import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.x;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for signInWithCredential rpc.
 *
 */
@ad
final class br
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzcy request;

  public br(@NonNull AuthCredential credential, @Nullable String tenantId) {
    super(2);
    ab.a(credential, "credential cannot be null");
    // The conversion runs once, in the constructor, so both branches of b() only read the zzcy
    // that was already built.
    zzfj payload = x.a(credential, tenantId);
    this.request = new zzcy(payload);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, request.a() is sent in place of the zzcy wrapper.
                client.e().a(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // resultCallback.a receives the user before b completes with an AuthResult wrapping that same
    // user.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInWithCredential";
  }
}
