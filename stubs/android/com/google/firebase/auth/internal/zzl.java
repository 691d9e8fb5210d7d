/*
 * Stand-in for Firebase Auth's FirebaseUser, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.zzv;

import java.util.ArrayList;
import java.util.List;

/** A user built from an account: its first info is the auth service's, the others its providers'. */
public final class zzl extends FirebaseUser {
    private final List<zzh> infos;
    private boolean anonymous;
    private zzep token;

    public zzl(com.google.firebase.d_2 app, List<zzh> infos) {
        this.infos = infos;
    }

    public void a(zzn metadata) {
    }

    /** The tenant: the stand-in keeps none. */
    public void b(String tenantId) {
    }

    public void a(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /** The second factors: the stand-in keeps none. */
    public void b(List<zzv> factors) {
    }

    /** Keeps the user's token, which FirebaseAuth hands on. */
    public void a(zzep token) {
        this.token = token;
    }

    @Override
    public String getUid() {
        return infos.get(0).uid;
    }

    @Override
    public String getDisplayName() {
        return infos.get(0).displayName;
    }

    @Override
    public String getEmail() {
        return infos.get(0).email;
    }

    @Override
    public boolean c() {
        return anonymous;
    }

    @Override
    public List<String> d() {
        List<String> providers = new ArrayList<>();
        for (zzh info : infos.subList(1, infos.size())) providers.add(info.providerId);
        return providers;
    }

    @Override
    public String q() {
        return token == null ? null : token.b();
    }
}
