package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzbk;

@ad
final class r extends dn<Void, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzbk a;

  public r(@NonNull String oobCode, @android.support.annotation.Nullable String continueUrl) {
    super(7);
    com.google.android.gms.common.internal.ab.a(oobCode, "code cannot be null or empty");
    this.a = new zzbk(oobCode, continueUrl);
  }

  @Override
  public final w<cu, Void> b() {
    return w.c().a(false).a(t ? null : new Feature[]{bw.a}).a(
            (com.google.android.gms.common.api.internal.r<cu, com.google.android.gms.tasks.TaskCompletionSource>)(client, completionSource) -> {
              h = new dv<>(this, completionSource);
              if (t) {
                client.e().j(a.a(), c);
              } else {
                client.e().a(a, c);
              }
            }).a();
  }

  @Override
  public final void d() {
    b(null);
  }

  @Override
  public final String a() {
    return "applyActionCode";
  }
}
