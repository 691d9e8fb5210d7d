package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;

/**
 * Reauthenticates with a phone credential and completes with no result value. The user id obtained
 * in d() must match boundUser.getUid(), compared ignoring case.
 */
@ad
final class bd
    extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdg request;

  public bd(
      @NonNull PhoneAuthCredential credential, @Nullable String tenantId) {
    super(2);
    ab.a(credential, "credential cannot be null");
    credential.a(false);
    request = new zzdg(credential, tenantId);
  }

  @Override
  public final w<cu, Void> b() {
    // When legacyForm is set, no feature array is declared and request.a() is sent; otherwise bw.a
    // is declared and the whole zzdg goes out.
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                client.e().a(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    FirebaseUser firebaseUser = p.a(boundApp, returnedAccount);
    String firebaseUserUid = firebaseUser.getUid();
    // On a match, resultCallback.a receives the user before b completes the operation with null.
    if (boundUser.getUid().equalsIgnoreCase(firebaseUserUid)) {
      resultCallback.a(returnedToken, firebaseUser);
      b(null);
    } else {
      // the credential belongs to a different user
      a(new Status(17024));
    }
  }

  @Override
  public final String a() {
    return "reauthenticateWithPhoneCredential";
  }
}
