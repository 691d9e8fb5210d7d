/*
 * Stand-in for Firebase (core)'s FirebaseApp, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): the one app that FirebaseAuth binds.
 */
package com.google.firebase;

public class d_2 {
}
