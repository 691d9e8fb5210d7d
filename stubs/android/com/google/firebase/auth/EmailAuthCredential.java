/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

/** An email with a password, or with the sign-in link sent to it. */
public class EmailAuthCredential extends AuthCredential {
    private final String signInLink;

    EmailAuthCredential(String signInLink) {
        this.signInLink = signInLink;
    }

    @Override
    public String getProvider() {
        return "password";
    }

    /** Whether it signs in with a link rather than a password. */
    public boolean h() {
        return signInLink != null;
    }
}
