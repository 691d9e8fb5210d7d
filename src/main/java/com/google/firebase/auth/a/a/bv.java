/*
 * Signs in with an email and password, optionally under a tenant, and completes with an
 * AuthResult. Both strings go through ab.a before they are packed with the tenant id into a zzdc.
 * b() then declares bw.a unless legacyForm is set, records a dv completion for the task and sends
 * the request. d() reads the returned account back as a user, reports it and completes.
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
import com.google.android.gms.internal.firebase_auth.zzdc;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for signInWithEmailAndPassword rpc.
 *
 */
@ad
final class bv
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdc request;

  public bv(@NonNull String email, @NonNull String password, @Nullable String tenantId) {
    super(2);
    ab.a(email, "email cannot be null or empty");
    ab.a(password, "password cannot be null or empty");
    // The legacy branch of b() passes just two values read from zzdc through e().d, while the
    // other branch sends the whole object built from all three arguments.
    this.request = new zzdc(email, password, tenantId);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, request.a() and request.b() are passed as separate
                // arguments instead of the whole zzdc.
                client.e().d(request.a(), request.b(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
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
    return "signInWithEmailAndPassword";
  }
}
