/*
 * Sends the zzfj request built from the credential and tenant id, without the bound user's q();
 * d() passes the answered user to dn.a(zzl, result), which compares uids ignoring case, so "abc"
 * against "ABC" passes while a different uid fails the task with status 17024.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.zzl;

/**
 * Reauthenticates the bound user with a credential; the account signed in must be that user.
 */
final class aq extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzfj request;

  public aq(@NonNull AuthCredential credential, @Nullable String tenantId) {
    super(2);
    ab.a(credential, "credential cannot be null");
    this.request = com.google.firebase.auth.internal.x.a(credential, tenantId);
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.a(request, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // Void result, so the task completes with null on a match.
    a(user, null);
  }

  @Override
  public final String a() {
    return "reauthenticateWithCredential";
  }
}
