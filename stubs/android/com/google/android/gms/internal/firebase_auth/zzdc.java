/*
 * Stand-in for Firebase Auth's request to sign in with email and password, under the Google-
 * internal name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called
 * members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to sign in with email and password. */
public final class zzdc {
    private final String email;
    private final String password;

    public zzdc(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
    }

    public String a() {
        return email;
    }

    public String b() {
        return password;
    }
}
