package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzbu;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

@ad
final class x extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  final zzbu request;

  public x(@NonNull String email, @NonNull String password, @android.support.annotation.Nullable String tenantId) {
    super(2);
    com.google.android.gms.common.internal.ab.a(email, "email cannot be null or empty");
    com.google.android.gms.common.internal.ab.a(password, "password cannot be null or empty");
    this.request = new zzbu(email, password, tenantId);
  }


  @Override
  public final w<cu, AuthResult> b() {
    // y(this) performs the call. bw.a is required only when legacyForm is false.
    return w.c().a(false).a(legacyForm ? null : new Feature[]{bw.a}).a(new y(this)).a();
  }

  @Override
  public final void d() {
    // The user is built from boundApp and returnedAccount and handed to
    // resultCallback.a(returnedToken, user) before the task completes, so the callback sees it
    // before the zzf result.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "createUserWithEmailAndPassword";
  }
}
