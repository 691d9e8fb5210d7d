/*
 * Stand-in for Firebase Auth's user metadata, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

/** When the user last signed in and was created. */
public final class zzn {
    public zzn(long lastSignInTimestamp, long creationTimestamp) {
    }
}
