// Stand-in for the maker's Play purchase client (not served). Queries answer what Play holds in the
// BillingConnector stand-in (nothing unless a test set it) with code 0; details arrive later on the main
// thread, as Play's do. A purchase flow opens no store page and reports nothing, so nothing becomes
// purchased by itself.
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.o_2;

import billing.ProductInfo;

public class PlayPurchaseClient extends PurchaseClient {
    private static String launchedPlanId;

    public PlayPurchaseClient(PurchaseStateStore store) {
        super(store);
    }

    @Override
    public void queryDetails() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (o_2 details : BillingConnector.PRODUCT_DETAILS) {
                ProductInfo.OfferInfo offer = new ProductInfo.OfferInfo();
                offer.setPriceFormatted(details.getFormattedPrice());
                offer.setPriceMicros(details.getPriceMicros());
                offer.setCurrencyCode(details.getCurrencyCode());
                store.setProductDetails(details, offer);
            }
        });
    }

    @Override
    public void queryPurchases(boolean showResult, ClientCallback callback) {
        onPurchasesQueried(0, BillingConnector.PURCHASES, callback);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String offerId, String planId, int prorationMode) {
        launchedPlanId = planId;
    }

    /** Test hook: the product whose purchase flow was started last, or null. */
    public static String getLaunchedPlanId() {
        return launchedPlanId;
    }
}
