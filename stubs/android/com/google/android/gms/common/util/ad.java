/*
 * Stand-in for Play services' visible-for-testing annotation, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.common.util;

/** Marks a member that is wider than its callers need, for tests. */
public @interface ad {
}
