/*
 * Stand-in for Google Play services (auth.api.signin), which needs the Google Play services app that
 * these machines lack: a plain replacement that lets the app's code run, with no network.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
