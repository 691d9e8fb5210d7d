/*
 * Stand-in for Firebase Auth's credential converter, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.firebase.auth.AuthCredential;

public final class x {
    private x() {
    }

    /** The sign-in payload of a credential for a tenant (null for none). */
    public static zzfj a(AuthCredential credential, String tenantId) {
        return new zzfj(credential, tenantId);
    }
}
