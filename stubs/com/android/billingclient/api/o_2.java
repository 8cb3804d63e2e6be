// Stand-in for Google Play Billing's product details (not served), under the obfuscated name the code
// imports. Play is not reached, so none exist unless a test adds them (app.billing.BillingConnector.setProductDetails).
package com.android.billingclient.api;

public final class o_2 {
    private final String productId;
    private final String formattedPrice;
    private final long priceMicros;
    private final String currencyCode;

    public o_2(String productId, String formattedPrice, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
