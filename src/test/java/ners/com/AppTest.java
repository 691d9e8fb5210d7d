package ners.com;

import android.os.Looper;

import com.androidnetworking.AndroidNetworking;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import backend.Backend;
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
