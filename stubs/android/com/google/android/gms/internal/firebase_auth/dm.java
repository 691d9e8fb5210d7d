/*
 * Stand-in for Firebase Auth's executor factory, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class dm {
    private static final dm INSTANCE = new dm();

    public static dm a() {
        return INSTANCE;
    }

    /** A new executor of one background thread. */
    public ExecutorService a(gp kind) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "firebase-auth");
            thread.setDaemon(true);
            return thread;
        });
    }
}
