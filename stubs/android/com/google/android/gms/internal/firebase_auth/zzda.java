/*
 * Stand-in for Firebase Auth's request to sign in with a custom token, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to sign in with a custom token. */
public final class zzda {
    private final String token;

    public zzda(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
