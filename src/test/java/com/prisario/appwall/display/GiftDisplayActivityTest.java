package com.prisario.appwall.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prisario.appwall.GiftEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import advert.AdvListenerAdapter;
import app.equalizer.res.R;

@RunWith(RobolectricTestRunner.class)
public class GiftDisplayActivityTest {

    @Test
    public void theGiftScreenReportsOpenedAndClosedLikeAnAd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        GiftDisplayActivity.Z(host, new GiftEntity(), new AdvListenerAdapter() {
            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        Intent next = shadowOf(host).getNextStartedActivity();
        ActivityController<GiftDisplayActivity> controller = Robolectric.buildActivity(GiftDisplayActivity.class, next).setup();
        assertEquals(List.of("opened"), events);

        controller.get().findViewById(R.id.gift_dialog_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("opened", "closed"), events);
    }
}
