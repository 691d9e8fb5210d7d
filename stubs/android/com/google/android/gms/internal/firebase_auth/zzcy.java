/*
 * Stand-in for Firebase Auth's request to sign in with a credential, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to sign in with a credential. */
public final class zzcy {
    private final zzfj credential;

    public zzcy(zzfj credential) {
        this.credential = credential;
    }

    public zzfj a() {
        return credential;
    }
}
