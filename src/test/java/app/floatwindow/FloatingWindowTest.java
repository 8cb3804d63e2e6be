/*
 * Tests the floating button window. It is added to the WindowManager when the main screen goes to
 * the background and removed when the screen returns. A drag snaps it to the nearer side, and the
 * saved side and height are reused on the next attach. A tap opens the main screen, and turning
 * the settings row off keeps the button away. setUp resets the singletons, allows overlays, turns
 * the floating ball on, builds the main activity and EqualizerService, then drains the main
 * looper, and each test drives the button through button() and touch().
 */
package app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import com.lb.library.configuration.ConfigurationFrameLayout;
import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import app.equalizer.util.AppSettings;
import app.prefs.PrefsKeys;
import res.Ids;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private ActivityController<ActivityMain> main;

    @Before
    public void setUp() {
        // Singletons outlive the Application that Robolectric builds for each test: start them afresh.
        ReflectionHelpers.setStaticField(FloatingWindow.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(EqualizerDataHelper.class, "initialized", false);
        // Overlays are allowed and the ball setting is on, so the background step is free to show
        // the button.
        ShadowSettings.setCanDrawOverlays(true);
        PrefsKeys.setFloatingBall(true);
        main = Robolectric.buildActivity(ActivityMain.class).setup();
        Robolectric.buildService(EqualizerService.class).create();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the button among the views held by Robolectric's WindowManager shadow by taking the
     * first ConfigurationFrameLayout; null means no button is attached.
     */
    private View button() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ConfigurationFrameLayout) return v;
        }
        return null;
    }

    private void toBackground() {
        // Pausing and then stopping the main activity puts the app in the background for these
        // tests, and idling runs what that posts.
        main.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundAddsTheButtonAndFrontRemovesIt() {
        assertNull(button());
        toBackground();
        assertNotNull(button());
        main.restart().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(button());
    }

    @Test
    public void dragSnapsToTheNearerSideAndTheNextAttachRestoresIt() {
        toBackground();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button().getLayoutParams();
        int x = lp.x;
        int y = lp.y;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Moving to x 20 drops the button near the left edge, 40 px below where it started.
        touch(MotionEvent.ACTION_MOVE, 20, y + 40);
        touch(MotionEvent.ACTION_UP, 20, y + 40);
        // Running 500 ms of looper time lets the delayed work after the release finish before the
        // position is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // An x of 0 is the left edge; the side is saved as left and the height as a ratio above 0.
        assertEquals(0, ((WindowManager.LayoutParams) button().getLayoutParams()).x);
        assertTrue(AppSettings.getInstance().isFloatingBallLeft());
        assertTrue(AppSettings.getInstance().getFloatingBallYRatio() > 0);

        // Going to the front and back again removes and re-adds the button, which must return at x
        // 0 and at the dropped y of y + 40.
        main.restart().resume();
        toBackground();
        lp = (WindowManager.LayoutParams) button().getLayoutParams();
        assertEquals(0, lp.x);
        assertEquals(y + 40, lp.y);
    }

    @Test
    public void tapOpensTheMainScreen() {
        toBackground();
        // Empties the queue of started activities, so the one read after the tap is the one the
        // tap started.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens started before the tap
        }
        // A down and an up at the same point, with no move between them, count as a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void switchingTheSettingsRowOffKeepsTheButtonAway() {
        ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class).setup();
        // Clicking the row turns the setting off, since setUp had turned it on.
        settings.get().findViewById(Ids.settingFloatingWindow).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(PrefsKeys.isFloatingBallEnabled());

        // Both screens leave the foreground, and with the setting off no button is attached.
        settings.pause().stop();
        toBackground();
        assertNull(button());
    }

    private void touch(int action, float x, float y) {
        // Down time is 0 and event time is now, and the trailing 0 is the meta state; the event is
        // sent straight to the button view rather than through the window.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        button().dispatchTouchEvent(event);
        event.recycle();
    }
}
