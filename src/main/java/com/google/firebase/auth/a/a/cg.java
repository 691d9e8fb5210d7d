/*
 * Sends boundUser.q() and the new email to the service's l call; d() builds the user from
 * returnedAccount, stores it with returnedToken through resultCallback, then completes with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.internal.zzl;

/**
 * Changes the user's email. The changed account is stored with the user.
 */
final class cg extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String email;

  public cg(@NonNull String email) {
    super(2);
    this.email = ab.a(email, "email cannot be null or empty");
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.l(boundUser.q(), email, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // No uid check here, unlike the reauthentication requests.
    resultCallback.a(returnedToken, user);
    b(null);
  }

  @Override
  public final String a() {
    return "updateEmail";
  }
}
