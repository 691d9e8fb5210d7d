/*
 * Stand-in for Firebase Auth's account update callback, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzej;

/** Takes an account that the service read for a user. */
public interface an extends d_2 {
    void a(zzej accountInfo);
}
