/*
 * Drives ActivityFaq through its cards, reached from the settings screen, and checks which
 * permission request or settings screen each action starts. Every tap goes through nextTap, so
 * ClickThrottle accepts it. The card helper scrolls a position into view so its holder is bound.
 * nextRequest skips the permission-dialog intents Robolectric records as started activities. The
 * helpers are package-visible, and ActivityFeedbackTest reuses nextTap.
 */
package com.prisario.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.equalizer.res.R;
import app.util.ClickThrottle;

@RunWith(RobolectricTestRunner.class)
public class ActivityFaqTest {

    /**
     * Lets ClickThrottle accept the next tap. Its last-tap time is static, so it outlives the
     * clock Robolectric restarts for each test.
     */
    static void nextTap() {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTickTime", 0L);
        // Zeroing the stored time and then moving the clock on by a second puts the next tap well
        // after the last one recorded.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    static View card(ActivityFaq faq, int position) {
        RecyclerView list = faq.findViewById(R.id.faqList);
        // Scrolling first makes the list bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for one that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity started for a result, past the system permission dialogs. */
    static ShadowActivity.IntentForResult nextRequest(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            // Each call consumes one recorded intent. The loop drops permission-dialog intents and
            // returns the first other intent, or null once none is left.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()));
        return next;
    }

    static ActivityFaq openFromSettings() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        nextTap();
        settings.findViewById(R.id.settingFaq).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The settings screen must start ActivityFaq; its intent then builds the activity, as a
        // real start would.
        assertEquals(ActivityFaq.class.getName(), next.getComponent().getClassName());
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return faq;
    }

    @Test
    public void faqOpensFromSettingsAndEachCardActionStartsItsRequest() {
        ActivityFaq faq = openFromSettings();
        ShadowActivity shadow = shadowOf(faq);
        // With notifications off, the first card's first action asks for the notification
        // permission.
        shadowOf(faq.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        nextTap();
        // The fifth card's first action opens the purchase screen.
        card(faq, 4).findViewById(R.id.first_permission).performClick();
        assertEquals(ActivityBillingPurchase.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        View first = card(faq, 0);
        first.findViewById(R.id.toggle_area).performClick();
        // Tapping the toggle area shows the first card's checked view.
        assertEquals(View.VISIBLE, first.findViewById(R.id.checked_view).getVisibility());
        nextTap();
        first.findViewById(R.id.first_permission).performClick();
        // The notification permission is asked for with request code 12580, which the test pins.
        assertEquals(12580, shadow.getLastRequestedPermission().requestCode);
        assertEquals("android.permission.POST_NOTIFICATIONS", shadow.getLastRequestedPermission().requestedPermissions[0]);

        nextTap();
        first.findViewById(R.id.second_permission).performClick();
        ShadowActivity.IntentForResult battery = nextRequest(faq);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        // The battery-exemption screen is started for a result with request code 12, past any
        // permission intents nextRequest skips.
        assertEquals(12, battery.requestCode);

        nextTap();
        // The third action is called directly, not tapped, yet it is preceded by nextTap like the
        // tapped ones.
        faq.onThirdActionClick();
        assertEquals(12620, shadow.getLastRequestedPermission().requestCode);
        assertEquals("android.permission.RECORD_AUDIO", shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void anExemptAppShowsItsStatusAndIsNotAskedAgain() {
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        shadowOf(faq.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(faq.getPackageName(), true);
        // refreshAdapter makes the cards read the exemption, which was set after the activity was
        // built.
        faq.refreshAdapter();
        View first = card(faq, 0);
        assertEquals(faq.getString(R.string.status_enabled), ((android.widget.TextView) first.findViewById(R.id.second_permission)).getText().toString());

        nextTap();
        first.findViewById(R.id.second_permission).performClick();
        assertEquals(faq.getString(R.string.featureAlreadyEnabled), ShadowToast.getTextOfLatestToast());
        // A toast is shown and no request follows it.
        assertNull(nextRequest(faq));
    }

    @Test
    public void theCardsAdapterAlsoServesASecondList() {
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        RecyclerView other = new RecyclerView(faq);
        other.setLayoutManager(new LinearLayoutManager(faq));
        other.setAdapter(((RecyclerView) faq.findViewById(R.id.faqList)).getAdapter());
        // Attaching the shared adapter to a second list and then detaching it must not throw; the
        // test asserts nothing else.
        other.setAdapter(null);
    }

    @Test
    public void aMicrophoneDenialWithoutDialogOpensAppSettingsOnlyWhenInstant() {
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        String[] mic = {"android.permission.RECORD_AUDIO"};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        faq.requestRecordAudioPermission();
        // A denial answered with no time passing since the request leads to the app's own details
        // screen.
        faq.onRequestPermissionsResult(12620, mic, denied);
        ShadowActivity.IntentForResult settings = nextRequest(faq);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + faq.getPackageName(), settings.intent.getDataString());

        faq.requestRecordAudioPermission();
        // Two seconds between request and denial: this time no settings screen follows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        faq.onRequestPermissionsResult(12620, mic, denied);
        assertNull(nextRequest(faq));
    }
}
