/*
 * Stand-in for Firebase Auth's request to sign in with a credential, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.AuthCredential;

/** The request to sign in with a credential: its payload. */
public final class zzfj {
    private final AuthCredential credential;

    public zzfj(AuthCredential credential, String tenantId) {
        this.credential = credential;
    }

    public AuthCredential a() {
        return credential;
    }
}
