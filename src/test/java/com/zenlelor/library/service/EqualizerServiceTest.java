/*
 * Exercises EqualizerService the way the system would. A call to updateNotification queues a start
 * intent, startByUpdateNotification builds the service from that intent, and deliverStarts hands
 * each later start intent to the same controller. The posted notification is inflated from its
 * bigContentView, and clicks on its buttons act as the user's taps. setUp fixes the volume limit
 * and turns the boost on at 0.3. tearDown destroys the service and unplugs the wired headset, so
 * each test starts from the same state.
 */
package com.zenlelor.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.AppHolder;
import com.zenlelor.library.activity.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.equalizer.res.R;
import app.prefs.PrefsKeys;
import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import volume.VolumeController;

@RunWith(RobolectricTestRunner.class)
public class EqualizerServiceTest {
    private Application app;
    private ServiceController<EqualizerService> controller;
    private int startId;

    @Before
    public void setUp() {
        app = AppHolder.getInstance().getApplication();
        // With this limit the 10 to 90 presets show and the 100 preset is hidden, as the first
        // test checks.
        PrefsKeys.setMaxAllowedBoost(1); // volume limit 90 %
        EqualizerPrefs.setBoostEnabled(true);
        // Boost level 0.3 is the value the first test shows as 30% and the level the toggle test
        // expects back after switching the boost off and on.
        EqualizerDataHelper.getInstance().applyLoudnessEnhancer(0.3f, true, false, 0);
    }

    @After
    public void tearDown() {
        // After stopSelf the system destroys the service too.
        controller.destroy();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
    }

    private static void idle() {
        // Advances the main looper's virtual clock by 400 ms and runs each task due in that
        // window; work posted with a longer delay stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** updateNotification asks for the service; the system then creates it with that intent. */
    private EqualizerService startByUpdateNotification() {
        EqualizerDataHelper.getInstance().updateNotification();
        idle();
        // updateNotification does not run the service itself; it only records a start intent,
        // which is popped here and checked for its action.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("action_update_notification", intent.getAction());
        // ++startId gives each start its own increasing id, as the system does for successive
        // starts of one service.
        controller = Robolectric.buildService(EqualizerService.class, intent).create().startCommand(0, ++startId);
        deliverStarts();
        return controller.get();
    }

    /** Hands every start the app asked for to the running service, as the system does. */
    private void deliverStarts() {
        idle();
        Intent intent;
        // The loop runs until the queue is empty, because a delivered start may ask for further
        // starts. Intents for other services are popped and dropped without being delivered.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (EqualizerService.class.getName().equals(intent.getComponent().getClassName())) {
                controller.withIntent(intent).startCommand(0, ++startId);
                idle();
            }
        }
    }

    private Notification shownNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 30000. It is null once the close button has
        // cancelled it, as the stop test checks.
        return shadowOf(nm).getNotification(30000);
    }

    private View bigView() {
        // Inflates the expanded RemoteViews into a real view tree, so that texts and visibilities
        // can be read and buttons clicked. Each call inflates the latest notification anew, so a
        // tree taken before a tap shows the old state.
        return shownNotification().bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        // The service sees the tap only after deliverStarts passes on the start intents the click
        // produced.
        bigView().findViewById(id).performClick();
        deliverStarts();
    }

    @Test
    public void updateNotificationShowsTheBoostAndThePresetsUnderTheVolumeLimit() {
        EqualizerService service = startByUpdateNotification();

        assertTrue(EqualizerService.isRunning());
        assertEquals(shownNotification(), shadowOf(service).getLastForegroundNotification());
        View big = bigView();
        // The 30% comes from the 0.3 boost set in setUp.
        assertEquals("Boost: 30%", text(big, R.id.notify_boost_text));
        for (int id : new int[]{R.id.notify_boost_10, R.id.notify_boost_30, R.id.notify_boost_60, R.id.notify_boost_90}) {
            assertEquals(View.VISIBLE, big.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, big.findViewById(R.id.notify_boost_100).getVisibility());
    }

    @Test
    public void tappingAPresetSetsThatBoost() {
        startByUpdateNotification();

        tap(R.id.notify_boost_60);

        assertEquals(0.6f, EqualizerDataHelper.getInstance().getLoudness(), 0.001f);
        assertEquals("Boost: 60%", text(bigView(), R.id.notify_boost_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToggleFlipsTheBoostAndItsIcon() {
        startByUpdateNotification();
        // The icon is captured before the tap. NATIVE graphics mode gives bitmaps real pixels for
        // sameAs to compare.
        Bitmap onIcon = ((BitmapDrawable) ((ImageView) bigView().findViewById(R.id.notify_toggle)).getDrawable()).getBitmap();

        tap(R.id.notify_toggle);

        assertFalse(EqualizerPrefs.isBoostEnabled());
        View big = bigView();
        assertEquals("Boost: Off", text(big, R.id.notify_boost_text));
        Bitmap offIcon = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.notify_toggle)).getDrawable()).getBitmap();
        assertFalse(onIcon.sameAs(offIcon));

        // Turning the boost back on restores the earlier 0.3 level rather than the 60% preset or a
        // default.
        tap(R.id.notify_toggle);
        assertTrue(EqualizerPrefs.isBoostEnabled());
        assertEquals(0.3f, EqualizerDataHelper.getInstance().getLoudness(), 0.001f);
    }

    @Test
    public void stopRemovesTheNotificationAndStopsTheService() {
        EqualizerService service = startByUpdateNotification();

        tap(R.id.notify_close);

        assertNull(shownNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(EqualizerService.isRunning());
    }

    @Test
    public void withHeadphonesAPresetPastTheCombinedLimitGoesThroughTheMainScreen() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // With a wired headset on and the volume at 0.5, a 60% boost passes the combined limit.
        // The tap then opens ActivityMain with 0.6 in KEY_INTENT_TARGET_BOOSTER, and the loudness
        // stays at 0.3.
        VolumeController.setVolume(0.5f, 0);
        startByUpdateNotification();

        tap(R.id.notify_boost_60);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertEquals(0.6f, main.getFloatExtra("KEY_INTENT_TARGET_BOOSTER", 0f), 0.001f);
        assertEquals(0.3f, EqualizerDataHelper.getInstance().getLoudness(), 0.001f);
    }
}
