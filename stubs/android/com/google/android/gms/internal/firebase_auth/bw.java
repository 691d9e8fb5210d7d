/*
 * Stand-in for Firebase Auth's feature list, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.android.gms.common.Feature;

public final class bw {
    /** The feature that the auth service's current calls need. */
    public static final Feature a = new Feature("firebase_auth_api", 1L);

    private bw() {
    }
}
