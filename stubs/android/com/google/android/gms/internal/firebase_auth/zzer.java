/*
 * Stand-in for Firebase Auth's second factor info, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the factor's id, b: display name, c: phone number, d: enrolment time. */
public final class zzer {
    private final String a;
    private final String b;
    private final String c;
    private final long d;

    public zzer(String a, String b, String c, long d) {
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

    public long d() {
        return d;
    }
}
