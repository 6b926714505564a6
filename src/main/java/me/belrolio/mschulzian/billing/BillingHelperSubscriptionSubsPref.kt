/*
 * Manages a Google Play Billing subscription for one SKU, keeping an ownership flag in Prefs and
 * reporting the SKU's price to a PriceInfo callback. Construction connects at once, and once setup
 * returns OK, SKU details are fetched (price forwarded, details cached) and owned subscriptions
 * are queried to rebuild the flag. purchaseProduct can only launch a flow after that details query
 * has filled the cache. New purchases come back through onPurchasesUpdated, are acknowledged when
 * needed and turn the flag on. endConnection releases the client.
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

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * Implements both billing listeners because setupBillingClient registers this instance for
 * purchase updates and every acknowledgePurchase call passes it for the response; mContext must be
 * non-null, since init dereferences it with !!.
 */
class BillingHelperSubscriptionSubsPref(private val mContext: Context?, activity: Activity, sku: String, priceInfo: PriceInfo) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    private val prefs: Prefs
    private var mBillingClient: BillingClient? = null
    private var mLastPurchaseClickTime: Long = 0
    private val mSkuList: MutableList<String>
    /**
     * Empty until getAvailableProducts gets an OK response; purchaseProduct can only find a SKU
     * that is in here.
     */
    private var mSkuDetailsList: List<SkuDetails>
    private var context: Context? = null
    private var theactivity: Activity
    private var skuname: String
    private var res: Resources

    private var getthePriceInfo: PriceInfo


    /**
     * Every field is assigned before initBilling runs, because setupBillingClient reads context
     * and the details query reads mSkuList.
     */
    init {
        mSkuList = ArrayList()
        mSkuDetailsList = ArrayList()
        context = mContext
        theactivity = activity
        prefs = Prefs(context!!)
        skuname = sku
        res = context!!.resources
        getthePriceInfo = priceInfo

        initBilling()
    }

    /**
     * Each call appends skuname to mSkuList again and builds a new client.
     */
    fun initBilling(){
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }


    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        // Connecting is asynchronous, and queries run only from the OK branch, so a failed setup
        // leaves the cache empty and the flag untouched; a disconnect is only logged.
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts()
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("BelroLio", "onBillingServiceDisconnected")
            }
        })
    }

    fun queryPurchaseList(){
        if (mBillingClient != null) {
            val pref = this
            mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS){
                    billingResult, list ->
                pref.checkPurchase(billingResult, list)
            }
        }
    }

     // Resets the subscription flag and restores it from the owned purchases, acknowledging pending ones
     fun checkPurchase(bresult:BillingResult, list :List<Purchase>){
        // The flag is cleared first so that a non-empty list without skuname ends with it off; for
        // an empty list the reset is the only effect.
        prefs.setSubscriptionPurchase(false)
        if(!list.isEmpty()) {
            for (purchase in list) {
                // An acknowledged purchase of skuname sets the flag here whatever its
                // purchaseState is.
                if (purchase.isAcknowledged) {
                    for (s in purchase.skus) {
                        Log.e("BelroLio", s)
                        if (s == skuname) {
                            Log.e("BelroLio", " Product is subscribed")
                            prefs.setSubscriptionPurchase(true)
                        }
                    }
                }
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    for (s in purchase.skus) {
                        Log.e("BelroLio", s)
                        if (s == skuname) {
                            Log.e("BelroLio", " Product purchasequery is purchased")
                            // Acknowledgement is sent asynchronously, and applyPurchase sets the
                            // flag right away without waiting for onAcknowledgePurchaseResponse.
                            if (!purchase.isAcknowledged){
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
     * Repeats the acknowledgement pass of checkPurchase without resetting the flag or reading
     * already acknowledged purchases, so it can only turn the flag on; queryPurchases is its
     * public entry point.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        if(mBillingClient !=null) {
            val pref = this
            mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS){
                billingResult, list ->
                if(!list.isEmpty()) {
                    for (purchase in list) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            for (s in purchase.skus) {
                                Log.e("BelroLio", s)
                                if (s == pref.skuname) {

                                    Log.e("BelroLio", " Product purchasequery is purchased")
                                    if (!purchase.isAcknowledged){
                                        Log.e("BelroLio", " Product purchasequery is purchased but not acknowledged")
                                        val params = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()
                                        pref.mBillingClient!!.acknowledgePurchase(params, pref)
                                        pref.applyPurchase(purchase)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getAvailableProducts() {
        // If the client isn't ready, no query is made and mSkuDetailsList stays empty, which
        // leaves purchaseProduct unable to launch.
        if (mBillingClient!!.isReady) {
            val params = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(mSkuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
            mBillingClient!!.querySkuDetailsAsync(params) { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The cache is replaced with whatever Play returned for mSkuList.
                    mSkuDetailsList = skuDetailsList!!
                    if (skuDetailsList != null) {
                        if (!skuDetailsList.isEmpty()) {
                            for (details in skuDetailsList) {
                                val sku = details.sku
                                val price = details.price
                                // The price goes to getthePriceInfo only for the SKU equal to the
                                // product_id_subscribe string resource, which is compared here
                                // rather than skuname; exceptions thrown by the callback are
                                // printed and swallowed so the loop goes on.
                                if (res.getString(R.string.product_id_subscribe) == sku) {

                                    Log.e("BelroLio", " The price is " + price)
                                    try {
                                        getthePriceInfo.ThePurchaseInfo(sku, price)
                                    }catch (e : Exception){
                                        e.printStackTrace()
                                    }

                                }
                            }

                            Log.e("BelroLio", " SKU Detailist is not emptry")
                        }
                    }
                }

            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.e("BelroLio", " onPurchasesUpdated Called")
        // Any non-OK code, including a user cancel, or a null list shows the error toast instead
        // of handling purchases.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            Toasty.error(context!!, res.getString(R.string.sub_purchase_problem), Toast.LENGTH_LONG).show()
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        Log.e("BelroLio", " Handle purchase called")
        // Only PURCHASED turns the flag on; a PENDING purchase is just logged and needs a later
        // update to take effect.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.e("BelroLio", " The subscription purchased ")
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                mBillingClient!!.acknowledgePurchase(params, this)
            }
            // Runs for already acknowledged purchases too, so the flag is set either way.
            applyPurchase(purchase)
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.e("BelroLio", " The subscription is pending / purchase not compleated")
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Receives the results of acknowledgements sent from handlePurchase, checkPurchase and
        // acknowledgeUnacknowledgedPurchases; non-OK results are ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {


            Toasty.error(context!!, res.getString(R.string.sub_purchase_success), Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Only ever sets the flag to true, and only when one of the purchase's SKUs equals skuname; a
     * purchase of another SKU leaves it unchanged.
     */
    private fun applyPurchase(purchase: Purchase) {
        for(s in purchase.skus){
            Log.e("BelroLio", s)
            if (s == skuname){
                prefs.setSubscriptionPurchase(true)
            }
        }
        prefs.getSubscriptionPurchase()
    }


    private fun applyUpgrades() {
    }

    public fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * Does nothing if no client was built.
     */
    fun endConnection() {
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }

    /**
     * sku is matched against the cached details and only the first match launches a flow; if none
     * matches, nothing happens and nothing is logged, while an empty cache logs a message.
     */
    fun purchaseProduct(sku: String){
        if(!mSkuDetailsList.isEmpty()){
            for(skudetail in mSkuDetailsList){
                Log.e("BelroLio", " SKUDetailsList size is " + mSkuDetailsList.size)
                if(sku == skudetail.sku) {

                    Log.e("BelroLio", " SKU found")
                    val params = BillingFlowParams.newBuilder()
                            .setSkuDetails(skudetail)
                            .build()
                    mBillingClient!!.launchBillingFlow(this.theactivity, params)
                    break
                }
            }
        }else{
            Log.e("BelroLio", " Purchasebutton skudetails is empty")
        }

    }

}
