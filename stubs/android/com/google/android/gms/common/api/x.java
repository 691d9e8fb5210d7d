/*
 * Stand-in for Play services' unsupported API call exception, under the Google-internal name that
 * Firebase Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.common.api;

/** The service lacks a feature that the call needs. */
public class x extends UnsupportedOperationException {
}
