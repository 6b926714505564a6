/*
 * Wraps Google Play Billing for four subscription product IDs taken from string resources and
 * mirrors ownership of them into Prefs. Construction builds the product list, creates the client
 * and connects to it. On a successful setup it fetches product details, which go to PriceInfo, and
 * queries owned subscriptions, which reset and then recompute the subscription flag. Purchases
 * started by purchaseProduct return through onPurchasesUpdated, where purchased items are
 * acknowledged if needed and set the flag. The no-argument checkPurchase folds that flag and the
 * one-time flag into the overall purchased flag, so it reflects only what the async callbacks have
 * written so far.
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
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * The class passes itself as the listener for purchase updates, acknowledgement results and
 * product details. mContext is dereferenced with !! in init, so a null context throws during
 * construction.
 */
class BillingHelperSubscriptionSubsPrefMultiSKUS(private val mContext: Context?, activity: Activity, priceInfo: PriceInfo) : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener, ProductDetailsResponseListener {

    private var context: Context? = mContext // context inherited from main activity
    private var theactivity = activity // activity context inherited from main
    /**
     * Filled by initBilling with one SUBS entry per ID in subsProductsList, in the same order, and
     * sent as the product list in getAvailableProducts.
     */
    private var skuList = mutableListOf<QueryProductDetailsParams.Product>() // this list has to contain all the subscription SKUS
    /**
     * Purchases are matched against these IDs with contains, so a listed ID matches when it
     * contains the purchase's first product ID as a substring. For example, a listed
     * "premium_monthly" would match a purchased "premium".
     */
    private val subsProductsList = mutableListOf<String>()
    private var mBillingClient: BillingClient? = null
    /**
     * Replaced only on an OK details response. purchaseProduct does nothing while this is empty,
     * so no purchase can start before the first details query succeeds.
     */
    private var productsDetailsList: List<ProductDetails> = ArrayList()

    private val prefs: Prefs
    private var res: Resources
    private var mLastPurchaseClickTime: Long  = 0L
    private var getthePriceInfo = priceInfo //price info call back


    /**
     * prefs and res must be assigned before initBilling runs, because it reads the product IDs
     * through res.
     */
    init {
        prefs = Prefs(context!!) //starting preferences
        res = context!!.getResources() //starting the resources
        initBilling()
    }

    /**
     * Runs once from init. A second call would append the four IDs again and build and connect
     * another client.
     */
    fun initBilling() {

        //adding subscriptions SKUS to be processed
        subsProductsList.add(res.getString(R.string.product_id_subscribe_monthly))  //1rst skus
        subsProductsList.add(res.getString(R.string.product_id_subscribe_threemonth))  //2nd skus
        subsProductsList.add(res.getString(R.string.product_id_subscribe_yearly))  //3rd skus
        subsProductsList.add(res.getString(R.string.product_id_subscribe))  //4rd skus

        for (i in 0 until subsProductsList.size) {
            skuList.add(QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(subsProductsList.get(i))
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            )
        }

        // Product details and owned purchases are only queried from the setup callback that
        // follows, so nothing here is ready when the constructor returns.
        setupBillingClient()
        applyUpgrades()
    }

    private fun setupBillingClient() {
        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // only logs without granting anything.
        mBillingClient = BillingClient.newBuilder(context!!)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        if (mBillingClient != null) {
            mBillingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only an OK setup triggers the two queries. Any other code leaves the product
                    // list empty and the stored flag unchanged.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Billing client is ready. You can query purchases here.
                        getAvailableProducts()
                        queryPurchaseList()
                    }
                }

