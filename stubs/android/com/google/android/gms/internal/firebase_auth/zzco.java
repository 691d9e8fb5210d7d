/*
 * Stand-in for Firebase Auth's request to send an email verification, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.ActionCodeSettings;

/** The request to send an email verification. */
public final class zzco {
    private final String idToken;
    private final ActionCodeSettings actionCodeSettings;

    public zzco(String idToken, ActionCodeSettings actionCodeSettings) {
        this.idToken = idToken;
        this.actionCodeSettings = actionCodeSettings;
    }

    public String a() {
        return idToken;
    }

    public ActionCodeSettings b() {
        return actionCodeSettings;
    }
}
