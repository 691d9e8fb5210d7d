/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

/** A phone number enrolled as a second factor. */
public class zzy implements zzv {
    public zzy(String displayName, String phoneNumber, long enrollmentTimestamp, String uid) {
    }
}
