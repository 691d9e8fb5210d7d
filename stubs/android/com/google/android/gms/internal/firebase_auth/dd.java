/*
 * Stand-in for Firebase Auth's action code request types, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

public enum dd {
    PASSWORD_RESET, EMAIL_SIGNIN
}
