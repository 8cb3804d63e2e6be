/*
 * Holds the message identifiers that BillingManager passes to ToastUtils.show; the fields are
 * mutable statics.
 */
package billing;

public abstract class MessageIds {
    public static int messageRestored = 2131821602;
    public static int messageProductNotFound = 2131821627;
    public static int messageNotPurchased = 2131821628;
    public static int messageNotReady = 2131821629;
    public static int messageSubscriptionUnsupported = 2131821631;
}
