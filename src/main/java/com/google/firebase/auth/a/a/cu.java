package com.google.firebase.auth.a.a;

import com.google.android.gms.common.Feature;

import java.util.Arrays;

/** The client connected to the remote auth service. */
final class cu {

  private final dj auth;

  cu(dj auth) {
    this.auth = auth;
  }

  /** The remote auth API. */
  final dk e() {
    return auth.a;
  }

  /** Whether the service has every feature that a call needs; null needs none. */
  final boolean a(Feature[] features) {
    return features == null || Arrays.asList(e().a()).containsAll(Arrays.asList(features));
  }
}
