/*
 * Stand-in for Firebase Auth's failure callback, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.common.api.Status;

/** Also told of each failure of an operation on a user. */
public interface v extends d_2 {
    void a(Status status);
}
