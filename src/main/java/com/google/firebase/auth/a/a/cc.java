package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.zzdo;

/**
 * Remote-call body for cb, built the same way as bi.
 */
final class cc implements r {

  private final cb a;

  cc(cb owner) {
    this.a = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    cb owner = this.a;
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    owner.h = new dv<>(owner, task);
    if (owner.t) {
      // When t is set, e.q() goes out unwrapped through e(). Otherwise it is wrapped in zzdo.
      client.e().e(owner.e.q(), owner.c);
    } else {
      client.e().a(new zzdo(owner.e.q()), owner.c);
    }
  }
}
