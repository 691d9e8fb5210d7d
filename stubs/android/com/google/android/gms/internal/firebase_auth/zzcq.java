/*
 * Stand-in for Firebase Auth's request to send an action code email, under the Google-internal
 * name that Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.ActionCodeSettings;

/** The request to send an action code email. */
public final class zzcq {
    private final String email;
    private final ActionCodeSettings actionCodeSettings;

    public zzcq(String email, ActionCodeSettings actionCodeSettings, String tenantId) {
        this.email = email;
        this.actionCodeSettings = actionCodeSettings;
    }

    public String a() {
        return email;
    }

    public ActionCodeSettings b() {
        return actionCodeSettings;
    }
}
