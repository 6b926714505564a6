/*
 * Runs Google Play Billing for four subscription IDs read from string resources and keeps a
 * "subscribed" flag in Prefs in step with what the store reports. Construction calls initBilling,
 * which fills the ID list and opens the BillingClient connection. Once setup reports OK, it
 * requests SKU details, which are handed to PriceInfo and kept for purchaseProduct, and queries
 * owned subscriptions. New purchases arrive in onPurchasesUpdated and owned ones in the query
 * callbacks; both paths acknowledge purchased items not yet acknowledged and set the flag through
 * applyPurchase. purchaseProduct only launches a flow after the details response has arrived, and
 * endConnection closes the client.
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
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import es.dmoral.toasty.Toasty
import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * mContext must not be null: the prefs and res initializers dereference it with !!, so a null
 * context throws during construction.
 */
class BillingHelperSubscriptionSubsPrefMultiSKUSAlt (private val mContext: Context?, activity: Activity,priceInfo:PriceInfo) : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener, SkuDetailsResponseListener {
    private var mBillingClient: BillingClient? = null
    private var mLastPurchaseClickTime: Long = 0
    /**
     * The purchase checks compare against indices 0 to 3, so this list must hold at least four IDs
     * before any purchase is examined. Calling initBilling again appends four more and leaves the
     * first four in place.
     */
    private val mSkuList: MutableList<String> =  ArrayList()

    private var context: Context? = mContext
    private var theactivity: Activity = activity
    private val prefs: Prefs = Prefs(context!!)
    private var res: Resources = context!!.resources
    private var getthePriceInfo = priceInfo
    /**
     * This list stays empty until onSkuDetailsResponse gets an OK result; until then
     * purchaseProduct only logs.
     */
    private var mSkuDetailsList: List<SkuDetails> = ArrayList()

    init {
        initBilling()
    }

