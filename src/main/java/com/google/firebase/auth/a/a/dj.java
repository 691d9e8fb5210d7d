package com.google.firebase.auth.a.a;

/** The options that the auth API is made ready from: the remote auth service to connect to. */
final class dj {

  final dk a;

  dj(dk service) {
    this.a = service;
  }
}
