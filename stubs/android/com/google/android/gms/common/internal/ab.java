/*
 * Stand-in for Play services' preconditions, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class ab {
    private ab() {
    }

    public static <T> T a(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    public static String a(String string, Object message) {
        if (TextUtils.isEmpty(string)) throw new IllegalArgumentException(String.valueOf(message));
        return string;
    }
}
