/*
 * Stand-in for Firebase Auth's request to sign in anonymously, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to sign in anonymously. */
public final class zzcw {
    public zzcw(String refreshToken) {
    }
}
