/*
 * Stand-in for Firebase (core), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
