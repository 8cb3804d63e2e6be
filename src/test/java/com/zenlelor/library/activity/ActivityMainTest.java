/*
 * Robolectric tests that drive the main screen through its views, as a user would, and check what
 * each action leaves behind: the music stream volume, the saved boost fraction, and the gain of
 * the live DynamicsProcessing effect. setUp registers a dynamics effect with ShadowAudioEffect,
 * clears static singletons by reflection and sets the stream to 6, which several tests use as
 * their baseline. Each test opens screens through start(), which records every controller so
 * tearDown can close them before the statics are cleared again. idle() moves the paused main
 * looper's clock forward so that posted work runs, and dynamics() reaches the effect behind its
 * wrapper through a private method.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.audio.effect.AbstractEffect;
import app.audio.effect.DynamicsEffect;
import app.audio.effect.EqualizerEngine;
import app.equalizer.res.R;
import app.equalizer.util.AppSettings;
import app.equalizer.util.FastClickChecker;
import app.floatwindow.FloatingWindow;
import app.theme.ThemeManager;
import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import audio.VolumeMonitor;
import com.zenlelor.library.view.EqualizerSingleGroup;
import volume.VolumeController;

/**
 * The main screen's jobs, through its views as a user touches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityMainTest {

    /**
     * Every controller that start() builds, in order; tearDown closes all of them, so a test that
     * closes one itself must also remove it from this list, or it is closed twice.
     */
    private final List<ActivityController<ActivityMain>> started = new ArrayList<>();
    /**
     * The Application's AudioManager. The music stream level of 6 set in setUp is the value the
     * mute test expects back and the one the volume-key test steps up to 7.
     */
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        // The device offers DynamicsProcessing, which carries the boost (engine type 1).
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING.toString(),
                "e0e6539b-1781-7261-676f-6d7573696340", AudioEffect.EFFECT_INSERT, "Dynamics", "test"));
        freshProcess();
        audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // A flags value of 0 changes the level without showing the system volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
    }

    @After
    public void tearDown() throws Exception {
        // Every screen is moved back through pause, stop and destroy before the statics are
        // cleared, so nothing left running holds singletons that the next test would reuse.
        for (ActivityController<ActivityMain> controller : started) {
            controller.pause().stop().destroy();
        }
        freshProcess();
    }

    @Test
    public void boostSliderSetsTheBoostGainAndANewStartShowsIt() throws Exception {
        ActivityMain main = start();
        SeekBar boost = main.findViewById(R.id.preset_boost);
        // A drag to 40% of the track gives progress 40 on a 0–100 bar, and the pref stores the
        // fraction 0.4.
        drag(boost, 0.4f);
        // 200 ms lets the work posted by the slider's listener run before the state is read.
        idle(200);

        assertEquals(40, boost.getProgress());
        assertEquals(0.4f, EqualizerPrefs.getLoudnessProgress(), 0.001f);
        // The effect's unit: percent of EqualizerDataHelper.getMaxVolume() dB.
        assertEquals(0.4f * EqualizerDataHelper.getMaxVolume(), dynamics(EqualizerEngine.getInstance().getDynamics()).getInputGainByChannelIndex(0), 0.01f);

        // Closing the first screen and clearing the two settings caches makes the next start read
        // the boost back from storage, so "40" can only come from the saved value; removing the
        // controller keeps tearDown from closing it again.
        started.remove(0).pause().stop().destroy();
        resetCaches();
        ActivityMain again = start();
        assertEquals(40, ((SeekBar) again.findViewById(R.id.preset_boost)).getProgress());
        // The preset_concert text shows the boost as a whole percent.
        assertEquals("40%", ((TextView) again.findViewById(R.id.preset_concert)).getText().toString());
    }

    @Test
    public void presetSetsBothSliders() throws Exception {
        ActivityMain main = start();
        EqualizerSingleGroup group = main.findViewById(R.id.equalizer_single_group);
        // Preset item 2 sets the volume slider (preset_camber) to 100 and the boost to 75;
        // progress 100 on the volume slider means the stream's maximum level.
        group.getItem(2).performClick();
        idle(200);

        assertEquals(100, ((SeekBar) main.findViewById(R.id.preset_camber)).getProgress());
        assertEquals(75, ((SeekBar) main.findViewById(R.id.preset_boost)).getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(group.getItem(2).isSelected());
    }

    @Test
    public void muteSetsVolumeToZeroAndASecondTapBringsItBack() throws Exception {
        ActivityMain main = start();
        View mute = main.findViewById(R.id.equalizer_mute);
        mute.performClick();
        idle(200);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mute.isSelected());

        // A later tap, past the screen's 500 ms double-tap guard (wall clock).
        Thread.sleep(510);
        mute.performClick();
        idle(200);
        // The second tap restores the level saved before the mute, 6, and clears the selected
        // state.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(mute.isSelected());
    }

    @Test
    public void volumeSliderSetsTheMusicStream() throws Exception {
        ActivityMain main = start();
        // On this screen preset_camber is the volume slider and preset_custom shows its percent.
        SeekBar volume = main.findViewById(R.id.preset_camber);
        drag(volume, 0.8f);
        idle(200);

        assertEquals(80, volume.getProgress());
        // 80% of the stream's maximum of 15 is 12 steps.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("80%", ((TextView) main.findViewById(R.id.preset_custom)).getText().toString());
    }

    @Test
    public void presetPastTheLimitAsksFirst() throws Exception {
        ActivityMain main = start();
        EqualizerSingleGroup group = main.findViewById(R.id.equalizer_single_group);
        // Preset item 3 goes past the volume limit, so it opens the "DialogMaxVolume" fragment and
        // changes nothing until the user confirms.
        group.getItem(3).performClick();
        idle(200);

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogMaxVolume");
        assertNotNull(dialog);
        // The stream level is still 6 and the item is not selected while the question is open.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(group.getItem(3).isSelected());

        // OK applies the preset: both sliders go to 100 and item 3 becomes selected.
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle(200);
        assertEquals(100, ((SeekBar) main.findViewById(R.id.preset_camber)).getProgress());
        assertEquals(100, ((SeekBar) main.findViewById(R.id.preset_boost)).getProgress());
        assertTrue(group.getItem(3).isSelected());
    }

    @Test
    public void resetDropsTheBoostAndReleasesTheEffects() throws Exception {
        ActivityMain main = start();
        // A 50% boost makes the dynamics effect live, so the reset below has something to release.
        drag(main.findViewById(R.id.preset_boost), 0.5f);
        idle(200);
        // The wrapper is kept from before the reset so that the same object can be checked for a
        // released effect afterwards.
        DynamicsEffect effect = EqualizerEngine.getInstance().getDynamics();
        assertNotNull(dynamics(effect));

        // Reset sets the saved boost to 0, releases the effect, leaves the data helper
        // uninitialized and finishes the screen.
        main.findViewById(R.id.equalizer_reset).performClick();
        idle(200);
        assertEquals(0f, EqualizerPrefs.getLoudnessProgress(), 0f);
        assertNull(dynamics(effect));
        assertFalse(EqualizerDataHelper.isInitialized());
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeKeysStepTheMusicStream() throws Exception {
        ActivityMain main = start();
        // true means the screen handled the key, and one press raises the stream by one step, from
        // 6 to 7.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        idle(200);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 7 of 15 steps is 46.67%, which rounds to "47%".
        assertEquals(Math.round(7 * 100f / 15) + "%", ((TextView) main.findViewById(R.id.preset_custom)).getText().toString());
    }

    @Test
    public void firstStartAsksForNotificationsAfterItsRationale() throws Exception {
        // With the rationale flag set, the screen shows its own dialog first and asks the system
        // for the permission only after the user taps allow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        ActivityMain main = start();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNotNull(findText(rationale.getWindow().getDecorView(), main.getString(R.string.notification_permission_title)));
        assertNull(shadowOf(main).getLastRequestedPermission());

        findText(rationale.getWindow().getDecorView(), main.getString(R.string.notification_permission_allow)).performClick();
        // Allow triggers the system request with request code 12580.
        assertEquals(12580, shadowOf(main).getLastRequestedPermission().requestCode);

        // Only the first start asks.
        ActivityMain again = start();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * text ignoring case, or null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ActivityMain start() {
        // setup() runs create, start, resume and makes the screen visible; the 300 ms idle then
        // runs the startup work the screen posts.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        started.add(controller);
        idle(300);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper's clock by the given time and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A finger put down on the bar at the given fraction of its track, then lifted.
     */
    private static void drag(View bar, float fraction) {
        // The x position is taken inside the padding. For example, with width 1000, padding 20 on
        // each side and fraction 0.4, x = 20 + 0.4 × 960 = 404; y is the bar's vertical middle.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        // All three events share one timestamp, so the down, move and up happen with no time in
        // between, at one point.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            // The event is recycled only after dispatch, since the bar reads it during
            // dispatchTouchEvent.
            event.recycle();
        }
    }

    /**
     * The live DynamicsProcessing behind the wrapper, null when released.
     */
    private static DynamicsProcessing dynamics(DynamicsEffect effect) throws Exception {
        // The method is declared on AbstractEffect, not on DynamicsEffect, so it is looked up
        // there; getDeclaredMethod does not search superclasses.
        Method method = AbstractEffect.class.getDeclaredMethod("getAudioEffect");
        method.setAccessible(true);
        return (DynamicsProcessing) method.invoke(effect);
    }

    /**
     * Each test is a new process with a new Application; the singletons on the main screen's path
     * that keep the previous one's context, stores, windows or clock are dropped (before and after).
     */
    private static void freshProcess() throws Exception {
        // The engine's effects are released before the statics are nulled, while the engine can
        // still reach them.
        EqualizerEngine.releaseAll();
        resetCaches();
        setStatic(EqualizerDataHelper.class, "instance", null);
        setStatic(EqualizerDataHelper.class, "initialized", false);
        setStatic(EqualizerDataHelper.class, "active", false);
        setStatic(VolumeController.class, "audioManager", null);
        setStatic(VolumeController.class, "volume", -1f);
        // Resetting the last click time to 0 lets the first tap of the next test pass the
        // double-tap guard.
        setStatic(FastClickChecker.class, "lastClickTime", 0L);
        setStatic(ThemeManager.class, "instance", null);
        setStatic(VolumeMonitor.class, "instance", null);
        setStatic(FloatingWindow.class, "instance", null);
        setStatic(FloatingWindow.class, "windowEnabled", false);
    }

    /**
     * Only the two settings caches are dropped, so a screen started again within a test re-reads
     * saved values while the engine and its effects stay as they are.
     */
    private static void resetCaches() throws Exception {
        setStatic(AppSettings.class, "instance", null);
        setStatic(EqualizerPrefs.class, "prefs", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField looks only at the class itself; a renamed or inherited field throws
        // NoSuchFieldException and fails the test.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // The field is looked up on the target's runtime class only, not on its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
