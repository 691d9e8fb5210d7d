/*
 * Remote call body for cb. It casts its two untyped arguments to cu and TaskCompletionSource,
 * stores a dv completion on the owning cb for that task, and then sends the bound user's q() value
 * through client.e(). It mirrors bi and differs only in the e() methods and the wrapper type it
 * uses.
 */
package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.zzdo;

final class cc implements r {

  private final cb owner;

  cc(cb owner) {
    this.owner = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    owner.completion = new dv<>(owner, task);
    if (owner.legacyForm) {
      // When legacyForm is set, boundUser.q() goes out unwrapped through e(). Otherwise it is
      // wrapped in zzdo.
      client.e().e(owner.boundUser.q(), owner.serviceCallback);
    } else {
      client.e().a(new zzdo(owner.boundUser.q()), owner.serviceCallback);
    }
  }
}
