/*
 * Stand-in for Firebase Auth's executor kinds, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The kind of executor that the dispatcher's work runs on. */
public enum gp {
    a
}
