/*
 * Stand-in for Google Play services (auth.api.signin), which needs the Google Play services app that
 * these machines lack: a plain replacement that lets the app's code run, with no network..
 * It signs in only the account that a test or a try has set with setAccount
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private GoogleSignInAccount account;

    /** The account the next sign-in returns; null makes it fail. */
    public void setAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(account);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account = null;
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
