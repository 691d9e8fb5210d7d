package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Remote-call body for x, built the same way as bi. */
final class y implements r {

  private final x a;

  y(x owner) {
    this.a = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    x owner = this.a;
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    owner.h = new dv<>(owner, task);
    if (owner.t) {
      client.e().g(owner.a.a(), owner.a.b(), owner.c);
    } else {
      client.e().a(owner.a, owner.c);
    }
  }
}
