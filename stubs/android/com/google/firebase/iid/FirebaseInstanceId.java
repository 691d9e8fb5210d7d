/*
 * Stand-in for Firebase (iid), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network..
 * The token is made on this device and kept for its life
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}
