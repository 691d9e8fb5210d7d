/*
 * Makes the same o call as ac with the same type 3, but completes with com.google.firebase.auth.w
 * built from returnedSignInMethods and reports the name fetchSignInMethodsForEmail.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;

/**
 * Reads the sign-in methods of an email.
 */
final class ae extends dn<com.google.firebase.auth.w, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String identifier;

  public ae(@NonNull String identifier, @Nullable String tenantId) {
    super(3);
    this.identifier = ab.a(identifier, "email cannot be null or empty");
  }

  @Override
  public final w<cu, com.google.firebase.auth.w> b() {
    // Through dn.c the call needs feature bw.a unless c() has set legacyForm before b() is called,
    // since legacyForm is read when the call is built.
    return c((service, callback) -> service.o(identifier, callback));
  }

  @Override
  public final void d() {
    b(new com.google.firebase.auth.w(returnedSignInMethods));
  }

  @Override
  public final String a() {
    return "fetchSignInMethodsForEmail";
  }
}
