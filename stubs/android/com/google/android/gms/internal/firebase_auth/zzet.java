/*
 * Stand-in for Firebase Auth's provider user info, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the provider id, b: the user's id there, c: display name, d: email. */
public final class zzet {
    private final String providerId;
    private final String uid;
    private final String displayName;
    private final String email;

    public zzet(String providerId, String uid, String displayName, String email) {
        this.providerId = providerId;
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String a() {
        return providerId;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return displayName;
    }

    public String d() {
        return email;
    }
}
