/*
 * Stand-in for Firebase Auth's action code result, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.firebase.auth.a_2;

public final class y implements a_2 {
    /** The result for the email that the code was sent to. */
    public y(String email) {
    }
}
