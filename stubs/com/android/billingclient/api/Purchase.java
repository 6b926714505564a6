// Stand-in for the Play Billing Library (not served here): plain, no Play store behind it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String type;
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String type, String purchaseToken) {
        this.productId = productId;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Arrays.asList(productId);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    /**
     * Always PURCHASED here; the real class can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
