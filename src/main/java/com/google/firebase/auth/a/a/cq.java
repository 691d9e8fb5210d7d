/*
 * Sends the zzfb request with request type 8; d() posts onCodeSent with the answered verification
 * id and a new ForceResendingToken to executor, then completes with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.internal.firebase_auth.zzfb;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Sends a verification code to a phone number; the verification id reaches the callbacks on their executor.
 */
final class cq extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzfb request;

  public cq(@NonNull zzfb request) {
    super(8);
    this.request = ab.a(request, "request cannot be null");
  }

  @Override
  public final w<cu, Void> b() {
    return c((service, callback) -> service.a(request, callback));
  }

  @Override
  public final void d() {
    // Copied to a local so the posted lambda uses the id from this answer, not whatever
    // returnedValue holds when executor runs it.
    String verificationId = returnedValue;
    // Needs callbacks and executor bound through dn.a(callbacks, activity, executor) first.
    executor.execute(() -> verificationCallbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken()));
    b(null);
  }

  @Override
  public final String a() {
    return "verifyPhoneNumber";
  }
}
