/*
 * Checks that starting Launcher forwards to LoginActivity and closes itself, and that the login
 * screen then shows its email layout.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        // setup runs create, start and resume, so a redirect made in any of those callbacks is
        // already recorded.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // The login screen is built from the exact intent Launcher sent, so it starts as Launcher
        // started it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.layoutEmail).isShown());
    }
}
