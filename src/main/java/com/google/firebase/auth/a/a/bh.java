package com.google.firebase.auth.a.a;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.firebase.auth.internal.zzl;

/**
 * Operation to reload FirebaseUser.
 *
 */
@ad
final class bh extends dn<Void, com.google.firebase.auth.internal.d_2> {

  public bh() {
    super(2);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(legacyForm ? null : new Feature[] {bw.a}).a(
            new bi(this)).a();
  }

  @Override
  public final void d() {
    // No user id check is made here, unlike the reauthenticate operations. resultCallback.a always
    // runs before b completes with null.
    zzl user = p.a(boundApp, returnedAccount);
    resultCallback.a(returnedToken, user);
    b(null);
  }

  @Override
  public final String a() {
    return "reload";
  }
}
