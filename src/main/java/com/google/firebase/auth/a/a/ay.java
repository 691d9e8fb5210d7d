/*
 * Sends boundUser.q() and newEmail to the service's n call with request type 4, as co uses; d()
 * stores nothing with the user, unlike cg, and completes with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;

/**
 * Sends a link to the new email that changes the user's email once it is opened.
 */
final class ay extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String newEmail;

  public ay(@NonNull String currentEmail, @NonNull String newEmail, @Nullable String tenantId) {
    super(4);
    ab.a(currentEmail, "currentEmail cannot be null or empty");
    this.newEmail = ab.a(newEmail, "newEmail cannot be null or empty");
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.n(boundUser.q(), newEmail, callback));
  }

  @Override
  public final void d() {
    // Void result, so null is the only value to complete with.
    b(null);
  }

  @Override
  public final String a() {
    return "verifyBeforeUpdateEmail";
  }
}
