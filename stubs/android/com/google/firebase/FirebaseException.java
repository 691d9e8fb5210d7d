/*
 * Stand-in for Firebase (core), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
