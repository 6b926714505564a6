/*
 * Wraps a billing client for a fixed list of in-app product ids, in either consumable or one-time
 * mode. Constructing it copies the ids, builds the product query list and opens the connection.
 * Once setup reports OK, it fetches product details, which go to the host through ConsumeInfo, and
 * reads existing purchases into the one-time flag in Prefs. New purchases come back through
 * onPurchasesUpdated. queryPurchases either acknowledges or consumes owned items, depending on
 * isconsumable. purchaseProduct only launches a flow after the details list has been filled.
 */
package com.tordevan.android.filebosscompisol.billing

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.billing.ConsumeInfo
import me.belrolio.mschulzian.prefs.Prefs

/**
 * Log tag used by every log call in this helper.
 */
private const val FILE_BOSS_DEBUG = "BelroLio"

/**
 * Acts as its own purchases-updated, acknowledge and product-details listener, so the callbacks
 * for all three requests arrive on this one object.
 */
class ConsumablePurchaseHelper(private val mContext: Context?, activity: Activity, skulist: List<String>, consumable: Boolean) :
    PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener,
    ProductDetailsResponseListener {
    /**
     * Copy of the constructor context that init and the toasts dereference with !!, so a null
     * context throws during construction.
     */
    private var context: Context? = mContext
    private var theactivity: Activity = activity
    private var mBillingClient: BillingClient? = null
    private val prefs: Prefs
    private var mSkuList: List<String> = ArrayList()
    /**
     * Chooses the mode: false means one-time products tracked through prefs.oneTimePurchase; true
     * means owned items are consumed instead.
     */
    private var isconsumable = consumable
    /**
     * Query descriptors built from consumableProductsList in initBilling, all typed INAPP.
     */
    private var skuListConsumable: MutableList<QueryProductDetailsParams.Product> = ArrayList()
    private val consumableProductsList: MutableList<String> = ArrayList()
    /**
     * Stays empty until onProductDetailsResponse receives an OK result; purchaseProduct does
     * nothing while it is empty.
     */
    private var productsDetailsList: List<ProductDetails> = ArrayList()
    private lateinit var res: Resources
    private var mLastPurchaseClickTime: Long = 0
    /**
     * The context itself, cast in init, which receives the product list and consume success.
     */
    private lateinit var gettheConsumeInfo: ConsumeInfo

    /**
     * The order matters: mSkuList, prefs and res must be set before initBilling runs. The cast
     * throws unless the context implements ConsumeInfo.
     */
    init {
        mSkuList = skulist
        prefs = Prefs(context!!)
        res = context!!.resources
        gettheConsumeInfo = context as ConsumeInfo
        initBilling()
    }

    /**
     * Appends rather than replaces, so calling this again duplicates ids and descriptors and
     * builds a second client.
     */
    fun initBilling() {
        for (i in mSkuList.indices) {
            consumableProductsList.add(mSkuList[i])
        }
        for (i in consumableProductsList.indices) {
            skuListConsumable.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(
                        (consumableProductsList[i])
                    )
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            )
        }
        setupBillingClient()
        applyUpgrades()
    }

    fun getSetConsumable(): Boolean {
        return isconsumable
    }

    fun setSetConsumable(theconsumable: Boolean) {
        isconsumable = theconsumable
    }

    /**
     * Product details and purchases are requested only after a successful setup. A disconnect is
     * just logged, with no reconnect, so later calls go to a client that is not connected.
     */
    private fun setupBillingClient() {
        mBillingClient =
            BillingClient.newBuilder(context!!).enablePendingPurchases().setListener(this).build()

        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e(FILE_BOSS_DEBUG, "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Reads already owned INAPP purchases and passes them to checkPurchase to restore the one-time
     * flag.
     */
    fun queryPurchaseList() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
        ) { billingResult, purchaseList ->
            // process returned purchaseList
            checkPurchase(billingResult, purchaseList)
        }
    }

    /**
     * The billing result is not examined, and only the first product id of each purchase is
     * matched.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        // In one-time mode the flag is reset first, so it ends true only if a match is found
        // below. An empty list leaves it false.
        if (!isconsumable) prefs.oneTimePurchase = false
        if (!list.isEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    val productName = purchase.products[0]
                    for (i in consumableProductsList.indices) {
                        // This is a substring test on the configured id: "pro_upgrade" contains
                        // "pro", so a purchase of "pro" counts as a match for that entry.
                        if (consumableProductsList[i].contains(productName)) {
                            Log.e(FILE_BOSS_DEBUG, " Product one time purchase is found and purchased")
                            if (!isconsumable) prefs.oneTimePurchase = true
                        }
                    }
                }
            }
            if (!isconsumable) {
                prefs.oneTimePurchase
            }
        }
    }

    /**
     * Only PURCHASED items whose first product id matches a configured id are handled here.
     * One-time items are acknowledged and consumable items are consumed.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
        ) { billingResult, purchaseList ->
            if (!purchaseList.isEmpty()) {
                for (purchase in purchaseList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val productName = purchase.products[0]
                        for (i in consumableProductsList.indices) {
                            // Logged once for every configured id on each purchased item, whether
                            // or not that id matches.
                            Log.e(FILE_BOSS_DEBUG, " OneTimeProduct is purchased")
                            if (consumableProductsList[i].contains(productName)) {
                                if (!isconsumable) {
                                    Log.e(FILE_BOSS_DEBUG, " Product onetimepurchase is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e(
                                            FILE_BOSS_DEBUG,
                                            " Product purchaseonetime is purchased but not acknowledged",
                                        )
                                        val acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()

                                        // The result arrives later in
                                        // onAcknowledgePurchaseResponse, but applyPurchase sets
                                        // the flag right away without waiting for it.
                                        mBillingClient!!.acknowledgePurchase(
                                            acknowledgePurchaseParams,
                                            this@ConsumablePurchaseHelper,
                                        )
                                        applyPurchase(purchase)
                                    }
                                } else {
                                    // Consumption happens whether or not the purchase was
                                    // acknowledged.
                                    consumePurchase(purchase)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On OK the list is stored, even when empty, and the host is notified only when it has
     * entries. Non-OK results leave the earlier list in place.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: MutableList<ProductDetails>,
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productsDetailsList = productDetails
            if (productDetails != null && !productDetails.isEmpty()) {
                productsDetailsList = productDetails
                gettheConsumeInfo.theProductsList(productDetails)
            } else {
                Log.e(FILE_BOSS_DEBUG, " theOneTimeSKUList is empty or null")
            }
        }
    }

    private fun getAvailableProducts() {
        // Skipped silently if the client is not ready, in which case the details list and the host
        // stay empty.
        if (mBillingClient!!.isReady) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(skuListConsumable)
                    .build()

            mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParams, this)
        }
    }

    /**
     * Successful purchases are handled one by one. Already-owned and fatal errors are only logged,
     * and every other code, including user cancellation, shows the problem toast.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        Log.e(FILE_BOSS_DEBUG, "on purchase updated called ConsumablePurchaseHelper")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e(FILE_BOSS_DEBUG, "Error onPurchasesUpdated = Item already owned")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
            Log.e(
                FILE_BOSS_DEBUG,
                "Error onPurchasesUpdated = Error 6 Fatal error during the API action",
            )
        } else {
            Toasty.error(context!!, res.getString(R.string.inapp_purchase_problem), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Every updated purchase is consumed here, without checking isconsumable or the purchase
     * state.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e(FILE_BOSS_DEBUG, " Handle purchase called")
        consumePurchase(purchase)
        purchase.purchaseState
    }

    /**
     * Shows the success message only when acknowledgement returns OK. Failures produce no
     * feedback.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toasty.error(context!!, res.getString(R.string.inapp_purchase_success), Toast.LENGTH_LONG).show()
        }
    }

    private fun applyUpgrades() {
    }

    /**
     * Sets the one-time flag when the purchase's first product id is a substring of any configured
     * id, using the same matching as checkPurchase.
     */
    private fun applyPurchase(purchase: Purchase) {
        val productName = purchase.products[0]
        for (i in consumableProductsList.indices) {
            if (consumableProductsList[i].contains(productName)) {
                Log.e(
                    FILE_BOSS_DEBUG,
                    "The OneTimeProduct is purchased and setting purchase to true ",
                )
                prefs.oneTimePurchase = true
            }
        }
        prefs.oneTimePurchase
    }

    /**
     * Only an OK consume result reports success to the host. Failures are dropped, and the
     * returned token is ignored.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        mBillingClient?.consumeAsync(
            consumeParams,
        ) { billingResult, outToken ->
            // handle consume results here if need be
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e(FILE_BOSS_DEBUG, "Item Consumed!!!")
                gettheConsumeInfo.getSuccess(true)
            }
        }
    }

    /**
     * Public entry point for re-checking owned items, for example after the host resumes.
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * The client reference is kept after this, and the helper has no way to reconnect.
     */
    fun endConnection() {
        mBillingClient?.endConnection()
    }

    /**
     * Details are fetched again for just this id instead of reusing productsDetailsList, and the
     * first result is used to launch the flow in the activity given at construction.
     */
    fun purchaseProduct(sku: String) {
        if (!productsDetailsList.isEmpty()) {
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP).build(),
            )
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build()
            mBillingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams,
            ) { billingResult, productDetails ->
                // Process the product details
                // Nothing to launch when the product was not found
                if (productDetails.isEmpty()) {
                    return@queryProductDetailsAsync
                }
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // For One-time products, "setOfferToken" method shouldn't be called.
                        .setProductDetails(productDetails[0])
                        .build(),
                )
                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                // Launch the billing flow
                mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams.build())
            }
        }
    }
}
