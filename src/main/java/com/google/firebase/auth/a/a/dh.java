package com.google.firebase.auth.a.a;

import android.content.Context;

/** Creates the dispatcher for FirebaseAuth, connected to the given remote auth service. */
public final class dh {

  private dh() {
  }

  public static p a(Context context, dk service) {
    return new p(context, new dj(service));
  }
}
