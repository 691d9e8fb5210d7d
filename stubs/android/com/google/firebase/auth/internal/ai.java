/*
 * Stand-in for Firebase Auth's error status mapping, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.common.api.Status;

public final class ai {
    private ai() {
    }

    /** The status of an error message of the auth server; a missing message is an internal error. */
    public static Status a(String errorMessage) {
        return new Status(17499, errorMessage);
    }
}
