/*
 * Stand-in for the auth server's answer to a custom token, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the id token, b: the refresh token, d: its lifetime in seconds. */
public final class cv {
    private final String a;
    private final String b;
    private final long d;

    public cv(String a, String b, long d) {
        this.a = a;
        this.b = b;
        this.d = d;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public long d() {
        return d;
    }
}
