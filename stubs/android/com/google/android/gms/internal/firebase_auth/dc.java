/*
 * Stand-in for the auth server's answer to an email and password, under the Google-internal name
 * that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the id token, b: the refresh token, d: its lifetime in seconds. */
public final class dc {
    private final String idToken;
    private final String refreshToken;
    private final long expiresIn;

    public dc(String idToken, String refreshToken, long expiresIn) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String a() {
        return idToken;
    }

    public String b() {
        return refreshToken;
    }

    public long d() {
        return expiresIn;
    }
}
