package com.google.firebase.auth.a.a;

import android.support.annotation.af;

/**
 * p attaches this continuation to each dispatched task. It returns the task unchanged unless it
 * has to rerun.
 */
final class q implements com.google.android.gms.g.c_2 {

  private final p b;

  private final n a;

  q(p dispatcher, n operation) {
    this.b = dispatcher;
    this.a = operation;
  }

  @Override
  public final Object a(@af com.google.android.gms.g.l task) throws Exception {
    // Runs the operation again when the task failed with an x exception
    if (task.e() instanceof com.google.android.gms.common.api.x) {
      return this.b.a(this.a.c());
    }
    return task;
  }

}
