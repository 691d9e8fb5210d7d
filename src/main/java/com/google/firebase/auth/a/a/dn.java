package com.google.firebase.auth.a.a;

import android.app.Activity;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.internal.zzl;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * One auth request: p binds the app, the user and the callbacks, b() gives the remote call, and
 * the service's answer reaches d() through serviceCallback.
 */
abstract class dn<ResultT, CallbackT extends com.google.firebase.auth.internal.d_2> implements n<cu, ResultT> {

  /** The kind of request. */
  final int requestType;

  /** The callback that the remote call hands to the service. */
  final dt serviceCallback = new dt(this);

  com.google.firebase.d_2 boundApp;

  FirebaseUser boundUser;

  CallbackT resultCallback;

  /** Told of every failure, so that a status that ends the user's session signs the user out. */
  com.google.firebase.auth.internal.v failureCallback;

  dv<ResultT> completion;

  /** The token that the service answered with, or null when it is unchanged. */
  zzep returnedToken;

  /** The account that the service answered with. */
  zzej returnedAccount;

  /** A value that the service answered with: an email or a verification id. */
  String returnedValue;

  /** The sign-in methods that the service answered with. */
  List<String> returnedSignInMethods;

  /** Set by c(): the call goes out in its older form and needs no feature. */
  boolean legacyForm;

  PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;

  Executor executor;

  dn(int requestType) {
    this.requestType = requestType;
  }

  final dn<ResultT, CallbackT> a(com.google.firebase.d_2 firebaseApp) {
    this.boundApp = ab.a(firebaseApp, "firebaseApp cannot be null");
    return this;
  }

  final dn<ResultT, CallbackT> a(FirebaseUser firebaseUser) {
    this.boundUser = ab.a(firebaseUser, "firebaseUser cannot be null");
    return this;
  }

  final dn<ResultT, CallbackT> a(CallbackT callback) {
    this.resultCallback = ab.a(callback, "callback cannot be null");
    return this;
  }

  final dn<ResultT, CallbackT> a(com.google.firebase.auth.internal.v callback) {
    this.failureCallback = ab.a(callback, "external failure callback cannot be null");
    return this;
  }

  /** The verification's answers reach callbacks on executor; activity is not needed here. */
  final dn<ResultT, CallbackT> a(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Activity activity, Executor executor) {
    this.verificationCallbacks = ab.a(callbacks, "verification callbacks cannot be null");
    this.executor = ab.a(executor, "executor cannot be null");
    return this;
  }

  /** The remote call that runs call on the service and this operation's callback. */
  final w<cu, ResultT> c(r<dk, dt> call) {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              call.a(client.e(), serviceCallback);
            }).a();
  }

  /** The request's name. */
  public abstract String a();

  /** Takes the service's answer from the fields above and completes the operation. */
  public abstract void d();

  @Override
  public final n<cu, ResultT> c() {
    this.legacyForm = true;
    return this;
  }

  final void b(ResultT result) {
    completion.a(result);
  }

  /** Completes a reauthentication: the account that signed in must be the bound user. */
  final void a(zzl user, ResultT result) {
    if (boundUser.getUid().equalsIgnoreCase(user.getUid())) {
      resultCallback.a(returnedToken, user);
      b(result);
    } else {
      // the credential belongs to a different user
      a(new Status(17024));
    }
  }

  final void a(Status status) {
    if (failureCallback != null) {
      failureCallback.a(status);
    }
    if (verificationCallbacks != null) {
      executor.execute(() -> verificationCallbacks.onVerificationFailed(cw.a(status)));
    }
    completion.a(status);
  }
}
