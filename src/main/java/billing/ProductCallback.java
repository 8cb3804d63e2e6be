package billing;

/**
 * Callback for a product lookup.
 */
public interface ProductCallback {
    /**
     * 接收结果码与对应的产品信息
     *
     * @param code        结果码
     * @param productInfo 产品信息
     */
    void onResult(int code, ProductInfo productInfo);
}
