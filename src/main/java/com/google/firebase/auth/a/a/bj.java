package com.google.firebase.auth.a.a;

import android.support.annotation.af;
import android.support.annotation.ag;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.internal.ab;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.g.m;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzco;
import com.google.firebase.auth.ActionCodeSettings;

/**
 * ApiOperation for SendEmailVerification rpc
 *
 */
@ad
final class bj extends dn<Void, com.google.firebase.auth.internal.d_2> {
  @af
  private final zzco a;

  /**
   * The token and settings are kept only inside zzco, and the settings may be null.
   */
  public bj(@af String token, @ag ActionCodeSettings actionCodeSettings) {
    super(6);
    ab.a(token, "token cannot be null or empty");
    this.a = new zzco(token, actionCodeSettings);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(t ? null : new Feature[] {bw.a}).a(
        (r<cu, m>)
            (client, task) -> {
              h = new dv<>(this, task);
              if (t) {
                // When t is set, the two values a.a() and a.b() are passed separately instead of
                // the zzco object.
                client.e().b(a.a(), a.b(), c);
              } else {
                client.e().a(a, c);
              }
            }).a();
  }

  @Override
  public final void d() {
    // Nothing is read back from the call, so the operation completes with null.
    b(null);
  }

  @Override
  public final String a() {
    return "sendEmailVerification";
  }
}
