/*
 * Holds the runtime view of one configured Product: its state code, a product details object, text
 * fields and a map of OfferInfo pricing entries. The price and period getters each look up the
 * entry stored under the product's plan id and return null, or 0 for micros, when none was put.
 * Other code fills it through setters. isReady reports whether the details and the needed offer
 * entries are present, and isPurchased maps the state code to a yes or no.
 */
package billing;

import android.util.Log;

import com.android.billingclient.api.o_2;

import java.util.HashMap;
import java.util.Map;

import app.util.AppLogger;

/**
 * 产品信息：商品配置、商品详情、状态以及各方案的价格信息
 */
public class ProductInfo {
    private final Product product;
    /**
     * Keyed by whatever id putOffer receives; the getters read only the product's plan id key,
     * while isReady also needs the offer id key.
     */
    private final Map offers;
    private String title;
    private String description;
    private int state;
    private o_2 productDetails;
    private String offerToken;

    public ProductInfo(Product product, int state) {
        this.offers = new HashMap<>();
        this.product = product;
        this.state = state;
    }

    /**
     * @return 方案对应优惠的优惠时长，无该优惠时为null
     */
    public String getOfferPeriod() {
        // Example: for a product with plan id "p1", only an entry put under "p1" is read here;
        // entries under other ids are ignored.
        OfferInfo price = (OfferInfo) this.offers.get(product.getPlanId());
        return price != null ? price.getOfferPeriod() : null;
    }

    /**
     * @return 方案对应优惠的免费试用时长，无该优惠时为null
     */
    public String getFreeTrialPeriod() {
        OfferInfo price = (OfferInfo) this.offers.get(product.getPlanId());
        return price != null ? price.getFreeTrialPeriod() : null;
    }

    public String getId() {
        return product.getProductId();
    }

    public long getPriceMicros() {
        OfferInfo price = (OfferInfo) this.offers.get(product.getPlanId());
        // Returns 0L when no entry exists, so a zero price and a missing entry look the same here.
        return price != null ? price.getPriceMicros() : 0L;
    }

    public String getPriceFormatted() {
        OfferInfo price = (OfferInfo) offers.get(product.getPlanId());
        return price != null ? price.getPriceFormatted() : null;
    }

    public String getCurrencyCode() {
        OfferInfo price = (OfferInfo) this.offers.get(product.getPlanId());
        return price != null ? price.getCurrencyCode() : null;
    }

    public o_2 getProductDetails() {
        return productDetails;
    }

    public Product getProduct() {
        return product;
    }

    public int getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return product.getType();
    }

    public boolean isReady() {
        // All three must hold: details set, and offer entries under both the plan id and the offer
        // id; when the two ids are equal, one entry covers both.
        return productDetails != null && offers.containsKey(product.getPlanId()) && offers.containsKey(product.getOfferId());
    }

    public boolean isPurchased() {
        // State codes 3 and 4 both count as purchased; the 1 that BillingManager sets on cancel
        // reads as not purchased.
        return state == 3 || state == 4;
    }

    /**
     * Replaces any earlier entry under the same id.
     */
    public void putOffer(String planId, OfferInfo offer) {
        offers.put(planId, offer);
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public void setProductDetails(o_2 skuDetails) {
        this.productDetails = skuDetails;
    }

    /**
     * Logs the change when AppLogger.DEBUG is set, then stores the code without any range check.
     */
    public void setState(int state) {
        if (AppLogger.DEBUG) {
            Log.i(BillingManager.class.getSimpleName(), "setProductState :" + getId() + " : " + state);
        }
        this.state = state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "mId='" + getId() + '\'' +
                ", mType='" + getType() + '\'' +
                ", mTitle='" + title + '\'' +
                ", mPriceFormatted='" + getCurrencyCode() + '\'' +
                ", mFreeTrialPeriod='" + getFreeTrialPeriod() + '\'' +
                ", mProductState=" + state +
                '}';
    }

    /**
     * Mutable price record for one plan or offer; its fields stay null or 0 until setters fill
     * them.
     */
    public static class OfferInfo {
        private String offerPeriod;
        private String freeTrialPeriod;          // 免费试用时长
        private String priceFormatted;
        private String introPrice;
        private long priceMicros;
        private String currencyCode;
        private int recurrenceMode;

        public OfferInfo() {
        }

        public String getOfferPeriod() {
            return offerPeriod;
        }

        public String getFreeTrialPeriod() {
            return freeTrialPeriod;
        }

        public long getPriceMicros() {
            return priceMicros;
        }

        public String getPriceFormatted() {
            return priceFormatted;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setIntroPrice(String introPrice) {
            this.introPrice = introPrice;
        }

        public void setOfferPeriod(String offerPeriod) {
            this.offerPeriod = offerPeriod;
        }

        public void setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public void setPriceMicros(long priceMicros) {
            this.priceMicros = priceMicros;
        }

        public void setPriceFormatted(String priceFormatted) {
            this.priceFormatted = priceFormatted;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }
    }
}
