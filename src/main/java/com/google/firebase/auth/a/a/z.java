package com.google.firebase.auth.a.a;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.r;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Reads the bound user's account and hands it to the account update callback.
 */
final class z extends dn<Void, com.google.firebase.auth.internal.an> {

  public z() {
    super(2);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(t ? null : new Feature[] {bw.a}).a(
        (r<cu, TaskCompletionSource>)
            (client, task) -> {
              h = new dv<>(this, task);
              client.e().f(e.q(), c);
            }).a();
  }

  @Override
  public final void d() {
    f.a(l);
    b(null);
  }

  @Override
  public final String a() {
    return "getAccountInfo";
  }
}
