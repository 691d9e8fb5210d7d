/*
 * Sends an action-code email for an address, with settings and an optional tenant id, and
 * completes with no value. The caller chooses the name that a() reports, so the same class can run
 * under different operation names. b() stores a dv completion for the task and sends either the
 * whole zzcq or, when legacyForm is set, two values read from it through e().c. d() ends with
 * null.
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
import com.google.android.gms.internal.firebase_auth.zzcq;
import com.google.firebase.auth.ActionCodeSettings;

/**
 * ApiOperation that sends an action-code email; its operation name is supplied by the caller.
 *
 */
@ad
final class bl extends dn<Void, com.google.firebase.auth.internal.d_2> {
  @NonNull
  private final zzcq request;
  @NonNull
  private final String operationName;

  public bl(
      @NonNull String email,
      @NonNull ActionCodeSettings actionCodeSettings,
      @Nullable String tenantId,
      @NonNull String operationName) {
    super(4);
    ab.a(email, "email cannot be null or empty");
    this.request = new zzcq(email, actionCodeSettings, tenantId);
    // Unlike email, operationName is stored without any ab.a call, so a() returns it exactly as
    // given, null included.
    this.operationName = operationName;
  }

  @Override
  public final String a() {
    return operationName;
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
            (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, only request.a() and request.b() are passed, not the
                // whole zzcq.
                client.e().c(request.a(), request.b(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // No account is read back, so resultCallback is not called; the task completes with null.
    b(null);
  }
}
