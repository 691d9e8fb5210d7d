/*
 * Stand-in for Firebase Auth's request to unlink the email credential, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to unlink the email credential. */
public final class zzdo {
    public zzdo(String idToken) {
    }
}
