/*
 * Same service call, type and completion as ai, differing only in the name it reports,
 * linkEmailLinkCredential; the answered account becomes a user through p.a and is stored before
 * the task completes.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * Links an email credential to the bound user.
 */
final class ao extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final EmailAuthCredential credential;

  public ao(@NonNull EmailAuthCredential credential) {
    super(2);
    ab.a(credential, "credential cannot be null");
    this.credential = credential;
  }

  @Override
  public final w<cu, AuthResult> b() {
    return c((service, callback) -> service.a(boundUser.q(), credential, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // Storing comes first, so resultCallback has run before completion.a receives the result.
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "linkEmailLinkCredential";
  }
}
