/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network..
 * It signs in a phone credential whose code is the one sent for its number, and a Twitter
 * credential of the account the Twitter stand-in signed in; anything else fails
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseAuthSettings getFirebaseAuthSettings() {
        return settings;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = null;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number = PhoneAuthProvider.phoneByVerificationId.get(phone.verificationId);
            String code = number == null ? null : settings.smsCodes.get(number);
            if (code != null && code.equals(phone.smsCode)) user = new FirebaseUser("phone:" + number, null, null, number);
        } else if (credential instanceof TwitterAuthProvider.TwitterCredential) {
            TwitterSession session = Twitter.getSignInAccount();
            if (session != null && session.getAuthToken().token.equals(((TwitterAuthProvider.TwitterCredential) credential).token)) {
                user = new FirebaseUser("twitter:" + session.getUserId(), session.getUserName(), Twitter.getSignInEmail(), null);
            }
        }
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The credential is invalid."));
        }
        currentUser = user;
        final FirebaseUser signedIn = user;
        return Tasks.forResult((AuthResult) () -> signedIn);
    }
}
