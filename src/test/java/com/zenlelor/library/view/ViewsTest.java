/*
 * Holds three separate view checks. PlayStateView must draw before layout has given it a size. A
 * GearSeekBar with max 100 must build one tick position per value from 0 through 100. An
 * AnimationSeekbar must freeze its animation while detached from the window and resume once it is
 * attached again.
 */
package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenlelor.library.view.seekbar.AnimationSeekbar;
import com.zenlelor.library.view.seekbar.GearSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.equalizer.res.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBarAnimationDrawsBeforeItHasASize() {
        // There is no assertion: the test passes as long as draw throws nothing on a view that was
        // never measured.
        new PlayStateView(context, null).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aGearSeekBarHasATickPerStep() {
        GearSeekBar bar = new GearSeekBar(context, Robolectric.buildAttributeSet().addAttribute(R.attr.max, "100").build());
        bar.layout(0, 0, 600, 100);
        // 101 ticks for max 100: one per step from 0 through 100 inclusive, computed once layout
        // gives the bar its 600 px width.
        assertEquals(101, ReflectionHelpers.<List>getField(bar, "tickPositions").size());
    }

    @Test
    public void theSeekBarAnimationStopsOffScreenAndGoesOnBackOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = activity.findViewById(android.R.id.content);
        AnimationSeekbar bar = new AnimationSeekbar(activity, null);
        root.addView(bar);
        root.removeView(bar);
        // The fraction read right after detaching is the reference. 500 ms of looper time while
        // detached must leave it unchanged, and the same time after reattaching must move it.
        float stopped = ReflectionHelpers.getField(bar, "animationFraction");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(stopped, ReflectionHelpers.<Float>getField(bar, "animationFraction"), 0f);

        root.addView(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(stopped, ReflectionHelpers.<Float>getField(bar, "animationFraction"), 0f);
    }
}
