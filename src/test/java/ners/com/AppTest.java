package ners.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import ners.com.model.UserAccount;
import ners.com.util.AppController;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free port and
 * set as the app's server (unless "ners.server" already names a running one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend backend = start();

    private static Backend start() {
        if (System.getProperty("ners.server") != null) return null;
        try {
            Backend b = new Backend(0);
            System.setProperty("ners.server", b.url());
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the text into the field. */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and lets its requests finish. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** The class name of the screen the activity opened next, or null. */
    protected static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static final okhttp3.OkHttpClient ONLINE = AndroidNetworking.getClient();

    /** Requests of an earlier test, whose answers that test's main thread never took, end here. */
    @Before
    public void forgetEarlierRequests() {
        AndroidNetworking.cancelAll();
        AndroidNetworking.initialize(null, ONLINE);
    }

    /** From now on in this test, requests whose address holds the text fail as with no network. */
    protected static void offline(final String address) {
        AndroidNetworking.initialize(null, ONLINE.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(address)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
    }

    /** The nurse is logged in as the app keeps it, with a server session and a Firebase user. */
    protected static void signIn(int nurse, String name) {
        AppController.getInstance().getDataManager().saveUser(new UserAccount(nurse, name, "n" + nurse + "@example.com", false));
        AppController.getInstance().getDataManager().setSid(backend.session(nurse));
        String phone = "+6200" + nurse;
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber(phone, "999999");
        final String[] verification = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verification[0] = id;
                    }
                });
        ShadowLooper.idleMainLooper();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verification[0], "999999"));
    }

    /** Whether the view and each of its parents are visible. */
    protected static boolean shown(android.view.View view) {
        for (Object v = view; v instanceof android.view.View; v = ((android.view.View) v).getParent()) {
            if (((android.view.View) v).getVisibility() != android.view.View.VISIBLE) return false;
        }
        return true;
    }

    /** Lets the main thread and the network run until no request is under way. */
    protected static void settle() {
        Dispatcher dispatcher = AndroidNetworking.getClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowLooper.idleMainLooper();
                if (shadowOf(Looper.getMainLooper()).isIdle() && dispatcher.runningCallsCount() == 0) return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the app's requests did not finish");
    }
}
