/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;
    /** Whether signing in with it creates the number's user when there is none. */
    boolean autoCreate = true;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public PhoneAuthCredential a(boolean autoCreate) {
        this.autoCreate = autoCreate;
        return this;
    }

    @Override
    public String getProvider() {
        return "phone";
    }
}
