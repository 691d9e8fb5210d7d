/*
 * Stand-in for Firebase Auth's request to send a verification code, under the Google-internal name
 * that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The request to send a verification code to a phone number. */
public final class zzfb {
    private final String phoneNumber;

    public zzfb(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String a() {
        return phoneNumber;
    }
}
