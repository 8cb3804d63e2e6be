package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingConnector;
import app.equalizer.AppConfig;
import eventbus.EventBus;
import subscribe.SubscriptionEventAnnotation;

@RunWith(RobolectricTestRunner.class)
public class EqualizerBillingHelperTest {

    @Test
    public void billingStateIsPostedOnceForEachChangeOfPremium() {
        List<BillingState> events = new ArrayList<>();
        Object subscriber = new Object() {
            @SubscriptionEventAnnotation
            public void onBillingState(BillingState state) {
                events.add(state);
            }
        };
        EventBus.getInstance().register(subscriber);
        try {
            // The connection the application started turns ready.
            shadowOf(Looper.getMainLooper()).idle();
            BillingConnector.setPurchased("volumeboostergreen_lifetime_vip");
            BillingConnector.setPurchased("volumeboostergreen_subs_month");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
            assertTrue(AppConfig.purchased);

            BillingConnector.clearPurchases();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, events.size());
            assertFalse(AppConfig.purchased);
        } finally {
            EventBus.getInstance().unregister(subscriber);
            BillingConnector.clearPurchases();
        }
    }
}
