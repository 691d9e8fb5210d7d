/*
 * Reauthenticates the bound user with a phone credential and, unlike bd, completes with an
 * AuthResult. The constructor builds a zzdg request from the credential and tenant id. b()
 * assembles the remote call, which stores a dv completion around the task and sends either the
 * zzdg or request.a(), depending on legacyForm. d() then reads the returned account as a user and
 * compares its id with the bound user's, ignoring case, before reporting it and completing.
 */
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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

@ad
final class bf
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdg request;

  public bf(
      @NonNull PhoneAuthCredential credential, @Nullable String tenantId) {
    super(2);
    ab.a(credential, "credential cannot be null");
    // Unlike bd, which drops the value returned by credential.a(false), this reassigns credential
    // to it, so zzdg is built from whatever that call returns.
    credential = credential.a(false);
    request = new zzdg(credential, tenantId);
  }

  @Override
  public final w<cu, AuthResult> b() {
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
    zzl user = p.a(boundApp, returnedAccount);
    String firebaseUserUid = user.getUid();
    // On a mismatch the operation fails with the status below, and resultCallback.a is never called
    // with that user.
    if (boundUser.getUid().equalsIgnoreCase(firebaseUserUid)) {
      resultCallback.a(returnedToken, user);
      // The AuthResult given to b is a zzf wrapping the same user that resultCallback.a just
      // received.
      b(new zzf(user));
    } else {
      // the credential belongs to a different user
      a(new Status(17024));
    }
  }

  @Override
  public final String a() {
    return "reauthenticateWithPhoneCredentialWithData";
  }
}
