/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends com.google.firebase.FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
