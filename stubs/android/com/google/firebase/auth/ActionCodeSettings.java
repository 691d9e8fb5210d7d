/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.dd;

/** How an action code email is sent. */
public class ActionCodeSettings {
    private dd requestType;

    /** Sets the kind of email that these settings send. */
    public void a(dd requestType) {
        this.requestType = requestType;
    }
}
