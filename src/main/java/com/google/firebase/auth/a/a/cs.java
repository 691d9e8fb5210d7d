package com.google.firebase.auth.a.a;

import android.content.Context;

import java.util.concurrent.Callable;

/** Makes the auth API ready: connects a client to the service that the options name. */
final class cs implements Callable<j<dj>> {

  private final dj auth;

  /** The service is reached through the options, so the context is not kept. */
  cs(dj auth, Context context) {
    this.auth = auth;
  }

  @Override
  public final j<dj> call() {
    return new j<>(new cu(auth));
  }
}