    fun initBilling() {
        mSkuList.add(res.getString(R.string.product_id_subscribe_monthly))
        mSkuList.add(res.getString(R.string.product_id_subscribe_threemonth))
        mSkuList.add(res.getString(R.string.product_id_subscribe_yearly))
        mSkuList.add(res.getString(R.string.product_id_subscribe))

        // The IDs must be in mSkuList before connecting, because the SKU details query sent after
        // setup passes this list.
        setupBillingClient()
        applyUpgrades()
    }
    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!).enablePendingPurchases().setListener(this).build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Products and purchases are only queried when setup succeeds; a failed setup or a
                // later disconnect leaves the cached details and the flag unchanged.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("BelroLio", "onBillingServiceDisconnected");
            }
        })
    }
    fun queryPurchaseList() {
        if (mBillingClient != null) {
            // Owned subscriptions are reported asynchronously to checkPurchase, which rebuilds the
            // flag from that list.
            mBillingClient!!.queryPurchasesAsync(
                BillingClient.SkuType.SUBS) { billingResult, list -> checkPurchase(billingResult,list) }
        }
    }
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>){
        // The flag is cleared first, so it ends true only if some purchase in this result matches
        // a known ID. For example, an empty list leaves it false.
        prefs.setSubscriptionPurchase(false)
        if (list.isNotEmpty()) {
            for (purchase in list) {
                // An acknowledged purchase with a matching ID marks the user subscribed whatever
                // its purchaseState.
                if (purchase.isAcknowledged) {
                    for (s in purchase.skus) {
                        Log.e("BelroLio", s)
                        if (s == mSkuList[0] || s == mSkuList[1] || s == mSkuList[2] ||  s == mSkuList[3]) {
                            Log.e("BelroLio", " Product is subscribed and setting purchase to true ")
                            prefs.setSubscriptionPurchase(true)
                        }
                    }
                }
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    for (s in purchase.skus) {
                        Log.e("BelroLio", s)
                        if (s == mSkuList[0] || s == mSkuList[1] || s == mSkuList[2] ||  s == mSkuList[3]) {
                            Log.e("BelroLio", " Product purchasequery is purchased")
                            // A purchased but unacknowledged match is acknowledged, and the reply
                            // goes to onAcknowledgePurchaseResponse. applyPurchase sets the flag
                            // at once, without waiting for that reply.
                            if (!purchase.isAcknowledged) {
                                Log.e("BelroLio", " Product purchasequery is purchased but not acknowledged")
                                val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                mBillingClient!!.acknowledgePurchase(params, this)
                                applyPurchase(purchase)
                            }
                        }
                    }
                }
            }
            prefs.getSubscriptionPurchase()

        }
    }
    /**
     * This repeats the acknowledge step of checkPurchase but never clears the flag first, so it
     * can only turn the subscription on.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        if (mBillingClient != null) {
            mBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
                if (list.isNotEmpty()) {
                    for (purchase in list) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            for (s in purchase.skus) {
                                Log.e("BelroLio", s)
                                if (s == mSkuList[0] || s == mSkuList[1] || s == mSkuList[2] ||  s == mSkuList[3]) {
                                    Log.e("BelroLio", " Product purchasequery is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e("BelroLio", " Product purchasequery is purchased but not acknowledged")
                                        val params = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()
                                        mBillingClient!!.acknowledgePurchase(params, this)
                                        applyPurchase(purchase)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?) {
            Log.e("BelroLio", "SKU Details Response called ")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // On an OK result the list is assumed non-null. It is cached for purchaseProduct
                // and forwarded to PriceInfo so the caller can show prices.
                mSkuDetailsList =skuDetails!!
                getthePriceInfo.theSKUList(skuDetails)
            }
    }
    private fun getAvailableProducts() {
        // If the client is not ready, no details are requested and mSkuDetailsList stays empty.
        if (mBillingClient!!.isReady) {
            val params =
                SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(mSkuList).build()
                mBillingClient!!.querySkuDetailsAsync(params, this)
        }
    }
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        Log.e("BelroLio", " onPurchasesUpdated Called")

            // Every result other than OK with a non-null list, a user cancellation included, shows
            // the problem toast.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases!=null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else {
                Toasty.error(context!!, res.getString(R.string.sub_purchase_problem), Toast.LENGTH_LONG).show()
            }

    }
    private fun handlePurchase(purchase: Purchase) {
        Log.e("BelroLio", " Handle purchase called")


            // Purchased items are acknowledged here whatever their IDs; applyPurchase then sets
            // the flag only for IDs in mSkuList.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                Log.e("BelroLio", " The subscription purchased ")
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                }
                applyPurchase(purchase)
            }
            // A pending purchase changes nothing. The flag is set later, when a purchase query or
            // update finds it PURCHASED.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                Log.e("BelroLio", " The subscription is pending / purchase not compleated")
            }

    }
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The success toast appears once for each acknowledgment the store confirms, so
            // acknowledging two purchases shows it twice.
            Toasty.error( context!!,  res.getString(R.string.sub_purchase_success), Toast.LENGTH_LONG).show()
        }
    }
    /**
     * This can only set the flag to true; clearing it happens only in checkPurchase.
     */
    private fun applyPurchase(purchase: Purchase) {
        for (s in purchase.skus) {
            Log.e("BelroLio", s)
            if (s == mSkuList[0] || s == mSkuList[1] || s == mSkuList[2] ||  s == mSkuList[3]) {
                prefs.setSubscriptionPurchase(true)
            }
        }
        prefs.getSubscriptionPurchase()
    }
    private fun applyUpgrades() {

    }
    /**
     * This only acknowledges and applies purchased subscriptions; unlike queryPurchaseList, it
     * never clears a lapsed subscription.
     */
    fun queryPurchases(){
        acknowledgeUnacknowledgedPurchases()
    }
    fun  endConnection(){
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }
    /**
     * sku must equal an ID returned by the details query. The first match launches the billing
     * flow on theactivity, and the result arrives in onPurchasesUpdated. If nothing matches, the
     * call silently does nothing.
     */
    fun purchaseProduct(sku:String) {
        if (mSkuDetailsList.isNotEmpty()){
            for (skuDetails in mSkuDetailsList) {
                Log.e("BelroLio"," SKUDetailsList size is ${mSkuDetailsList.size}")
                if (sku == skuDetails.sku) {
                    // retrieve a value for "skuDetails" by calling querySkuDetailsAsync()
                    Log.e("BelroLio", " SKU found")
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build()
                    mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
                    break
                }
            }
        } else  {
            Log.e("BelroLio", " Purchasebutton skudetails is empty")
        }

    }

}
