/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 * Sign-in and phone verification run through Firebase Auth's dispatcher (com.google.firebase.auth.a.a.p), connected to
 * the RemoteAuthService stand-in; the signed-in user is the one that the dispatcher hands back.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.bw;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.android.gms.internal.firebase_auth.zzfb;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.a.a.dh;
import com.google.firebase.auth.a.a.p;
import com.google.firebase.auth.internal.v;
import com.google.firebase.auth.internal.zzl;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();
    private final com.google.firebase.d_2 app = new com.google.firebase.d_2();
    private final p dispatcher;
    private FirebaseUser currentUser;

    /** Keeps each user that an operation signs in, with its token; a user the service lost is signed out. */
    private final v callback = new v() {
        @Override
        public void a(zzep token, FirebaseUser user) {
            ((zzl) user).a(token != null ? token : new zzep(null, currentUser == null ? null : currentUser.q(), null, "Bearer"));
            currentUser = user;
        }

        @Override
        public void a(Status status) {
            if (status.getStatusCode() == 17011) signOut();
        }
    };

    private FirebaseAuth(Context context) {
        dispatcher = dh.a(context, new RemoteAuthService(settings, bw.a));
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth(application());
        return instance;
    }

    /** The running application, which FirebaseApp's start-up provider would hand in. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FirebaseAuthSettings getFirebaseAuthSettings() {
        return settings;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            return dispatcher.a(app, (PhoneAuthCredential) credential, (String) null, callback);
        }
        return dispatcher.a(app, credential, (String) null, callback);
    }

    /** Sends the code through the dispatcher; its answers reach the callbacks on the main thread. */
    void verifyPhoneNumber(zzfb request, PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Activity activity) {
        dispatcher.a(app, request, callbacks, activity, new Handler(Looper.getMainLooper())::post);
    }
}
