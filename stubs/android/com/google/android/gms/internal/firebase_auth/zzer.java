/*
 * Stand-in for Firebase Auth's second factor info, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** a: the factor's id, b: display name, c: phone number, d: enrolment time. */
public final class zzer {
    private final String factorId;
    private final String displayName;
    private final String phoneNumber;
    private final long enrollmentTimestamp;

    public zzer(String factorId, String displayName, String phoneNumber, long enrollmentTimestamp) {
        this.factorId = factorId;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.enrollmentTimestamp = enrollmentTimestamp;
    }

    public String a() {
        return factorId;
    }

    public String b() {
        return displayName;
    }

    public String c() {
        return phoneNumber;
    }

    public long d() {
        return enrollmentTimestamp;
    }
}
