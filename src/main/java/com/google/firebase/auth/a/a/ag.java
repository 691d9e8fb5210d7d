/*
 * Sends the refresh token to the service's h call; on the answer, d() hands returnedToken and
 * boundUser to resultCallback and completes with com.google.firebase.auth.p made from
 * returnedToken.b().
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;

/**
 * Exchanges the refresh token for a new access token and stores it with the user.
 */
final class ag extends dn<com.google.firebase.auth.p, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String refreshToken;

  public ag(@NonNull String refreshToken) {
    // Request type 1, used by no other request here.
    super(1);
    this.refreshToken = ab.a(refreshToken, "refreshToken cannot be null or empty");
  }

  @Override
  public final w<cu, com.google.firebase.auth.p> b() {
    return c((service, callback) -> service.h(refreshToken, callback));
  }

  @Override
  public final void d() {
    // Needs a(FirebaseUser) and a(CallbackT) to have been called first; the callback runs before
    // the task completes.
    resultCallback.a(returnedToken, boundUser);
    b(new com.google.firebase.auth.p(returnedToken.b()));
  }

  @Override
  public final String a() {
    return "getAccessToken";
  }
}
