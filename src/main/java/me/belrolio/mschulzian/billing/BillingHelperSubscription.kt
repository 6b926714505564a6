/*
 * Sells one subscription, named by the constructor's sku, through the Play Billing client and
 * keeps a purchased flag in Prefs. Construction starts the connection. Once setup reports OK, it
 * fetches the subscription details, clears the flag and re-reads owned subscriptions so the flag
 * reflects acknowledged ones. purchaseProduct launches the flow only after the details have
 * arrived. Completed purchases return through onPurchasesUpdated, which acknowledges them and
 * records ownership, and queryPurchases acknowledges any left unacknowledged.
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
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * The same instance receives purchase updates and acknowledge results from its client. mContext
 * must be non-null, or the field initialisers throw at construction.
 */
class BillingHelperSubscription(private val mContext: Context?, activity: Activity, sku: String) : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener {

    /**
     * Stores the purchased flag that checkPurchase and applyPurchase write.
     */
    private val prefs: Prefs = Prefs(mContext!!)
    private val mSkuList: MutableList<String> = ArrayList()
    private var mBillingClient: BillingClient? = null
    /**
     * Empty until the SUBS details query succeeds, so purchaseProduct does nothing before that.
     */
    private var mSkuDetailsList: List<SkuDetails> = ArrayList()
    private var mLastPurchaseClickTime: Long = 0
    private var context: Context? = mContext
    private var theactivity: Activity = activity
    private var skuname: String = sku
    private var res: Resources = context!!.resources




    /**
     * The connection starts during construction.
     */
    init {

        initBilling()
    }

    /**
     * A repeat call adds skuname to the list again and replaces mBillingClient with a new client.
     */
    fun initBilling() {
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    /**
     * setListener(this) routes purchase results to onPurchasesUpdated; setup completes
     * asynchronously in the listener below.
     */
    private fun setupBillingClient() {
            mBillingClient = BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(this)
                .build()
            if (mBillingClient != null) {
                mBillingClient!!.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            getAvailableProducts()
                            // The flag is cleared as soon as setup succeeds, before the
                            // asynchronous purchase query returns, so it reads false until
                            // checkPurchase runs.
                            prefs.setPurchased(false)
                            queryPurchaseList()
                        }
                    }

                    // Only logs; the connection is not restarted here.
                    override fun onBillingServiceDisconnected() {
                        Log.e("BelroLio", "onBillingServiceDisconnected")
                    }
                })
            }
        }

    /**
     * The owned SUBS purchases reported by the library are passed to checkPurchase.
     */
    fun queryPurchaseList() {
        if (mBillingClient != null)
            mBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseList ->

                checkPurchase(billingResult, purchaseList)

            }
    }


    /**
     * Clears the flag and sets it only for an acknowledged purchase listing skuname: an empty list
     * leaves false, and an unacknowledged subscription also leaves false until it is acknowledged.
     * The result code is not consulted.
     */
    fun checkPurchase(
        bresult: BillingResult,
        list: MutableList<com.android.billingclient.api.Purchase>
    ) {

        prefs.setPurchased(false)
        if (!list.isEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    for (sku in purchase.skus) {
                        Log.e("BelroLio", sku)
                        if (sku == skuname) {
                            Log.e("BelroLio", " Product is found and subscribed")
                            prefs.setPurchased(true)
                        }
                    }
                }
            }
            val isPurchased = prefs.isPurchased
        }

    }



        /**
         * Re-queries subscriptions and acknowledges each PURCHASED, unacknowledged one that lists
         * skuname; already acknowledged ones are left as they are.
         */
        fun acknowledgeUnacknowledgedPurchases(){

        if (mBillingClient != null)
            mBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS){billingResult, purchaseList ->
                if (purchaseList.isNotEmpty()) {
                    for (purchase in purchaseList) {
                        if (purchase.purchaseState == PurchaseState.PURCHASED) {
                            for (sku in purchase.skus) {
                                Log.e("BelroLio", sku)
                                if (sku == skuname) {
                                    Log.e("BelroLio", " Product purchasequery is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e("BelroLio", " Product purchasequery is purchased but not acknowledged")
                                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()
                                        mBillingClient.let {
                                            it!!.acknowledgePurchase(
                                                acknowledgePurchaseParams,
                                                this
                                            )
                                        }
                                        // Recorded right after the request is sent, without
                                        // waiting for the acknowledge result.
                                        applyPurchase(purchase)
                                    }
                                }
                            }
                        }
                    }
                }
            }

    }

    /**
     * Needs a non-null client because of the !!, and silently skips the query when the client is
     * not ready; unlike the one-time helper, no price is reported.
     */
    private fun getAvailableProducts(){
            if (mBillingClient!!.isReady) {

                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(mSkuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

                mBillingClient.let {
                    it!!.querySkuDetailsAsync(
                        params
                    ) { billresult, skuDetailsList ->
                        if (billresult.responseCode == BillingResponseCode.OK) {
                            // Saved for purchaseProduct to search by sku.
                            mSkuDetailsList = skuDetailsList!!
                        }
                    }
                }
            }
        }


    /**
     * Any non-OK code or a null list, user cancellation included, shows the subscription problem
     * toast.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<com.android.billingclient.api.Purchase>?
    ) {

        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }  else {

            val text = res.getString(R.string.sub_purchase_problem)
            Toasty.error(context!!, text, Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Every PURCHASED purchase is acknowledged if needed, regardless of sku; applyPurchase filters
     * on skuname. The PENDING branch does nothing.
     */
    private fun handlePurchase(purchase: Purchase) {


        Log.e("BelroLio", " Handle purchase called")
        if (purchase.purchaseState == PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient.let {
                    it!!.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        this
                    )
                }
            }
            applyPurchase(purchase)

        }
        if (purchase.purchaseState == PurchaseState.PENDING) {
        }
    }

    /**
     * Only an OK acknowledgement shows the success text.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

       if(billingResult.responseCode == BillingResponseCode.OK) {

           val text = res.getString(R.string.sub_purchase_success)
           Toasty.error(context!!, text, Toast.LENGTH_LONG).show()



       }
    }

    /**
     * Sets the flag when a sku matches skuname and never clears it.
     */
    private fun applyPurchase(purchase: Purchase) {
        for (sku in purchase.skus) {
            Log.e("BelroLio", sku)
            if (sku == skuname) {
                prefs.setPurchased(true)
            }
        }
        val isPurchased = prefs.isPurchased
    }


    private fun applyUpgrades() {
    }

    /**
     * The public entry point for the acknowledge pass.
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    /**
     * After this the client stops serving requests until initBilling builds a new one.
     */
    fun endConnection() {
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }

    /**
     * Launches the flow for the first details entry whose sku matches and returns; an unmatched
     * sku does nothing, and an empty list only logs.
     */
    fun purchaseProduct(sku: String) {
        if(mSkuDetailsList.isNotEmpty())
        for( mSkuDetails in mSkuDetailsList) {
            Log.e("BelroLio", " SKUDetailsList size is ${mSkuDetailsList.size}")
            if(sku == mSkuDetails.sku) {
                Log.e("BelroLio", " SKU found")
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(mSkuDetails)
                    .build()
                mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)

                return
            }
        }
        else {
            Log.e("BelroLio", " Purchasebutton skudetails is empty")
        }


    }
}
