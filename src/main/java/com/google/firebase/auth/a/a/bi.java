/*
 * Remote call body for bh's reload operation. It casts its two untyped arguments to cu and
 * TaskCompletionSource, stores a dv completion on the owning bh for that task, then sends the
 * bound user's q() value through client.e().
 */
package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.zzcm;

final class bi implements r {

  private final bh owner;

  bi(bh owner) {
    this.owner = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    owner.completion = new dv<>(owner, task);
    // boundUser.q() is passed as-is when legacyForm is set, otherwise wrapped in zzcm.
    if (owner.legacyForm) {
      client.e().f(owner.boundUser.q(), owner.serviceCallback);
    } else {
      client.e().a(new zzcm(owner.boundUser.q()), owner.serviceCallback);
    }
  }
}
