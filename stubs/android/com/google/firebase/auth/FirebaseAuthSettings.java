/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

/** The codes that the phone verification "sends", as a test or a try sets them. */
public class FirebaseAuthSettings {
    final Map<String, String> smsCodes = new HashMap<>();

    public void setAutoRetrievedSmsCodeForPhoneNumber(String phoneNumber, String smsCode) {
        smsCodes.put(phoneNumber, smsCode);
    }
}
