package com.google.firebase.auth.a.a;

/** Callback of one request to the auth server: an error message or the server's response. */
interface dy {

  void a(String errorMessage);

  void a(Object response);
}
