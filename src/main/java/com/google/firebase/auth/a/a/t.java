package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.w;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzbq;

@ad
final class t extends dn<com.google.firebase.auth.a_2, com.google.firebase.auth.internal.d_2> {

  @NonNull
  private final zzbq a;

  public t(@NonNull String oobCode, @android.support.annotation.Nullable String continueUrl) {
    super(4);
    com.google.android.gms.common.internal.ab.a(oobCode, "code cannot be null or empty");
    this.a = new zzbq(oobCode, continueUrl);
  }

  @Override
  public final w<cu, com.google.firebase.auth.a_2> b() {
    // When t is set, no feature list is declared and only a.a() is sent. Otherwise the whole zzbq
    // request goes out with the bw.a feature.
    return w.c().a(false).a(t ? null : new Feature[]{bw.a}).a(
            (com.google.android.gms.common.api.internal.r<cu, com.google.android.gms.tasks.TaskCompletionSource>)(client, completionSource) -> {
              h = new dv<>(this, completionSource);
              if (t) {
                client.e().i(a.a(), c);
              } else {
                client.e().a(a, c);
              }
            }).a();
  }

  @Override
  public final void d() {
    // The result wraps n_2 in y before completing.
    b(new com.google.firebase.auth.internal.y(n_2));
  }

  @Override
  public final String a() {
    return "checkActionCode";
  }
}
