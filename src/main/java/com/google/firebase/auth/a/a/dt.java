package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzep;

import java.util.List;

/** The remote auth service answers an operation here: it keeps the answer and completes it. */
public final class dt {

  private final dn<?, ?> operation;

  dt(dn<?, ?> operation) {
    this.operation = operation;
  }

  /** A signed-in or read account, with its token (null when the token is unchanged). */
  public final void a(zzep token, zzej accountInfo) {
    operation.returnedToken = token;
    operation.returnedAccount = accountInfo;
    operation.d();
  }

  /** A value: an email or a verification id. */
  public final void a(String value) {
    operation.returnedValue = value;
    operation.d();
  }

  /** The sign-in methods of an email. */
  public final void a(List<String> methods) {
    operation.returnedSignInMethods = methods;
    operation.d();
  }

  /** Done, with nothing to answer. */
  public final void a() {
    operation.d();
  }

  public final void a(Status status) {
    operation.a(status);
  }
}
