/*
 * Makes the same call as au; a matching reauthentication completes with a zzf holding the answered
 * user rather than null.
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
 * Reauthenticates the bound user with an email credential; the account signed in must be that user.
 */
final class aw extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final EmailAuthCredential credential;

  public aw(@NonNull EmailAuthCredential credential) {
    super(2);
    ab.a(credential, "credential cannot be null");
    this.credential = credential;
  }

  @Override
  public final w<cu, AuthResult> b() {
    return c((service, callback) -> service.a(credential, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // Mismatch example: bound uid "u1" and answered uid "u2" give status 17024, failureCallback
    // hears of it if bound, and resultCallback is never called.
    a(user, new zzf(user));
  }

  @Override
  public final String a() {
    return "reauthenticateWithEmailLinkWithData";
  }
}
