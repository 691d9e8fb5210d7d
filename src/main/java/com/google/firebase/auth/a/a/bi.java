package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.zzcm;

/**
 * Remote-call body for bh. It receives untyped arguments and casts them to cu and m.
 */
final class bi implements r {

  private final bh a;

  bi(bh owner) {
    this.a = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    bh owner = this.a;
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    owner.h = new dv<>(owner, task);
    // e.q() is passed as-is when t is set, otherwise wrapped in zzcm.
    if (owner.t) {
      client.e().f(owner.e.q(), owner.c);
    } else {
      client.e().a(new zzcm(owner.e.q()), owner.c);
    }
  }
}
