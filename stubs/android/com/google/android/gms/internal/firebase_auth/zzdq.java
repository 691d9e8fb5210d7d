/*
 * Stand-in for Firebase Auth's request to unlink a provider, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to unlink a provider. */
public final class zzdq {
    public zzdq(String provider, String idToken) {
    }
}
