/*
 * Stand-in for Firebase Auth's account info, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import java.util.List;

/** An account as the auth service keeps it. */
public final class zzej {
    private final String uid, email, displayName;
    private final List<zzet> providers;
    private final long createdAt, lastSignInAt;

    public zzej(String uid, String email, String displayName, List<zzet> providers, long createdAt, long lastSignInAt) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.providers = providers;
        this.createdAt = createdAt;
        this.lastSignInAt = lastSignInAt;
    }

    public String a() {
        return uid;
    }

    public String b() {
        return email;
    }

    public String c() {
        return displayName;
    }

    /** The signed-in providers' user infos. */
    public List<zzet> j() {
        return providers;
    }

    public long h() {
        return lastSignInAt;
    }

    public long g() {
        return createdAt;
    }

    /** The tenant: the stand-in has none. */
    public String i() {
        return null;
    }

    /** Whether the account is anonymous: an account with no provider is. */
    public boolean l() {
        return providers.isEmpty();
    }

    /** The second factors: the stand-in enrols none. */
    public List<zzer> m() {
        return null;
    }
}
