/*
 * Holds the product list and public key, built through chained calls starting at create().
 * BillingManager copies one into its own instance when initialize runs.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件配置
 */
public class BillingConfig {

    private final List products = new ArrayList<>();
    private String publicKey;

    private BillingConfig() {
    }

    public static BillingConfig create() {
        return new BillingConfig();
    }

    public BillingConfig addProduct(Product product) {
        products.add(product);
        return this;
    }

    public List getProducts() {
        return products;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Replaces rather than merges: the list is cleared before the other config's products are
     * added.
     */
    public void copyFrom(BillingConfig config) {
        products.clear();
        products.addAll(config.products);
        publicKey = config.publicKey;
    }

    public BillingConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }
}