                // A disconnect is only logged. There is no reconnect here, so later queries depend
                // on a client that is no longer connected.
                override fun onBillingServiceDisconnected() {
                    Log.e("BelroLio", "onBillingServiceDisconnected")
                }
            })
        }
    }

    /**
     * Results are handed unchanged to checkPurchase(bResult, list), which does not look at the
     * response code.
     */
    fun queryPurchaseList() {
        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { bResult, list -> checkPurchase(bResult, list)  // get active subscriptions
            }
        }
    }


    /**
     * Recomputes the subscription flag from scratch: it is set to false first, then to true if any
     * purchase's first product ID matches a listed ID. With one acknowledged monthly purchase, the
     * flag goes false, then true. A null or empty list leaves it false.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>?) {
        prefs.setSubscriptionPurchase(false)   // resetting the subscription status
        if ((list!=null)&&(list.isEmpty().not())) { // if nothing is retrieve there is no subscriptions
            for (purchase: Purchase in list) {
                if (purchase.isAcknowledged) { //  if the product contains acknowledged, it should be one of the SKUS options.
                    // Only the first product ID of each purchase is compared.
                    val s = purchase.products.get(0)
                    Log.e("BelroLio", "Compare SKU is " + s)

                    for (i in 0 until subsProductsList.size) {
                        if (subsProductsList.get(i).contains(s)) {

                            Log.e("BelroLio", " Product is subscribed and setting purchase to true ")
                            prefs.setSubscriptionPurchase(true)   // Acknowledge exists the settings is saved.
                        }

                    }
                }

                // There has been a past purchase, check if it needs to be acknowledged
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    // Acknowledgement and applyPurchase run once for each listed ID that matches
                    // this purchase.
                    val s = purchase.products.get(0) // getting the SKUS IDs
                    for (i in 0 until subsProductsList.size) {

                        Log.e("BelroLio", " Product purchasequery is purchased")

                        if (subsProductsList.get(i).contains(s) && !purchase.isAcknowledged) {

                            Log.e(
                                "BelroLio",
                                " Product purchasequery is purchased but not acknowledged"
                            )

                            val acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()



                            // The acknowledgement completes asynchronously in
                            // onAcknowledgePurchaseResponse, but applyPurchase grants the flag
                            // immediately without waiting for that result.
                            mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                            applyPurchase( purchase )

                        }
                    }

                }
            }

            val s = prefs.getSubscriptionPurchase()
        }


    }


    /**
     * Uses the same acknowledge-and-apply steps as checkPurchase but never resets the flag first,
     * so it can only switch the subscription on.
     */
    fun acknowledgeUnacknowledgedPurchases() {

        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { bResult, list ->
                if (list.isEmpty().not()) {
                    for (purchase: Purchase in list) {

                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            val s = purchase.products.get(0) // getting the SKUS IDs
                            for (i in 0 until subsProductsList.size) {

                                Log.e("BelroLio", " Product purchasequery is purchased")

                                if (subsProductsList.get(i).contains(s) && !purchase.isAcknowledged) {

                                    Log.e(
                                        "BelroLio",
                                        " Product purchasequery is purchased but not acknowledged"
                                    )

                                    val acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()
                                    mBillingClient!!.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        this
                                    )
                                    applyPurchase( purchase )
                                }


                            }

                        }


                    }


                }
            }
        }


    }

    /**
     * On OK the details are stored for purchaseProduct and forwarded to PriceInfo. Any other code
     * is ignored, so the previous list stays in place.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: List<ProductDetails>) {
        Log.e("BelroLio", "onProductDetailsResponse SKU Details Response called ")

        val responseCode = billingResult.responseCode

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                productsDetailsList = productDetails
                getthePriceInfo.theProductsList(productDetails)
            }
        }

    }

    /**
     * Called only from the setup callback. The isReady check skips the query if the client is not
     * connected at that moment.
     */
    private fun getAvailableProducts() {

        // Query for available products.
        if (mBillingClient!!.isReady()) {
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build()
            mBillingClient!!.queryProductDetailsAsync(
                params,
                this)
        }

    }

    /**
     * An OK result with a non-null list hands each purchase to handlePurchase. A user cancel and
     * every other error show the same problem toast.
     */
    public override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {

        Log.e("BelroLio", " onPurchasesUpdated Called")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (purchase: Purchase in purchases) {

                handlePurchase(purchase)

            }


        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()

        } else {
            // Handle any other error codes.
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()
        }

    }


    /**
     * PURCHASED items are acknowledged if needed and always applied, including ones already
     * acknowledged. PENDING items are only logged, so access waits for a later update. Any other
     * state is ignored.
     */
    private fun handlePurchase(purchase: Purchase) {

        Log.e("BelroLio", " Handle purchase called")


        when (purchase.getPurchaseState()) {
            Purchase.PurchaseState.PURCHASED -> {

                Log.e("BelroLio", " The subscription was purchased ")

                if (!purchase.isAcknowledged) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                }
                applyPurchase( purchase )
            }

            Purchase.PurchaseState.PENDING -> {

                Log.e("BelroLio", " The subscription is pending / purchase not compleated")

            }
        }
    }

    /**
     * A successful acknowledgement shows the success string through Toasty.error. A failed
     * acknowledgement shows nothing and does not undo the flag.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_success),
                Toast.LENGTH_LONG
            ).show()

        }


    }


    /**
     * Only ever sets the subscription flag to true, when the first product ID matches a listed ID.
     * Clearing the flag happens only in checkPurchase(bresult, list).
     */
    private fun applyPurchase(purchase: Purchase){

        val s = purchase.products.get(0) // getting the SKUS IDs
        for (i in 0 until subsProductsList.size) {
            if(subsProductsList.get(i).contains(s)){

                Log.e("BelroLio", " Product is subscribed and setting purchase to true ")
                prefs.setSubscriptionPurchase(true)

            }

        }

        prefs.getSubscriptionPurchase()

    }



    private fun applyUpgrades() {}


    /**
     * Delegates to acknowledgeUnacknowledgedPurchases, so unlike queryPurchaseList it never clears
     * an expired subscription flag.
     */
    fun queryPurchases() {

        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * This must not run before the async queries started in setup have finished.
     */
    fun endConnection() { //  good practice to end connection to avoid memory leak and crashes...
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }


    /**
     * The sku must already appear in a successful details response. Its details are queried again
     * and the flow is launched with the first offer. The outcome arrives in onPurchasesUpdated,
     * not here.
     */
    fun purchaseProduct(sku: String) {

        if (!productsDetailsList.isEmpty()) {

            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build())

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

            mBillingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams) { billingResult:BillingResult,
                                             productDetailsList:MutableList<ProductDetails> ->
                // with productDetailsList, launch the purchase flow
                // Retrieve a value for "offerToken" from the available ProductDetails

                // Nothing to launch when the product was not found
                if (productDetailsList.isEmpty()) {
                    return@queryProductDetailsAsync
                }

                // This is the first offer's token, or null when the product has no offers, in
                // which case the !! below throws.
                val offerToken =
                    productDetailsList[0].subscriptionOfferDetails?.get(0)?.offerToken

                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetailsList[0])
                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken!!)
                        .build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                // Launch the billing flow
                mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
            }
        }
    }

    /**
     * The overall purchased flag is the OR of the subscription and one-time flags. For example,
     * subscription false and one-time true gives true. It reads prefs synchronously, so it should
     * run after the purchase queries have updated them.
     */
    fun checkPurchase() {

        if ((prefs.getSubscriptionPurchase() || prefs.getOneTimePurchase())) {

            prefs.setPurchased(true)

        } else {
            prefs.setPurchased(false)


        }
    }
}
