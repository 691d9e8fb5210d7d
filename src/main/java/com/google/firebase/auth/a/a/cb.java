package com.google.firebase.auth.a.a;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

/**
 * API operation class for UnlinkEmailCredential.
 *
 */
@ad
final class cb
    extends dn<AuthResult, com.google.firebase.auth.internal.d_2> {

  /**
   * Takes no arguments, because the remote call in cc builds its request from boundUser.q().
   */
  public cb() {
    super(2);
  }

  @Override
  public final w<cu, AuthResult> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
            new cc(this)).a();
  }

  @Override
  public final void d() {
    // resultCallback.a receives the user before b completes with the AuthResult.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(new zzf(user));
  }

  @Override
  public final String a() {
    return "unlinkEmailCredential";
  }
}
