/*
 * Sends boundUser.q() and the new password to the service's m call, then in d() stores the user
 * built from returnedAccount with returnedToken and completes the Void task with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.internal.zzl;

/**
 * Changes the user's password. The changed account is stored with the user.
 */
final class ci extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String password;

  public ci(@NonNull String password) {
    super(2);
    this.password = ab.a(password, "password cannot be null or empty");
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.m(boundUser.q(), password, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // resultCallback must be bound with a(CallbackT) before the answer arrives, or this call fails
    // on null.
    resultCallback.a(returnedToken, user);
    b(null);
  }

  @Override
  public final String a() {
    return "updatePassword";
  }
}
