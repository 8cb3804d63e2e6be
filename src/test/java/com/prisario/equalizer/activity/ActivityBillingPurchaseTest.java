/*
 * Exercises ActivityBillingPurchase against a billing layer steered through BillingConnector.
 * Product details, purchases and their removal are set by hand and delivered by idling the main
 * looper. Each test starts with details for a lifetime product and a monthly subscription. The
 * tests follow a purchase and its removal through the screen's pages and the static flags and
 * readers that report premium, and check the restore button's toasts.
 */
package com.prisario.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.billingclient.api.o_2;
import com.zenlelor.library.activity.ActivitySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.billing.BillingConnector;
import app.billing.PlayPurchaseClient;
import app.equalizer.AppConfig;
import app.equalizer.res.R;
import app.equalizer.util.AppSettings;
import app.equalizer.util.PurchaseManager;
import billing.BillingManager;
import display.AdDisplayHelper;

@RunWith(RobolectricTestRunner.class)
public class ActivityBillingPurchaseTest {
    private static final String LIFETIME = "volumeboostergreen_lifetime_vip";
    private static final String MONTH = "volumeboostergreen_subs_month";

    /** Billing has connected and knows no details; Play answers them from the next query on. */
    @Before
    public void setUp() {
        // Work already queued on the main looper runs before the product details are set.
        idle();
        BillingConnector.setProductDetails(new o_2(LIFETIME, "$9.99", 9_990_000L, "USD"));
        BillingConnector.setProductDetails(new o_2(MONTH, "$1.99", 1_990_000L, "USD"));
    }

    /** The next test is a new process: billing starts afresh and Play forgets the details. */
    @After
    public void tearDown() {
        // Clearing purchases and then idling delivers the removal while the current BillingManager
        // still exists. The singleton is dropped only afterwards.
        BillingConnector.clearPurchases();
        idle();
        ReflectionHelpers.setStaticField(BillingManager.class, "INSTANCE", null);
        // The details list is static, so without clearing it the products would already be known
        // when the next test starts.
        ReflectionHelpers.<List<?>>getStaticField(BillingConnector.class, "PRODUCT_DETAILS").clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityBillingPurchase open() {
        ActivityBillingPurchase activity = Robolectric.buildActivity(ActivityBillingPurchase.class).setup().get();
        // Idling after setup delivers the billing answers the activity asked for while being
        // created.
        idle();
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * The tests read page 0 as the purchase page and page 1 as the page shown once premium.
     */
    private static int page(ActivityBillingPurchase activity) {
        return ((ViewFlipper) activity.findViewById(R.id.contentFlipper)).getDisplayedChild();
    }

    @Test
    public void opensWithBothProductsAndTheirState() {
        ActivityBillingPurchase activity = open();
        View lifetime = activity.findViewById(R.id.planOption1);
        View month = activity.findViewById(R.id.planOption2);
        assertEquals(LIFETIME, lifetime.getTag());
        assertEquals("Lifetime", text(lifetime, R.id.planName));
        assertEquals("$9.99", text(lifetime, R.id.planPrice));
        // The lifetime card's label reads $19.98, exactly twice its $9.99 price. The monthly card
        // hides its label.
        assertEquals("$19.98", text(lifetime, R.id.planPriceLabel));
        assertEquals("Monthly", text(month, R.id.planName));
        assertEquals("$1.99", text(month, R.id.planPrice));
        assertEquals(View.GONE, month.findViewById(R.id.planPriceLabel).getVisibility());
        assertTrue(lifetime.isEnabled() && month.isEnabled());
        assertEquals(0, page(activity));
        // A positive height shows that the first page was actually laid out.
        assertTrue(((ViewFlipper) activity.findViewById(R.id.contentFlipper)).getCurrentView().getHeight() > 0);
    }

    @Test
    public void buyStartsTheFlowAndNothingBecomesPremium() {
        ActivityBillingPurchase activity = open();
        activity.findViewById(R.id.planOption2).performClick();
        activity.findViewById(R.id.purchase).performClick();
        idle();
        // The flow was launched for the monthly plan chosen by the tap on planOption2. Nothing
        // turns premium until a purchase arrives.
        assertEquals(MONTH, PlayPurchaseClient.getLaunchedPlanId());
        assertFalse(PurchaseManager.isPurchased());
        assertTrue(AppConfig.isFreeUser);
        assertEquals(0, page(activity));
    }

    @Test
    public void aPurchaseShowsTheVipPageAndEveryReaderAnswersPremium() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        View banner = settings.findViewById(R.id.vipBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ActivityBillingPurchase activity = open();
        // The purchase is delivered while the screen is open; idling passes it on.
        BillingConnector.setPurchased(MONTH);
        idle();
        // The settings screen, built separately, hides its banner too, so the change reaches
        // listeners outside the purchase screen.
        assertEquals(1, page(activity));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(AppConfig.purchased && !AppConfig.isFreeUser && AppConfig.proEnabled);
        // Every reader of premium state agrees after the purchase, not only the static flags
        // checked above.
        assertTrue(PurchaseManager.isPurchased() && AppSettings.getInstance().isPremium() && AdDisplayHelper.isAdsRemoved());

        // A refund (OK with no list) is re-queried and takes premium away again.
        BillingConnector.clearPurchases();
        idle();
        assertEquals(0, page(activity));
        assertTrue(AppConfig.isFreeUser && !PurchaseManager.isPurchased() && !AdDisplayHelper.isAdsRemoved());
    }

    @Test
    public void restoreToastsWhatItFoundOnce() {
        ActivityBillingPurchase activity = open();
        // With no purchase known, restore shows its toast once the looper is idled.
        activity.findViewById(R.id.retry).performClick();
        idle();
        assertEquals("No purchase found", ShadowToast.getTextOfLatestToast());

        BillingConnector.setPurchased(LIFETIME);
        activity.findViewById(R.id.retry).performClick();
        // Eleven seconds runs past the ten-second timeout mentioned below, so any toast from that
        // timeout would have been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Your purchase has been restored", ShadowToast.getTextOfLatestToast());
        // The ten-second timeout was cancelled by the answer, so no second toast followed.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
