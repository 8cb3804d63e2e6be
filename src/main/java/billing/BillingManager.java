/*
 * Runs in-app purchases through one lazily created shared instance that owns the config, a
 * BillingConnector, a PurchaseStateStore and a purchase client built once the connection is ready.
 * initialize must run first; it copies the config, connects and registers the products. A purchase
 * goes straight to the client when the connection is ready. Otherwise it is parked as one
 * PendingPurchase and replayed from onBillingReady after a reconnect. The callbacks
 * onPurchasesUpdated, onUpdate and onBillingReady feed results back, while queryDetails runs a
 * purchase check guarded by a flag and a 10 second timeout that ends in a toast.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import app.billing.BillingConnector;
import app.billing.PlayPurchaseClient;
import app.billing.PurchaseClient;
import app.billing.PurchaseStateStore;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.ListenerList;
import app.util.ToastUtils;
import com.lb.library.AppHolder;

public class BillingManager implements BillingConnector.Listener, PurchaseStateStore.Callback {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile BillingManager INSTANCE;
    private final BillingConfig mConfig;
    private final BillingConnector mConnection;
    private final PurchaseStateStore mStateHolder;
    private final ListenerList mStateList;
    /**
     * Posted with a delay by queryDetails and removed by showError; when it runs it reports code 5
     * through showError.
     */
    private final Runnable mResetDetailedTask;
    private final PurchaseClient.ClientCallback mClientCallback;
    private String mPurchaseSku;
    private PurchaseClient mPurchaseClient;
    /**
     * True while a queryDetails check is running; blocks a second check and is the only state in
     * which showError acts.
     */
    private boolean mQueryProductDetailsTag;
    private boolean mIsInitialized;
    /**
     * Set when queryDetails had to reconnect, so the next onBillingReady queries purchases with
     * the callback; that call clears it.
     */
    private boolean mQueryPurchasesTag;
    /**
     * Holds at most one waiting purchase; a newer launch replaces it.
     */
    private PendingPurchase mPendingPurchase;

    private BillingManager() {
        mResetDetailedTask = () -> onTimeout();
        mClientCallback = (code) -> showError(code);
        mStateList = new ListenerList();
        mStateHolder = new PurchaseStateStore(mStateList, this);
        mConnection = new BillingConnector(this);
        mConfig = BillingConfig.create();
    }

    /**
     * Thread Safety
     *
     * @return {@link BillingManager} 线程安全
     */
    public static BillingManager getInstance() {
        if (INSTANCE == null) {
            synchronized (BillingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingManager();
                }
            }
        }
        return INSTANCE;
    }

    private void onTimeout() {
        showError(5);
    }

    /**
     * Does nothing unless a check is running, so a timeout or callback after the check ended shows
     * no toast. Clearing both flags and removing the timeout task ends the check before the
     * message is shown.
     */
    private void showError(int errorCode) {
        if (!mQueryProductDetailsTag) {
            return;
        }
        mQueryProductDetailsTag = false;
        mQueryPurchasesTag = false;
        BackgroundExecutor.getInstance().remove(mResetDetailedTask);
        ToastUtils.show(AppHolder.getInstance().getApplication(), isSubscriptionSupported() ? MessageIds.messageSubscriptionUnsupported :
                (errorCode == 0 ? MessageIds.messageNotPurchased : MessageIds.messageProductNotFound));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List purchases) {
        if (AppLogger.DEBUG) {
            Log.i(BillingManager.class.getSimpleName(),
                    "onBillingPurchasesUpdated billingResult:" + billingResult + " list:" + purchases);
        }
        if (mPurchaseClient == null) {
            return;
        }

        // Codes 0, 7 and 1 are handled as labelled; any other code is judged by the stored state
        // of the pending sku.
        switch (billingResult.getResponseCode()) {
            case 0: // OK
                // An OK result with no purchases triggers a fresh query instead of handling an
                // empty list.
                if (purchases == null || purchases.isEmpty()) {
                    mPurchaseClient.queryPurchases(false, null);
                } else {
                    mPurchaseClient.handlePurchases(purchases);
                    clearPendingSku();
                }
                break;

            case 7: // ITEM_ALREADY_OWNED
                // Refreshes purchases so the stored state catches up with the owned item, then
                // drops the pending sku.
                mPurchaseClient.queryPurchases(false, null);
                clearPendingSku();
                break;

            case 1: // USER_CANCELED
                cancelPendingPurchase();
                break;
            default:
                // Example: if a launch of "plan_a" fails with another code but the store already
                // records it as purchased, the sku is just cleared; otherwise
                // cancelPendingPurchase sets its state to 1.
                boolean purchased = mPurchaseSku != null && getProductInfo(mPurchaseSku).isPurchased();
                if (purchased) {
                    clearPendingSku();
                } else {
                    cancelPendingPurchase();
                }
                break;
        }
    }

    @Override
    public void onUpdate() {
        if (AppLogger.DEBUG) {
            Log.i(BillingManager.class.getSimpleName(), "onDetailsTimeout");
        }
        // Needs both a client and a ready connection; otherwise the next onBillingReady does the
        // query.
        if (mPurchaseClient != null && mConnection.isReady()) {
            mPurchaseClient.queryDetails();
        }
    }

    @Override
    public void onBillingReady() {
        if (mPurchaseClient == null) {
            mPurchaseClient = new PlayPurchaseClient(mStateHolder);
        }
        if (AppLogger.DEBUG) {
            Log.i(BillingManager.class.getSimpleName(),
                    "onBillingClientReady: " + mPurchaseClient.getClass().getSimpleName());
        }
        mPurchaseClient.queryDetails();
        // Read and cleared before querying, so only the first ready event after a queryDetails
        // reconnect passes the callback.
        boolean queryPurchases = mQueryPurchasesTag;
        mQueryPurchasesTag = false;
        mPurchaseClient.queryPurchases(queryPurchases, queryPurchases ? mClientCallback : null);

        // Runs last so a parked purchase starts after details and purchases were requested.
        launchPendingPurchase();
    }

    public void onConnectionRestored() {
        if (mConnection.isReady()) {
            onBillingReady();
        }
    }

    ////////////////////////////////////////public////////////////////////////////////////

    public void clearPendingSku() {
        mPurchaseSku = null;
    }

    /**
     * 启动购买
     */
    public void launchPurchase(Activity activity, String planId) {
        launchPurchaseWithOffer(activity, null, planId);
    }

    /**
     * 启动购买
     */
    public void launchPurchaseWithOffer(Activity activity, String offerId, String planId) {
        launchPurchaseFlow(activity, offerId, planId, 1);
    }

    public void launchPurchaseFlow(Activity activity, String offerId, String planId, int prorationMode) {
        // Returns silently when either the store or the product info says the plan is purchased,
        // so no flow starts for an owned item.
        if (isPurchased(planId) || getProductInfo(planId).isPurchased()) {
            return;
        }
        // Recorded before launching so onPurchasesUpdated and cancelPendingPurchase know which sku
        // a result refers to.
        mPurchaseSku = planId;

        if (mConnection.isReady() && mPurchaseClient != null) {
            mPurchaseClient.launchPurchaseFlow(activity, offerId, planId, prorationMode);
        } else {
            // Keeps the Activity until the reconnect completes; an earlier parked purchase is
            // overwritten.
            mPendingPurchase = new PendingPurchase(activity, offerId, planId, prorationMode);
            mConnection.reconnect();
        }
    }

    private void launchPendingPurchase() {
        PendingPurchase pendingPurchase = mPendingPurchase;
        if (pendingPurchase == null) {
            return;
        }

        // Cleared first so the replay runs once; it is put back if the connection is still not
        // ready.
        mPendingPurchase = null;
        if (mConnection.isReady() && mPurchaseClient != null) {
            mPurchaseSku = pendingPurchase.planId;
            mPurchaseClient.launchPurchaseFlow(pendingPurchase.activity,
                    pendingPurchase.offerId,
                    pendingPurchase.planId,
                    pendingPurchase.prorationMode);
        } else {
            mPendingPurchase = pendingPurchase;
        }
    }

    public void cancelPendingPurchase() {
        // Copy then clear, so the sku is dropped even when its state is left unchanged.
        String sku = mPurchaseSku;
        clearPendingSku();
        if (sku == null) {
            return;
        }
        // Only a sku not yet purchased is set to state 1, so this never downgrades an owned
        // product.
        if (!getProductInfo(sku).isPurchased()) {
            mStateHolder.setPurchaseState(sku, 1, null);
        }
    }

    public BillingConnector getConnection() {
        return mConnection;
    }

    public BillingConfig getConfig() {
        return mConfig;
    }

    public ProductInfo getProductInfo(String sku) {
        return mStateHolder.getProductState(sku);
    }

    /**
     * 初始化配置，确保只会执行一次
     *
     * @param config 配置
     */
    public void initialize(BillingConfig config) {
        if (mIsInitialized) {
            return;
        }
        mIsInitialized = true;

        mConfig.copyFrom(config);
        // Throws only when AppLogger.DEBUG is set; otherwise initialization goes on with an empty
        // key.
        if (TextUtils.isEmpty(mConfig.getPublicKey()) && AppLogger.DEBUG) {
            throw new IllegalArgumentException("The public key cannot be null");
        }

        mConnection.connect();

        // When addProductDetails returns true and the connector is already ready, the first detail
        // and purchase queries start here instead of waiting for a connector callback.
        if (mStateHolder.addProductDetails(mConfig.getProducts()) && mConnection.isReady()) {
            onBillingReady();
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isPurchased(String sku) {
        return mStateHolder.isPurchased(sku);
    }

    public boolean isSubscriptionSupported() {
        return mStateHolder.hasAnyPurchase();
    }

    public ListenerList getStateList() {
        return mStateList;
    }

    /**
     * 查询购买状态，结束或超时后弹出提示
     */
    public void queryDetails() {
        if (!mIsInitialized) {
            // 初始化操作未完成
            ToastUtils.show(AppHolder.getInstance().getApplication(), MessageIds.messageNotReady);
            return;
        }

        // Further calls do nothing until showError ends the check, through mClientCallback or the
        // timeout.
        if (mQueryProductDetailsTag) {
            return;
        }
        mQueryProductDetailsTag = true;

        // 10 * 1000 ms is a 10 second limit; if nothing ends the check first, onTimeout calls
        // showError(5).
        BackgroundExecutor.getInstance().postDelayed(mResetDetailedTask, 10 * 1000);

        if (mPurchaseClient == null) {
            mPurchaseClient = new PlayPurchaseClient(mStateHolder);
        }
        // When not connected, the purchase query is deferred to onBillingReady through
        // mQueryPurchasesTag.
        if (!mConnection.isReady()) {
            mQueryPurchasesTag = true;
            mConnection.reconnect();
        } else {
            mPurchaseClient.queryPurchases(true, mClientCallback);
        }
    }

    /**
     * Snapshot of one launchPurchaseFlow call, kept until the connection is ready.
     */
    private static final class PendingPurchase {
        final Activity activity;
        final String offerId;
        final String planId;
        final int prorationMode;

        PendingPurchase(Activity activity, String offerId, String planId, int prorationMode) {
            this.activity = activity;
            this.offerId = offerId;
            this.planId = planId;
            this.prorationMode = prorationMode;
        }
    }
}
