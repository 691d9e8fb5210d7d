/*
 * Sends the code to the service's i call with request type 4; d() completes the task with
 * returnedValue, the email the service answered, without touching any user.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;

/**
 * Checks a password reset code and answers with the email that it was sent to.
 */
final class co extends dn<String, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String code;

  public co(@NonNull String code, @Nullable String tenantId) {
    super(4);
    this.code = ab.a(code, "code cannot be null or empty");
  }

  @Override
  public final w<cu, String> b() {
    return c((service, callback) -> service.i(code, callback));
  }

  @Override
  public final void d() {
    // Nothing here checks returnedValue, so whatever string the answer left, null included,
    // becomes the result.
    b(returnedValue);
  }

  @Override
  public final String a() {
    return "verifyPasswordResetCode";
  }
}
