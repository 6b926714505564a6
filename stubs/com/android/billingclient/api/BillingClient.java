// Stand-in for the Play Billing Library (not served here): plain, no Play store behind it.
// Connects at once; answers product queries from the products a test registered (none by default),
// owns no purchases until a buy flow completes, and a buy flow is cancelled unless a test's own call
// says purchases complete. Every answer reaches its listener on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<ProductDetails> storeProducts = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean purchasesComplete;
    private static int purchaseCount;

    /** Test set-up: the store offers this product at this formatted price. */
    public static void registerProduct(String productId, String productType, String formattedPrice) {
        storeProducts.add(new ProductDetails(productId, productType, formattedPrice));
    }

    /** Test set-up: whether a buy flow ends in a purchase (true) or is cancelled (false). */
    public static void setPurchasesComplete(boolean complete) {
        purchasesComplete = complete;
    }

    /** Test set-up: an empty store that owns nothing. */
    public static void reset() {
        storeProducts.clear();
        ownedPurchases.clear();
        purchasesComplete = false;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here, whereas the real builder keeps it to bind to the Play store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * A no-op here, whereas the real builder records that pending purchases are allowed.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Here the client is ready at once and always reports OK. The real client binds to the Play
     * service asynchronously, can fail and may later call onBillingServiceDisconnected, which this
     * stub never calls.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            ProductDetails details = find(wanted.productId, wanted.productType);
            if (details != null) found.add(details);
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            ProductDetails details = find(sku, params.type);
            if (details != null) found.add(new SkuDetails(details));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchasesAsync(params.productType, listener);
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (purchase.type.equals(type)) owned.add(purchase);
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /**
     * Here no purchase screen is shown and the activity is ignored; only the first product is
     * bought. Unlike the Play purchase screen, the outcome follows only setPurchasesComplete.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        String type = params.skuDetails != null ? params.skuDetails.getType()
                : params.productDetailsParamsList.get(0).productDetails.getProductType();
        if (!purchasesComplete) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase purchase = new Purchase(productId, type, "token-" + (++purchaseCount));
            ownedPurchases.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK), new ArrayList<>(Arrays.asList(purchase))));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = owned(params.purchaseToken);
        ownedPurchases.remove(purchase);
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    private static ProductDetails find(String productId, String type) {
        for (ProductDetails details : storeProducts) {
            if (details.getProductId().equals(productId) && details.getProductType().equals(type)) return details;
        }
        return null;
    }

    private static Purchase owned(String token) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }
}
