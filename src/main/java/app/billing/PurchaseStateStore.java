package app.billing;

import com.android.billingclient.api.o_2;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ListenerList;
import billing.Product;
import billing.ProductCallback;
import billing.ProductInfo;

/**
 * In-memory state of the configured products (nothing is persisted). Changes reach the
 * {@link ProductCallback} items of the list: flag 1 = details, flag 2 = purchase state.
 */
public class PurchaseStateStore {
    /**
     * LinkedHashMap keeps insertion order, which is the order getProducts returns.
     */
    private final Map<String, ProductInfo> products = new LinkedHashMap<>();
    private final ListenerList listeners;
    private final Callback callback;

    public PurchaseStateStore(ListenerList listeners, Callback callback) {
        this.listeners = listeners;
        this.callback = callback;
    }

    /**
     * Never null: an unknown sku gets a fresh, unstored info in state 0.
     */
    public ProductInfo getProductState(String sku) {
        ProductInfo info = products.get(sku);
        // The fresh info is not stored, so a setPurchaseState for that sku still does nothing.
        return info != null ? info : new ProductInfo(Product.ofInApp(sku), 0);
    }

    public Collection<ProductInfo> getProducts() {
        // A live view of the map, not a copy: later additions show up in it.
        return products.values();
    }

    /**
     * Adds the products not known yet; when any was added their details are asked for.
     */
    public boolean addProductDetails(List items) {
        boolean added = false;
        for (Object item : items) {
            Product product = (Product) item;
            // A duplicate product id keeps the first info and its state.
            if (!products.containsKey(product.getProductId())) {
                products.put(product.getProductId(), new ProductInfo(product, 0));
                added = true;
            }
        }
        if (added) {
            // Called only when something new was added.
            callback.onUpdate();
        }
        return added;
    }

    /**
     * Stores the details of a known product with its price under both its plan and offer id.
     */
    public void setProductDetails(o_2 details, ProductInfo.OfferInfo offer) {
        ProductInfo info = products.get(details.getProductId());
        // Details of a product not configured here are dropped.
        if (info == null) {
            return;
        }
        info.setProductDetails(details);
        // Stored under both ids so a lookup by either finds the price. Equal ids just store the
        // same offer twice.
        info.putOffer(info.getProduct().getPlanId(), offer);
        info.putOffer(info.getProduct().getOfferId(), offer);
        dispatch(1, info);
    }

    /**
     * Sets the state of a known product; listeners hear of it only when it changed.
     */
    public void setPurchaseState(String sku, int state, Object purchase) {
        ProductInfo info = products.get(sku);
        // An unknown sku or the same state again dispatches nothing.
        if (info == null || info.getState() == state) {
            return;
        }
        info.setState(state);
        dispatch(2, info);
    }

    public boolean isPurchased(String sku) {
        return getProductState(sku).isPurchased();
    }

    public boolean hasAnyPurchase() {
        for (ProductInfo info : products.values()) {
            if (info.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    private void dispatch(int flags, ProductInfo info) {
        // Every listener gets every change; each one checks the flags itself.
        listeners.dispatchAll(item -> ((ProductCallback) item).onResult(flags, info));
    }

    public interface Callback {
        void onUpdate();
    }
}
