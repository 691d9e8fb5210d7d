/*
 * Stand-in for Firebase Auth's request to check an action code, under the Google-internal name
 * that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to check an action code. */
public final class zzbq {
    private final String code;

    public zzbq(String code, String continueUrl) {
        this.code = code;
    }

    public String a() {
        return code;
    }
}
