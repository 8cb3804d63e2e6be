package com.prisario.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import app.equalizer.res.R;
import y4.VivoTipFragment;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizationActivityTest {

    /**
     * Reads a view's text by id; this throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps Next, then drains the main looper so the page change and the new tip text land before
     * the next assertion.
     */
    private static void next(Activity activity) {
        activity.findViewById(R.id.batteryNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGuideFromTheFaqPagesThroughItsTipsThenOpensSettingsAndClosesOnceExempt() {
        // The manufacturer picks the list of tips; this brand gets two pages that end in the app
        // details settings screen.
        ShadowBuild.setManufacturer("OPPO");
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        // Clears the fast-click guard so the FAQ action is not dropped as a repeated tap.
        ActivityFaqTest.nextTap();
        faq.onFirstActionClick();
        Intent guide = shadowOf(faq).getNextStartedActivity();
        assertEquals(BatteryOptimizationActivity.class.getName(), guide.getComponent().getClassName());

        BatteryOptimizationActivity activity = Robolectric.buildActivity(BatteryOptimizationActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.batteryTipOpenBattery), text(activity, R.id.batteryTip));
        assertEquals("1", text(activity, R.id.batteryPageNumber));
        assertEquals(View.GONE, activity.findViewById(R.id.batteryPrev).getVisibility());

        next(activity);
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.batteryPager)).getCurrentItem());
        assertEquals(activity.getString(R.string.batteryTipAllowBackground), text(activity, R.id.batteryTip));
        assertEquals(activity.getString(R.string.batteryOpenSettings), text(activity, R.id.batteryNext));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batteryPrev).getVisibility());

        // Next on the last page opens settings for a result instead of paging further.
        next(activity);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(188, settings.requestCode);
        // The exemption is granted before the result comes back, because the guide closes only
        // when the app is exempt on return.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vivoGetsThreeVivoTipsAndItsPowerSavingScreen() {
        // On this brand there are three pages, and the last one opens the vendor's own
        // power-saving screen.
        ShadowBuild.setManufacturer("vivo");
        BatteryOptimizationActivity activity = Robolectric.buildActivity(BatteryOptimizationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = activity.findViewById(R.id.batteryPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof VivoTipFragment);

        // Two taps reach the third and last page.
        next(activity);
        next(activity);
        assertEquals(activity.getString(R.string.batteryTipVivoAllow), text(activity, R.id.batteryTip));
        next(activity);
        Intent vendor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.iqoo.powersaving.PowerSavingManagerActivity", vendor.getComponent().getClassName());
    }
}
