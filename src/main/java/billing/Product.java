/*
 * Describes one purchasable item: a type string ("inapp" or "subs"), a product id, and the plan
 * and offer ids that select its pricing in ProductInfo. Instances come only from the three static
 * factories, and equals and hashCode rest on type and product id alone.
 */
package billing;

/**
 * 商品配置：类型、商品ID、方案ID与优惠ID
 */
public class Product {
    private final String mType;
    private final String mProductId;
    private final String mOfferId;
    private String mPlanId;
    private boolean mAcknowledged = false;

    private Product(String type, String productId, String planId, String offerId) {
        mType = type;
        mProductId = productId;
        mPlanId = planId;
        mOfferId = offerId;
    }

    /**
     * 一次性商品，方案ID与优惠ID均为固定值
     *
     * @param productId 商品的ID
     */
    public static Product ofInApp(String productId) {
        // Plan and offer ids get the same fixed value, so ProductInfo.isReady needs only one offer
        // entry for both.
        return new Product("inapp", productId, "unique_plan_id_inapp",
                "unique_plan_id_inapp");
    }

    /**
     * 一次性商品，指定方案与优惠
     * @param productId 商品ID
     * @param planId    方案ID
     * @param offerId   优惠ID
     */
    public static Product ofInAppWithPlan(String productId, String planId, String offerId) {
        return new Product("inapp", productId, planId, offerId);
    }

    /**
     * 订阅商品
     *
     * @param productId 产品ID
     * @param planId    订阅ID
     * @param offerId   优惠ID
     */
    public static Product ofSubscription(String productId, String planId, String offerId) {
        return new Product("subs", productId, planId, offerId);
    }

    public String getPlanId() {
        return mPlanId;
    }

    public String getOfferId() {
        return mOfferId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Product product = (Product) obj;
        // Plan and offer ids are left out, so two subscriptions with the same product id but
        // different plans count as equal, and a hashed collection holds only one of them.
        return mType.equals(product.mType) &&
                mProductId.equals(product.mProductId);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals so equal products hash alike.
        int result = mType.hashCode();
        result = 31 * result + mProductId.hashCode();
        return result;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

}
