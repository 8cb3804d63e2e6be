// Stand-in for Google Play Billing (not served): the result of a billing call, reduced to its response code.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /**
     * Play's BillingResult also carries a debug message.
     */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
