/*
 * Wraps the Play Billing client for one in-app product whose id is passed to the constructor,
 * handled either as a consumable or as a one-time unlock. Construction builds the product query
 * and connects. Once setup reports OK, it loads product details, sending the price for the
 * matching id to PriceInfo, and checks owned purchases to set the one-time flag in Prefs.
 * purchaseProduct launches the purchase flow; results arrive in onPurchasesUpdated, where
 * non-consumables are acknowledged and recorded and consumables are consumed. queryPurchases
 * repeats that acknowledge-or-consume pass over owned purchases, and endConnection ends the
 * client's connection.
 */
package me.belrolio.mschulzian.billing

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import es.dmoral.toasty.Toasty

import java.util.ArrayList

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * Implements the four billing listener interfaces itself, so each async call passes this and its
 * results come back to the overrides below. mContext must be non-null, because init dereferences
 * it with !!.
 */
class BillingHelperOneTime(
    private val mContext: Context?,
    activity: Activity,
    sku: String,
    consumable: Boolean,
    priceInfo: PriceInfo
) :
    PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener,
    ConsumeResponseListener,
    ProductDetailsResponseListener {
    /**
     * Product query entries built from oneTimeProductsList in initBilling and reused by
     * getAvailableProducts for the details query.
     */
    private val skuList: MutableList<QueryProductDetailsParams.Product> = ArrayList()

    /**
     * Built in setupBillingClient during init, so it is already set when construction returns.
     */
    private var mBillingClient: BillingClient? = null
    private var prefs: Prefs
    /**
     * After initBilling this holds only the constructor's sku. Every purchase check tests whether
     * an entry contains purchase.products[0].
     */
    private val oneTimeProductsList: MutableList<String> =
        ArrayList() //Used for checking purchases
    /**
     * Replaced by each OK product-details response. purchaseProduct does nothing while this list
     * is still empty, that is, before details have loaded.
     */
    private var productsDetailsList: List<ProductDetails> = ArrayList()
    private var theactivity: Activity = activity
    private var context: Context?
    private var skuname: String = sku
    /**
     * Chooses, for every purchased item, between consuming it (true) and acknowledging it and
     * setting the Prefs flag (false).
     */
    private var isconsumable: Boolean = consumable
    private var res: Resources
    private var getthePriceInfo: PriceInfo = priceInfo
    private var mLastPurchaseClickTime: Long = 0

    /**
     * The order matters: prefs and res must be assigned before initBilling, because the connection
     * callbacks and toasts use them.
     */
    init {
        context = mContext
        prefs = Prefs(context!!)
        res = context!!.resources
        initBilling()
    }


    /**
     * Each call appends to oneTimeProductsList and skuList and builds a new client; it runs once,
     * from init.
     */
    fun initBilling() {
        oneTimeProductsList.add(skuname)
        for (i in oneTimeProductsList.indices) {
            skuList.add(
                QueryProductDetailsParams.Product.newBuilder().setProductId(oneTimeProductsList[i])
                    .setProductType(BillingClient.ProductType.INAPP).build()
            )
        }
        setupBillingClient()
        applyUpgrades()
    }


    private fun setupBillingClient() {
        // enablePendingPurchases is called before build, and setListener(this) routes purchase
        // results to onPurchasesUpdated.
        mBillingClient =
            BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        if (mBillingClient != null) {
            mBillingClient!!.startConnection(object : BillingClientStateListener {

                // Product details and owned purchases are queried only after an OK setup. On any
                // other code nothing is loaded, and this code does not retry.
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    if (responseCode == BillingResponseCode.OK) {

                        getAvailableProducts()
                        queryPurchaseList()
                    }
                }

                // Only logs the disconnect; the client is not reconnected here.
                override fun onBillingServiceDisconnected() {
                    Log.e("BelroLio", "onBillingServiceDisconnected")
                }
            })
        }
    }


    fun queryPurchaseList() {
        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { bresult, purchases ->
                checkPurchase(bresult, purchases)
            }
        }
    }


    /**
     * Resets the non-consumable flag to false first, then sets it to true only if an acknowledged
     * purchase's first product id is contained in a tracked entry. An empty list, or one holding
     * only unacknowledged purchases, therefore leaves the flag false. The BillingResult is not
     * examined, and for consumables Prefs is never written here.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        if (!isconsumable) {
            prefs.setOneTimePurchase(false)
        }
        if (list.isNotEmpty()) {


            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    // Only the first product id of each purchase is compared.
                    val purchasedsku = purchase.products[0]

                    for (i in oneTimeProductsList.indices) {
                        if (oneTimeProductsList[i].contains(purchasedsku)) {
                            Log.e("BelroLio", " Product one time purchase is found and purchased")
                            if(!isconsumable) {
                                prefs.setOneTimePurchase(true)
                            }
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
     * Reprocesses owned purchases in the PURCHASED state. A non-consumable that is not yet
     * acknowledged gets acknowledged and recorded through applyPurchase, an already acknowledged
     * one is left alone, and a consumable is passed to consumeAsync.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { billingResult, purchases ->
                if (purchases.isNotEmpty()) {

                    for (purchase in purchases) {

                        // PENDING purchases are skipped here, so they are handled only when a
                        // later query sees them as PURCHASED.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            val purchasedsku = purchase.products[0]

                            for (i in oneTimeProductsList.indices) {
                                Log.e("BelroLio", " OneTimeProduct is purchased")
                                if (oneTimeProductsList[i].contains(purchasedsku)) {

                                    if (!isconsumable) {
                                        Log.e("BelroLio", " Product onetimepurchase is purchased")
                                        if (!purchase.isAcknowledged
                                        ) {
                                            Log.e(
                                                "BelroLio",
                                                " Product purchaseonetime is purchased but not acknowledged"
                                            )
                                            val acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.purchaseToken)
                                                    .build()
                                            // The flag is set right after this request is queued;
                                            // the acknowledge result reaches only
                                            // onAcknowledgePurchaseResponse.
                                            mBillingClient!!.acknowledgePurchase(
                                                acknowledgePurchaseParams,
                                                this

                                            )
                                            //Deliver the purchase
                                            applyPurchase(purchase)
                                        }
                                    } else {
                                        consumePurchase(purchase)
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * On OK, stores the returned details. For the entry whose productId equals the
     * product_id_purchase string resource, it sends that id and its formatted one-time price to
     * PriceInfo.ThePurchaseInfo. Responses that are not OK are ignored and the stored list is
     * kept.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: MutableList<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingResponseCode.OK -> {
                productsDetailsList = productDetails
                if (productDetails != null && !productDetails.isEmpty()) {

                    for (i in productsDetailsList.indices) {
                        // formattedPrice is null when a product has no one-time offer details, and
                        // that null is passed on to PriceInfo.
                        val price =
                            productsDetailsList[i].oneTimePurchaseOfferDetails?.formattedPrice

                        if (res.getString(R.string.product_id_purchase) == productsDetailsList[i].productId) {
                            Log.e("BelroLio", " The price for onetime purchase is is $price")
                            // Exceptions thrown by the PriceInfo callback are printed and
                            // swallowed, so the loop goes on to the remaining entries.
                            try {
                                getthePriceInfo.ThePurchaseInfo(
                                    productsDetailsList[i].productId,
                                    price
                                )
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                    }
                } else {
                    Log.e("BelroLio", " theOneTimeSKUList is empty or null")
                }
            }

        }
    }

    /**
     * Skips the query silently when the client is not ready. It is called only from the OK setup
     * callback.
     */
    private fun getAvailableProducts() {

        if (mBillingClient!!.isReady) {

            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList).build()

            mBillingClient!!.queryProductDetailsAsync(params, this)

        }
    }


    /**
     * Receives results for flows launched by purchaseProduct. On OK, each purchase goes to
     * handlePurchase; a cancel and any other error both show the same error toast.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {

        Log.e("BelroLio", "on purchase updated called")
        val responseCode = billingResult.responseCode
        // An OK code with a null purchase list does not match this branch and falls through to the
        // final error toast.
        if (responseCode == BillingResponseCode.OK && purchases != null) {

            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()

        } else {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Acts only on the PURCHASED state. A non-consumable is acknowledged if needed and then always
     * recorded through applyPurchase, while a consumable is consumed. PENDING and
     * UNSPECIFIED_STATE fall through with no action.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("BelroLio", " Handle purchase called")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            if (!isconsumable) {
                // Grant entitlement to the user.
                if (!purchase.isAcknowledged
                ) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                    mBillingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        this

                    )
                }
                applyPurchase(purchase)

            } else {
                consumePurchase(purchase)
            }
        }
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> {
            }
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
            }
        }
    }


    /**
     * Shows the inapp_purchase_success string when acknowledgement returns OK; other codes show
     * nothing.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Toasty.error(
                context!!,
                res.getString(R.string.inapp_purchase_success),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Sets the Prefs one-time flag to true when a tracked entry contains the purchase's first
     * product id. contains matches substrings, so a tracked "abc_full" would also match a
     * purchased "abc".
     */
    private fun applyPurchase(purchase: Purchase) {

        val purchasedsku: String = purchase.products[0]
        for (i in oneTimeProductsList.indices) {

            if (oneTimeProductsList[i].contains(purchasedsku))
                run {
                    Log.e("BelroLio", "The OneTimeProduct is purchased and setting purchase to true ")
                    prefs.setOneTimePurchase(true)
                }
        }
        prefs.oneTimePurchase
    }

    private fun applyUpgrades() {
    }

    /**
     * The consume result is reported to onConsumeResponse; nothing is written to Prefs for
     * consumables.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        if (mBillingClient != null) {
            mBillingClient!!.consumeAsync(consumeParams, this)
        }
    }

    /**
     * Logs only on success; other response codes produce no output.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.e("BelroLio", " Purchase sucessfully consumed ")
        }
    }


    /**
     * Runs the acknowledge-or-consume pass over owned purchases; it does not call checkPurchase or
     * reset the flag.
     */
    fun queryPurchases() {

        acknowledgeUnacknowledgedPurchases()

    }

    /**
     * Ends the connection if a client was built; this code does not reconnect afterwards.
     */
    fun endConnection() {
        mBillingClient?.endConnection()
    }

    /**
     * Does nothing until the setup-time details query has filled productsDetailsList. It then
     * queries details again for the given sku, which need not be the tracked one, and launches the
     * flow for the first result on the activity passed to the constructor.
     */
    fun purchaseProduct(sku: String) {

        if (productsDetailsList.isNotEmpty()) {

            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->

                // Nothing to launch when the product was not found
                if (productDetailsList.isEmpty()) {
                    return@queryProductDetailsAsync
                }

                val productDetailsParamsList = listOf(

                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetailsList[0])
                        // For One-time products, "setOfferToken" method shouldn't be called.

                        .build()
                )

                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                // The purchase outcome is delivered to onPurchasesUpdated, not returned here.
                mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)


            }
        }
    }





}
