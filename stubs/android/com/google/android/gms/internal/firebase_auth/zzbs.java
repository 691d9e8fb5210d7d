/*
 * Stand-in for Firebase Auth's request to confirm a password reset, under the Google-internal name
 * that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to confirm a password reset. */
public final class zzbs {
    private final String code;
    private final String newPassword;

    public zzbs(String code, String newPassword, String tenantId) {
        this.code = code;
        this.newPassword = newPassword;
    }

    public String a() {
        return code;
    }

    public String b() {
        return newPassword;
    }
}
