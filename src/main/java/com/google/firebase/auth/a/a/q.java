package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

/**
 * p attaches this continuation to each dispatched task. It returns the task unchanged unless it
 * has to rerun.
 */
final class q implements com.google.android.gms.tasks.Continuation {

  private final p dispatcher;

  private final n operation;

  q(p dispatcher, n operation) {
    this.dispatcher = dispatcher;
    this.operation = operation;
  }

  @Override
  public final Object then(@NonNull com.google.android.gms.tasks.Task task) throws Exception {
    // Runs the operation again when the task failed with an x exception
    if (task.getException() instanceof com.google.android.gms.common.api.x) {
      return this.dispatcher.a(this.operation.c());
    }
    return task;
  }

}
