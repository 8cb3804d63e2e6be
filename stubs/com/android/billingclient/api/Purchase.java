// Stand-in for Google Play Billing (not served): a purchase as Play reports it. Only a test's own call
// (app.billing.BillingConnector.setPurchased) makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;

    /**
     * Play's Purchase is built from purchase JSON and a signature.
     */
    public Purchase(String productId) {
        products = Collections.singletonList(productId);
    }

    public List<String> getProducts() {
        return products;
    }
}
