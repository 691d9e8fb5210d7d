package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The task of one run of an operation, which the operation completes or fails. */
final class dv<ResultT> {

  private final TaskCompletionSource<ResultT> source;

  dv(dn<ResultT, ?> operation, TaskCompletionSource<ResultT> source) {
    this.source = source;
  }

  void a(ResultT result) {
    source.setResult(result);
  }

  void a(Status status) {
    source.setException(cw.a(status));
  }
}
