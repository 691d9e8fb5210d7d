package com.google.firebase.auth.a.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The auth API made ready from its options O (the client holds them): runs each remote call on the client, or fails it with
 * com.google.android.gms.common.api.x when the service lacks a feature that the call needs.
 */
final class j<O> {

  private final cu client;

  j(cu client) {
    this.client = client;
  }

  <ResultT> Task<ResultT> a(w<cu, ResultT> call) {
    TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    if (!client.a(call.b())) {
      source.setException(new com.google.android.gms.common.api.x());
    } else {
      try {
        call.a(client, source);
      } catch (RemoteException e) {
        source.setException(e);
      }
    }
    return source.getTask();
  }
}
