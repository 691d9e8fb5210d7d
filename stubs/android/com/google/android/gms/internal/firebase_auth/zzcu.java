/*
 * Stand-in for Firebase Auth's request to set the FirebaseUI version, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to set the FirebaseUI version. */
public final class zzcu {
    private final String version;

    public zzcu(String version) {
        this.version = version;
    }

    public String a() {
        return version;
    }
}
