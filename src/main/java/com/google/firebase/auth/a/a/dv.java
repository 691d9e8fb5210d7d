package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The task of one run of an operation, which the operation completes or fails. */
final class dv<ResultT> {

  private final TaskCompletionSource<ResultT> a;

  dv(dn<ResultT, ?> operation, TaskCompletionSource<ResultT> source) {
    this.a = source;
  }

  void a(ResultT result) {
    a.setResult(result);
  }

  void a(Status status) {
    a.setException(cw.a(status));
  }
}
