package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billing.ProductInfo;

/**
 * A store client: queries product details and owned purchases into the state store and starts purchase
 * flows.
 */
public abstract class PurchaseClient {
    protected final PurchaseStateStore store;

    protected PurchaseClient(PurchaseStateStore store) {
        this.store = store;
    }

    public abstract void queryDetails();

    public abstract void queryPurchases(boolean showResult, ClientCallback callback);

    public abstract void launchPurchaseFlow(Activity activity, String offerId, String planId, int prorationMode);

    /**
     * Marks every product of the given purchases as purchased (state 3).
     */
    public void handlePurchases(List purchases) {
        // Raw list: an element that is not a Purchase throws ClassCastException.
        for (Object purchase : purchases) {
            for (String sku : ((Purchase) purchase).getProducts()) {
                // Each product of a multi-product purchase is marked on its own.
                store.setPurchaseState(sku, 3, purchase);
            }
        }
    }

    /**
     * On code 0 the owned list is the whole truth: products missing from it go to state 1. The
     * callback, if any, gets the code.
     */
    protected void onPurchasesQueried(int code, List purchases, ClientCallback callback) {
        // Only code 0 changes states; any other code leaves them untouched and only reaches the
        // callback.
        if (code == 0) {
            Set<String> owned = new HashSet<>();
            for (Object purchase : purchases) {
                owned.addAll(((Purchase) purchase).getProducts());
            }
            // Products absent from the list drop to state 1 before the owned ones are set to 3.
            for (ProductInfo info : store.getProducts()) {
                if (!owned.contains(info.getId())) {
                    store.setPurchaseState(info.getId(), 1, null);
                }
            }
            handlePurchases(purchases);
        }
        if (callback != null) {
            callback.onResult(code);
        }
    }

    public interface ClientCallback {
        void onResult(int code);
    }
}
