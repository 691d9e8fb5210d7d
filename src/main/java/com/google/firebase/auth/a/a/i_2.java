package com.google.firebase.auth.a.a;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Submits operations to the client that a() makes ready. Reads (a) and writes (b) go the same way.
 */
abstract class i_2 {

  abstract Future<j<dj>> a();

  final <ResultT> Task<ResultT> a(n<cu, ResultT> operation) {
    return b(operation);
  }

  final <ResultT> Task<ResultT> b(n<cu, ResultT> operation) {
    try {
      return a().get().a(operation.b());
    } catch (InterruptedException | ExecutionException e) {
      return Tasks.forException(e);
    }
  }
}
