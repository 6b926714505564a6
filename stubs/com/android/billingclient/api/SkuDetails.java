// Stand-in for the Play Billing Library (not served here): plain, no Play store behind it.
package com.android.billingclient.api;

public class SkuDetails {
    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getPrice() {
        return product.getFormattedPrice();
    }

    public String getType() {
        return product.getProductType();
    }
}
