package app.billing2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.text.NumberFormat;
import java.util.Currency;

import app.equalizer.AppConfig;
import app.util.BitFlags;
import billing.BillingConfig;
import billing.BillingManager;
import billing.Product;
import billing.ProductCallback;
import billing.ProductInfo;
import eventbus.EventBus;

/**
 * The app's side of billing: its two products, the premium flags and the BillingState event.
 */
public abstract class EqualizerBillingHelper {
    /**
     * On a purchase-state change (flag 2) the premium flags follow; BillingState is posted only when
     * premium changed.
     */
    private static final ProductCallback STATE_LISTENER = (flags, info) -> {
        if (BitFlags.hasFlags(flags, 2)) {
            updatePremium();
        }
    };
    /**
     * Last premium state seen. It starts false, so the first update that finds a purchase posts
     * the event.
     */
    private static boolean premium;

    public static void initBilling() {
        // Added before initialize, so the first state change is heard.
        BillingManager.getInstance().getStateList().addItem(STATE_LISTENER);
        BillingManager.getInstance().initialize(BillingConfig.create()
                .addProduct(Product.ofInApp("volumeboostergreen_lifetime_vip"))
                .addProduct(Product.ofSubscription("volumeboostergreen_subs_month", "monthly", "monthly")));
    }

    /**
     * The one premium state: the lifetime or the monthly product is purchased.
     */
    public static boolean isPremium() {
        return BillingManager.getInstance().isPurchased("volumeboostergreen_lifetime_vip")
                || BillingManager.getInstance().isPurchased("volumeboostergreen_subs_month");
    }

    private static void updatePremium() {
        // Compared with the live state, so repeated dispatches post nothing.
        if (isPremium() == premium) {
            return;
        }
        // Flipping gives the value of isPremium(), since the two differed.
        premium = !premium;
        // All four AppConfig flags move together with premium.
        AppConfig.purchased = premium;
        AppConfig.isFreeUser = !premium;
        AppConfig.proEnabled = premium;
        AppConfig.enabled = premium;
        EventBus.getInstance().post(new BillingState());
    }

    /**
     * Opens the Chinese or the other url by the screen's language; without a browser the bundled
     * asset is shown in a dialog titled titleRes.
     */
    public static void openPrivacyPolicy(Activity activity, int titleRes, String asset, String assetCn,
                                         String url, String urlCn) {
        // Reads only the first locale of the configuration; getLocales needs API 24.
        boolean chinese = "zh".equals(activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chinese ? urlCn : url)));
        } catch (ActivityNotFoundException e) {
            WebView webView = new WebView(activity);
            webView.loadUrl("file:///android_asset/" + (chinese ? assetCn : asset));
            // The WebView is the dialog's whole content.
            new AlertDialog.Builder(activity).setTitle(titleRes).setView(webView).show();
        }
    }

    /**
     * The price times factor, in the product's currency.
     */
    public static String formatProductPrice(ProductInfo info, int factor) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Currency.getInstance throws for a code it does not know.
        format.setCurrency(Currency.getInstance(info.getCurrencyCode()));
        // Micros over 1,000,000: 1990000 micros with factor 12 gives 23.88, formatted in the
        // default locale.
        return format.format(info.getPriceMicros() * factor / 1000000.0);
    }

    /**
     * On return to the main screen purchases finished meanwhile are queried again and a purchase
     * queued while disconnected is started.
     */
    public static void handlePendingBilling(Activity activity) {
        BillingManager.getInstance().onConnectionRestored();
    }

    /**
     * A screen opened from the main one (the purchase page among them) finds a dropped connection
     * already reconnecting.
     */
    public static void onBaseActivityShown(Activity activity, ComponentName componentName) {
        // Reconnects only after initialization; a null component is ignored.
        if (componentName != null && BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance().getConnection().reconnect();
        }
    }
}
