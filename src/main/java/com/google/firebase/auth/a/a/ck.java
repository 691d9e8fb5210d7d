/*
 * Sends boundUser.q() with the phone credential through the same service call that am uses; where
 * am completes with a zzf, d() here stores the answered user with returnedToken and completes with
 * null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzl;

/**
 * Changes the user's phone number to the credential's. The changed account is stored with the user.
 */
final class ck extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final PhoneAuthCredential credential;

  public ck(@NonNull PhoneAuthCredential credential) {
    super(2);
    this.credential = ab.a(credential, "credential cannot be null");
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.a(boundUser.q(), credential, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    // The task is completed only after resultCallback has stored the user.
    b(null);
  }

  @Override
  public final String a() {
    return "updatePhoneNumber";
  }
}
