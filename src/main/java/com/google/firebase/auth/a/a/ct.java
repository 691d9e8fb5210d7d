package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;

/** Completes a request from the server's answers; a failure ends it with its status. */
interface ct {

  void a(Status status);
}
