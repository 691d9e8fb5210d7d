/*
 * Holds a password-reset confirmation request built from the code, new password and tenantId, and
 * describes the client call that sends it; d() completes the operation with no value.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzbs;

@ad
final class v extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzbs request;

  public v(@NonNull String oobCode, @NonNull String newPassword, @android.support.annotation.Nullable String tenantId) {
    super(4);
    // Both checks run before zzbs is built, and each message names the argument it checks.
    com.google.android.gms.common.internal.ab.a(oobCode, "code cannot be null or empty");
    com.google.android.gms.common.internal.ab.a(newPassword, "new password cannot be null or empty");
    this.request = new zzbs(oobCode, newPassword, tenantId);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[]{bw.a}).a(
            (com.google.android.gms.common.api.internal.r<cu, com.google.android.gms.tasks.TaskCompletionSource>)(client, completionSource) -> {
              // A new dv is bound to each run's completionSource before the client call is made.
              completion = new dv<>(this, completionSource);
              if (legacyForm) {
                // When legacyForm is set, request.a() and request.b() are sent as separate
                // arguments instead of the whole zzbs, and no feature list is declared.
                client.e().f(request.a(), request.b(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // The result type is Void, so null is the completion value.
    b(null);
  }

  @Override
  public final String a() {
    return "confirmPasswordReset";
  }
}
