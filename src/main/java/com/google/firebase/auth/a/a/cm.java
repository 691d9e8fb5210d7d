/*
 * Sends boundUser.q() and the profile change to the service; d() turns returnedAccount into a user
 * through p.a, stores it with returnedToken, and completes with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.zzl;

/**
 * Changes the user's profile. The changed account is stored with the user.
 */
final class cm extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final UserProfileChangeRequest profile;

  public cm(@NonNull UserProfileChangeRequest profile) {
    super(2);
    this.profile = ab.a(profile, "profile cannot be null");
  }

  @Override
  public final w<cu, Void> b() {
    // boundUser is read when the call runs, not when the request is built, so the user must be
    // bound before then.
    return c((service, callback) -> service.a(boundUser.q(), profile, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(null);
  }

  @Override
  public final String a() {
    return "updateProfile";
  }
}
