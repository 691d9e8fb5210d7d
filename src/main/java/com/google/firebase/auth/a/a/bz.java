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
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * ApiOperation for SignInWithPhoneNumber rpc.
 *
 */
@ad
final class bz
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzdg a;

  /**
   * tenantId may be null. Unlike bd and bf, the credential is wrapped without calling a(false) on
   * it first.
   */
  public bz(
      @NonNull PhoneAuthCredential credential, @Nullable String tenantId) {
    super(2);
    // ab.a is called here without a message string, unlike the other phone credential operations.
    ab.a(credential);
    a = new zzdg(credential, tenantId);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(t ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              h = new dv<>(this, task);
              if (t) {
                client.e().a(a.a(), c);
              } else {
                client.e().a(a, c);
              }
            }).a();
  }

  @Override
  public final void d() {
    // Sign-in completes without any user id comparison, unlike the reauthenticate operations.
    zzl user = p.a(d, l);
    f.a(k, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "signInWithPhoneNumber";
  }
}
