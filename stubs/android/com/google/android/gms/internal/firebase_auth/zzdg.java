/*
 * Stand-in for Firebase Auth's request to sign in with a phone credential, under the Google-
 * internal name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called
 * members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.PhoneAuthCredential;

/** The request to sign in with a phone credential. */
public final class zzdg {
    private final PhoneAuthCredential credential;

    public zzdg(PhoneAuthCredential credential, String tenantId) {
        this.credential = credential;
    }

    public PhoneAuthCredential a() {
        return credential;
    }
}
