/*
 * Sends email and password to the service's d call with no bound user token; d() builds the user
 * from returnedAccount and passes it with a zzf to dn.a(zzl, result), which stores and completes
 * only when the uid matches boundUser's ignoring case, and otherwise fails with status 17024.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * Reauthenticates the bound user with email and password; the account signed in must be that user.
 */
final class ba extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final String email;

  @NonNull
  private final String password;

  public ba(@NonNull String email, @NonNull String password, @Nullable String tenantId) {
    super(2);
    this.email = ab.a(email, "email cannot be null or empty");
    this.password = ab.a(password, "password cannot be null or empty");
  }

  @Override
  public final w<cu, AuthResult> b() {
    return c((service, callback) -> service.d(email, password, callback));
  }

  @Override
  public final void d() {
    zzl user = p.a(boundApp, returnedAccount);
    // The uid check reads boundUser, so it must be bound beforehand.
    a(user, new zzf(user));
  }

  @Override
  public final String a() {
    return "reauthenticateWithEmailPasswordWithData";
  }
}
