/*
 * Stand-in for Firebase Auth's provider user info, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the provider id, b: the user's id there, c: display name, d: email. */
public final class zzet {
    private final String a;
    private final String b;
    private final String c;
    private final String d;

    public zzet(String a, String b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }
}
