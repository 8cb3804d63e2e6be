/*
 * Checks ActivitySubscriptionManager's expandable sections and buy button, and that the pad
 * variant switches its flipper when a purchase arrives. Purchases are driven through
 * BillingConnector and delivered by idling the main looper. tearDown clears them so no purchase
 * carries into the next test.
 */
package com.prisario.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.equalizer.activity.pad.ActivitySubscriptionManagerPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.BillingConnector;
import app.equalizer.AppConfig;
import app.equalizer.res.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionManagerTest {

    @After
    public void tearDown() {
        BillingConnector.clearPurchases();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sectionsExpandOnTapAndBuyOpensThePurchaseScreen() {
        ActivitySubscriptionManager activity = Robolectric.buildActivity(ActivitySubscriptionManager.class).setup().get();
        // With no purchase, the flipper shows page 1. The pad test expects page 0 once a purchase
        // arrives.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.subscriptionFlipper)).getDisplayedChild());
        View monthlyDetail = activity.findViewById(R.id.subscriptionMonthlyDetail);
        TextView yearlyDetail = activity.findViewById(R.id.subscriptionYearlyDetail);
        TextView lifetimeDetail = activity.findViewById(R.id.subscriptionLifetimeDetail);
        // Monthly starts expanded, while yearly and lifetime start collapsed.
        assertEquals(View.VISIBLE, monthlyDetail.getVisibility());
        assertEquals(View.GONE, yearlyDetail.getVisibility());
        assertEquals(View.GONE, lifetimeDetail.getVisibility());

        activity.findViewById(R.id.subscriptionMonthlyOption).performClick();
        activity.findViewById(R.id.subscriptionYearlyOption).performClick();
        activity.findViewById(R.id.subscriptionLifetimeOption).performClick();
        // Each tap toggles its own section. Monthly closes, and yearly stays open after lifetime
        // is tapped, so opening one section does not close another.
        assertEquals(View.GONE, monthlyDetail.getVisibility());
        assertEquals(View.VISIBLE, yearlyDetail.getVisibility());
        // The yearly detail text carries exactly one link span.
        assertEquals(1, ((Spanned) yearlyDetail.getText()).getSpans(0, yearlyDetail.length(), URLSpan.class).length);
        assertTrue(lifetimeDetail.getText().toString().contains(AppConfig.getFeedbackEmail()));

        activity.findViewById(R.id.subscriptionMonthlyBuy).performClick();
        // Buy starts the purchase screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBillingPurchase.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void padShowsThePurchasedPageWhenAPurchaseArrives() {
        ActivitySubscriptionManagerPad activity = Robolectric.buildActivity(ActivitySubscriptionManagerPad.class).setup().get();
        // A lifetime purchase arrives after the pad screen is set up; idling delivers it.
        BillingConnector.setPurchased("volumeboostergreen_lifetime_vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.subscriptionFlipper)).getDisplayedChild());
    }
}
