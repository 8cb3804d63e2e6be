/*
 * Checks SimpleNativeAdActivity against a listener handed over through PendingIntentFlags under a
 * fixed name. With a listener, it reports opening, shows an empty ad container, and reports
 * closing when its close button is tapped. With none, it finishes during setup.
 */
package com.prisario.adv.shower.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import advert.AdvListenerAdapter;
import app.equalizer.res.R;
import app.util.PendingIntentFlags;

@RunWith(RobolectricTestRunner.class)
public class SimpleNativeAdActivityTest {

    @Test
    public void opensWithNoAdAndClosesOnItsCloseButton() {
        List<String> events = new ArrayList<>();
        // The listener is registered before the activity is built, so it is already in place when
        // setup runs.
        PendingIntentFlags.putNamedObject("com.prisario.ads.admob_native_listener", new AdvListenerAdapter() {
            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        SimpleNativeAdActivity activity = Robolectric.buildActivity(SimpleNativeAdActivity.class).setup().get();
        // No ad was loaded, so the container has no children, yet opening is already reported.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ads_container)).getChildCount());
        assertEquals(List.of("opened"), events);

        activity.findViewById(R.id.full_native_close).performClick();

        assertTrue(activity.isFinishing());
        // The close tap both finishes the activity and reports closing, after the open event.
        assertEquals(List.of("opened", "closed"), events);
    }

    @Test
    public void withoutAListenerItClosesAtOnce() {
        // This test registers no listener and expects the activity to finish during setup itself.
        SimpleNativeAdActivity activity = Robolectric.buildActivity(SimpleNativeAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
