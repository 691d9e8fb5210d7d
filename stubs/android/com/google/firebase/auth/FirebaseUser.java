/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

import java.util.List;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    /** Whether the user is anonymous. */
    public abstract boolean c();

    /** The ids of the providers linked to the user. */
    public abstract List<String> d();

    /** The user's access token. */
    public abstract String q();

    /** Deletes the account: the user is signed out. */
    public com.google.android.gms.tasks.Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == this) auth.signOut();
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }
}
