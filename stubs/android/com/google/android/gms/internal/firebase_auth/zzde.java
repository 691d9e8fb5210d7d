/*
 * Stand-in for Firebase Auth's request to sign in with an email link, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.EmailAuthCredential;

/** The request to sign in with an email link. */
public final class zzde {
    private final EmailAuthCredential credential;

    public zzde(EmailAuthCredential credential) {
        this.credential = credential;
    }

    public EmailAuthCredential a() {
        return credential;
    }
}
