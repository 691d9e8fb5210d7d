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
  private final zzbq request;

  public t(@NonNull String oobCode, @android.support.annotation.Nullable String continueUrl) {
    super(4);
    com.google.android.gms.common.internal.ab.a(oobCode, "code cannot be null or empty");
    this.request = new zzbq(oobCode, continueUrl);
  }

  @Override
  public final w<cu, com.google.firebase.auth.a_2> b() {
    // When legacyForm is set, no feature list is declared and only request.a() is sent. Otherwise
    // the whole zzbq request goes out with the bw.a feature.
    return w.c().a(false).a(legacyForm ? null : new Feature[]{bw.a}).a(
            (com.google.android.gms.common.api.internal.r<cu, com.google.android.gms.tasks.TaskCompletionSource>)(client, completionSource) -> {
              completion = new dv<>(this, completionSource);
              if (legacyForm) {
                client.e().i(request.a(), serviceCallback);
              } else {
                client.e().a(request, serviceCallback);
              }
            }).a();
  }

  @Override
  public final void d() {
    // The result wraps returnedValue in y before completing.
    b(new com.google.firebase.auth.internal.y(returnedValue));
  }

  @Override
  public final String a() {
    return "checkActionCode";
  }
}
