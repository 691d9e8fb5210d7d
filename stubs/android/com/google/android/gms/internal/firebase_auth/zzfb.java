/*
 * Stand-in for Firebase Auth's request to send a verification code, under the Google-internal name
 * that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to send a verification code: made by its caller. */
public final class zzfb {
    public zzfb(String phoneNumber) {
    }
}
