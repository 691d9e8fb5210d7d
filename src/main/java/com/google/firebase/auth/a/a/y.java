/*
 * Runs x's remote call on the bound client and sends its request either in the older split form or
 * whole, as x's legacyForm flag says.
 */
package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Remote-call body for x, built the same way as bi. */
final class y implements r {

  private final x owner;

  y(x owner) {
    this.owner = owner;
  }

  @Override
  public final void a(Object clientObject, Object taskObject) throws RemoteException {
    cu client = (cu) clientObject;
    TaskCompletionSource task = (TaskCompletionSource) taskObject;
    // Stored on x before the request is sent, so that the run's result or failure can reach this
    // caller's task.
    owner.completion = new dv<>(owner, task);
    if (owner.legacyForm) {
      client.e().g(owner.request.a(), owner.request.b(), owner.serviceCallback);
    } else {
      client.e().a(owner.request, owner.serviceCallback);
    }
  }
}
