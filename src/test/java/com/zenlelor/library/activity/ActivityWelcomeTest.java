/*
 * Robolectric tests of the splash screen: the launcher starts it, it opens the main screen after a
 * delay that ends between 1400 and 1600 ms after creation began, and it opens nothing if it is
 * destroyed before then or if it was started with the start_for_provider extra. The looper clock
 * is moved by hand with idleFor to place checks on either side of that delay.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import com.zenlelor.library.activity.base.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {

    @Test
    public void launcherShowsTheSplashThenOpensTheMainScreen() {
        // The test Application is MyApplication, and the package's launch intent targets the
        // splash screen.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityWelcome.class.getName(), launch.getComponent().getClassName());

        // The start time is taken before creation because the fade-in that runs during creation
        // moves the clock; the idle then ends exactly 1400 ms after t0.
        long t0 = SystemClock.uptimeMillis();
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        // (Creating it runs its fade-in, which moves the clock.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1400 - SystemClock.uptimeMillis()));
        // At 1400 ms nothing has been started and the splash is still open; 200 ms more, 1600 ms
        // in all, starts the main screen and finishes the splash.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aSplashLeftDuringItsDelayOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ActivityWelcome> welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup();
        // Destroying the splash before its delay ends means no screen is started even after 2 s.
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStartForTheProviderClosesAtOnce() {
        // With start_for_provider set to true, the splash finishes and starts no screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWelcome.class).putExtra("start_for_provider", true);
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
