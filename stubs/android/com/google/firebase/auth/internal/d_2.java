/*
 * Stand-in for Firebase Auth's sign-in callback, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.firebase.auth.FirebaseUser;

/** Told of each user that an operation signed in or changed, with its token (null when unchanged). */
public interface d_2 {
    void a(zzep token, FirebaseUser user);
}
