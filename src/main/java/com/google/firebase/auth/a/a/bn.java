/*
 * Sends a version string to the backend in a zzcu request and completes with no value. b()
 * declares bw.a unless legacyForm is set, puts a dv completion around the task, and sends the zzcu
 * or, in legacy form, request.a() through e().k. d() resolves with null.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzcu;

/**
 * API operation class for SetFirebaseUIVersion.
 *
 */
@ad
final class bn
    extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull private final zzcu request;

  /**
   * version goes into zzcu without an ab.a call, unlike the inputs of the other operations here.
   */
  public bn(String version) {
    super(9);
    request = new zzcu(version);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              completion = new dv<>(this, task);
              if (legacyForm) {
                // When legacyForm is set, only request.a() is sent; otherwise the zzcu itself goes
                // out.
                client.e().k(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    b(null);
  }

  @Override
  public final String a() {
    return "setFirebaseUIVersion";
  }
}
