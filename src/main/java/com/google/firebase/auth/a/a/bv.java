package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzdc;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for signInWithEmailAndPassword rpc.
 *
 */
@ad
final class bv
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdc a;

  /**
   * Email and password each go through ab.a before zzdc is built. tenantId may be null and is not
   * passed to ab.a.
   */
  public bv(@NonNull String email, @NonNull String password, @Nullable String tenantId) {
    super(2);
    ab.a(email, "email cannot be null or empty");
    ab.a(password, "password cannot be null or empty");
    this.a = new zzdc(email, password, tenantId);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(t ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              h = new dv<>(this, task);
              if (t) {
                // When t is set, a.a() and a.b() are passed as separate arguments instead of the
                // whole zzdc.
                client.e().d(a.a(), a.b(), c);
              } else {
                client.e().a(a, c);
              }
            }).a();
  }

  @Override
  public final void d() {
    // f.a receives the user before b completes with an AuthResult wrapping it.
    zzl user = p.a(d, l);
    f.a(k, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInWithEmailAndPassword";
  }
}
