/*
 * Runs two Firebase Auth operations through the object returned by dh.a under Robolectric and
 * checks what their tasks report. A Twitter credential sign-in must still produce the expected
 * user. Linking a provider the user already has, and unlinking one the user lacks, must each fail
 * with a specific FirebaseAuthException error code. Every task is read only after the main looper
 * is idled, so anything posted to the main thread runs before the check.
 */
package com.google.firebase.auth.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.android.gms.internal.firebase_auth.zzet;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthSettings;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.RemoteAuthService;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.auth.internal.v;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The rules that Firebase Auth's dispatcher p and its rerun q hold themselves. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private final com.google.firebase.d_2 app = new com.google.firebase.d_2();
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();

    /**
     * Both callback methods do nothing, so the tests judge each operation only by its returned
     * task.
     */
    private final v callback = new v() {
        @Override
        public void a(zzep token, FirebaseUser user) {
        }

        @Override
        public void a(Status status) {
        }
    };

    private static <T> T result(Task<T> task) {
        // Draining the main looper first lets the task complete. The assertion then fails the test
        // on a still-pending task before getResult could throw on it.
        ShadowLooper.idleMainLooper();
        assertTrue(task.isComplete());
        return task.getResult();
    }

    private static String errorCode(Task<?> task) {
        ShadowLooper.idleMainLooper();
        // The cast assumes the task failed with a FirebaseAuthException. A task that succeeded, or
        // failed with another exception type, ends the test with an exception rather than an
        // assertion.
        return ((FirebaseAuthException) task.getException()).getErrorCode();
    }

    @Test
    public void anOperationThatTheServiceCantRunWithItsFeaturesRunsAgainInItsOlderForm() {
        // The Twitter account is set before the call and cleared after the result is read, so it
        // does not carry over into the other test.
        Twitter.setSignInAccount(new TwitterSession(new TwitterAuthToken("token", "secret"), 7, "Tia"), "t@example.com");
        p dispatcher = dh.a(RuntimeEnvironment.getApplication(), new RemoteAuthService(settings));
        AuthResult signedIn = result(dispatcher.a(app, TwitterAuthProvider.getCredential("token", "secret"), null, callback));
        Twitter.setSignInAccount(null, null);
        // The expected uid joins the provider name to the session's user id 7.
        assertEquals("twitter:7", signedIn.getUser().getUid());
    }

    @Test
    public void linkingAProviderTheUserHasAndUnlinkingOneItLacksFail() {
        p dispatcher = dh.a(RuntimeEnvironment.getApplication(), new RemoteAuthService(settings));
        // The provider list already holds twitter.com, so linking a Twitter credential must fail.
        // It lacks google.com, so unlinking that provider must fail too.
        FirebaseUser user = p.a(app, new zzej("twitter:7", "t@example.com", "Tia",
                Collections.singletonList(new zzet("twitter.com", "7", "Tia", "t@example.com")), 0, 0));
        assertEquals("ERROR_PROVIDER_ALREADY_LINKED",
                errorCode(dispatcher.a(app, user, TwitterAuthProvider.getCredential("token", "secret"), callback)));
        Task<AuthResult> unlink = dispatcher.d(app, user, "google.com", callback);
        assertEquals("ERROR_NO_SUCH_PROVIDER", errorCode(unlink));
        // The unlink failure message must end with the id of the missing provider.
        assertTrue(unlink.getException().getMessage().endsWith("google.com"));
    }
}
