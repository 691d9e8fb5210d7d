/*
 * Stand-in for Firebase Auth's user info, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzet;

/** What one provider knows of the user. */
public final class zzh {
    final String providerId, uid, displayName, email;

    /** The account as the given provider (the auth service itself is "firebase") knows it. */
    public zzh(zzej account, String providerId) {
        this.providerId = providerId;
        this.uid = account.a();
        this.email = account.b();
        this.displayName = account.c();
    }

    public zzh(zzet info) {
        this.providerId = info.a();
        this.uid = info.b();
        this.displayName = info.c();
        this.email = info.d();
    }
}
