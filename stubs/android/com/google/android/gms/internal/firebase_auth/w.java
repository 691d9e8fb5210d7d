/*
 * Stand-in for Firebase Auth's immutable list, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import java.util.Collections;
import java.util.List;

public final class w {
    private w() {
    }

    /** The empty list, which can't be changed. */
    public static <E> List<E> f() {
        return Collections.emptyList();
    }
}
