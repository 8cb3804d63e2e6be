// Stand-in for the maker's Play Billing connection (not served). It reaches no store: connect() turns
// ready on the main thread, Play holds no purchase and no product details, and nothing is ever bought by
// itself. Only a test's own call (setPurchased, setProductDetails, clearPurchases) changes that; a purchase
// then arrives through Listener.onPurchasesUpdated as Play's would.
package app.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.o_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingConnector {
    static final List<Purchase> PURCHASES = new ArrayList<>();
    static final List<o_2> PRODUCT_DETAILS = new ArrayList<>();
    private static BillingConnector instance;
    private final Listener listener;
    private boolean ready;

    public BillingConnector(Listener listener) {
        this.listener = listener;
        instance = this;
    }

    public boolean isReady() {
        return ready;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                ready = true;
                listener.onBillingReady();
            }
        });
    }

    public void reconnect() {
        if (!ready) {
            connect();
        }
    }

    /** Test hook: the user completes the purchase of productId. */
    public static void setPurchased(String productId) {
        Purchase purchase = new Purchase(productId);
        PURCHASES.add(purchase);
        if (instance != null) {
            instance.listener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
        }
    }

    /** Test hook: every purchase is gone (refunded); Play reports OK with no list. */
    public static void clearPurchases() {
        PURCHASES.clear();
        if (instance != null) {
            instance.listener.onPurchasesUpdated(new BillingResult(0), Collections.emptyList());
        }
    }

    /** Test hook: Play knows these details; they are answered from the next details query on. */
    public static void setProductDetails(o_2 details) {
        PRODUCT_DETAILS.add(details);
    }

    public interface Listener {
        void onPurchasesUpdated(BillingResult billingResult, List purchases);

        void onBillingReady();
    }
}
