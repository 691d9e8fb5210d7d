/*
 * Stand-in for Firebase Auth's request to read the account of an id token, under the Google-
 * internal name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called
 * members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to read the account of an id token. */
public final class zzcm {
    private final String idToken;

    public zzcm(String idToken) {
        this.idToken = idToken;
    }

    public String a() {
        return idToken;
    }
}
