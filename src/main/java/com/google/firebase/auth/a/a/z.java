package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.internal.w;

/**
 * Reads the bound user's account and hands it to the account update callback.
 */
final class z extends dn<Void, com.google.firebase.auth.internal.an> {

  public z() {
    super(2);
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.f(boundUser.q(), callback));
  }

  @Override
  public final void d() {
    resultCallback.a(returnedAccount);
    b(null);
  }

  @Override
  public final String a() {
    return "getAccountInfo";
  }
}
