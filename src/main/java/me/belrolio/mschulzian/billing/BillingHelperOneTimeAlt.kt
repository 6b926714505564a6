/*
 * Sells one in-app product, named by the constructor's sku, through the Play Billing client; the
 * product is either consumed or acknowledged depending on the consumable flag. Construction builds
 * the client and starts its connection. Once setup reports OK, it fetches the product details,
 * passing the matching price to the PriceInfo callback, and re-reads owned purchases to rebuild
 * the one-time-purchase flag in Prefs. purchaseProduct can launch a purchase only after those
 * details have arrived. Results return through onPurchasesUpdated, which acknowledges or consumes
 * each completed purchase, and queryPurchases re-runs that pass for purchases left unfinished.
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
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

/**
 * One instance serves as its own purchase, acknowledge and consume listener, so every result from
 * its client comes back to these methods. mContext must be non-null, because the !! in the field
 * initialisers throws at construction otherwise.
 */
class BillingHelperOneTimeAlt(private val mContext: Context?, activity: Activity, sku: String, consumable: Boolean, priceInfo: PriceInfo) : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    /**
     * Persists the one-time-purchase flag that checkPurchase and applyPurchase write; only the
     * non-consumable paths touch it.
     */
    private val prefs: Prefs = Prefs(mContext!!)
    /**
     * Holds skuname once initBilling has run and is the SKU list sent in the details query.
     */
    private val mSkuList: MutableList<String> = ArrayList()
    private var mBillingClient: BillingClient? = null
    /**
     * Stays empty until getAvailableProducts gets an OK result, so purchaseProduct cannot launch
     * anything before then.
     */
    private var mSkuDetailsList: List<SkuDetails> = ArrayList()
    private var mLastPurchaseClickTime: Long = 0
    private var context: Context? = mContext
    private var theactivity: Activity = activity
    private var skuname: String = sku
    private var isconsumable: Boolean = consumable
    /**
     * Resolved once at construction and used for the toast texts and the product id compared in
     * getAvailableProducts.
     */
    private var res: Resources = context!!.resources
    /**
     * Receives the sku and formatted price of the product found by getAvailableProducts.
     */
    private var getthePriceInfo: PriceInfo = priceInfo




    /**
     * Starting billing here means the connection begins as soon as the helper is constructed, with
     * no separate call required.
     */
    init {

        initBilling()
    }

    /**
     * Each call appends skuname again and builds a new client that replaces mBillingClient, so
     * calling it after construction duplicates the list entry.
     */
    fun initBilling() {
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    /**
     * setListener(this) routes purchase results to onPurchasesUpdated; the connection itself is
     * asynchronous, so the client is not ready when this method returns.
     */
    private fun setupBillingClient() {
            mBillingClient = BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(this)
                .build()
            if (mBillingClient != null) {
                mBillingClient!!.startConnection(object : BillingClientStateListener {
                    // Both follow-up queries run only on an OK setup; after a failed setup the
                    // details list stays empty and the flag keeps its stored value.
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            getAvailableProducts()
                            queryPurchaseList()
                        }
                    }

                    // Only logs; the connection is not restarted here, so a new one needs
                    // initBilling.
                    override fun onBillingServiceDisconnected() {
                        Log.e("BelroLio", "onBillingServiceDisconnected")
                    }
                })
            }
        }

    /**
     * The owned INAPP purchases reported by the library are passed unchanged to checkPurchase.
     */
    fun queryPurchaseList() {
        if (mBillingClient != null)
            mBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP){billingResult, purchaseList ->
                checkPurchase(billingResult, purchaseList)
            }
    }


    /**
     * For a non-consumable product the flag is cleared first and set again only if an acknowledged
     * purchase lists skuname, so it mirrors the current list: an empty list leaves false, while
     * one acknowledged purchase whose skus include skuname yields true. An unacknowledged purchase
     * counts as not owned. For a consumable product the flag is never written.
     */
    fun checkPurchase(
        bresult: BillingResult,
        list: MutableList<com.android.billingclient.api.Purchase>
    ) {
        if(!isconsumable)
        prefs.setOneTimePurchase(false)
        if (list.isNotEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    for (sku in purchase.skus) {
                        Log.e("BelroLio", sku)
                        if (sku == skuname) {
                            Log.e("BelroLio", " Product one time purchase is found and purchased")
                            if(!isconsumable) {
                                prefs.setOneTimePurchase(true)
                            }
                        }
                    }
                }
            }
            if(!isconsumable) {
                val oneTimePurchase = prefs.oneTimePurchase
            }
        }

    }




        /**
         * Re-queries INAPP purchases and finishes each PURCHASED one that lists skuname: a
         * non-consumable one is acknowledged and recorded if it is not yet acknowledged, and a
         * consumable one is consumed. Pending purchases are skipped.
         */
        fun acknowledgeUnacknowledgedPurchases(){

        if (mBillingClient != null)
            mBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP){billingResult, purchaseList ->
                if (purchaseList.isNotEmpty()) {
                    for (purchase in purchaseList) {
                        if (purchase.purchaseState == PurchaseState.PURCHASED) {
                            for (sku in purchase.skus) {
                                Log.e("BelroLio", sku)
                                if (sku == skuname) {
                                    // Non-consumable products get acknowledged, consumable ones get consumed
                                    if(!isconsumable) {
                                        Log.e("BelroLio", " Product onetimepurchase is purchased")
                                        if (!purchase.isAcknowledged) {
                                            Log.e(
                                                "BelroLio",
                                                " Product purchaseonetime is purchased but not acknowledged"
                                            )
                                            val acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.purchaseToken)
                                                    .build()
                                            mBillingClient.let {
                                                it!!.acknowledgePurchase(
                                                    acknowledgePurchaseParams,
                                                    this
                                                )
                                            }
                                            // The flag is set right after the acknowledge request
                                            // is sent, without waiting for
                                            // onAcknowledgePurchaseResponse.
                                            applyPurchase(purchase)
                                        }
                                    }
                                    else{
                                        // Consumption happens whatever the acknowledgement state,
                                        // and the result arrives in onConsumeResponse.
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
     * The client must already exist, because !! throws on null; if it is not ready, the method
     * returns without querying.
     */
    private fun getAvailableProducts(){
            if (mBillingClient!!.isReady) {
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(mSkuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                mBillingClient.let{
                    it!!.querySkuDetailsAsync(
                        params
                    ) { billresult, skuDetailsList ->
                        if (billresult.responseCode == BillingResponseCode.OK) {
                            // The whole list is stored so that purchaseProduct can search it by
                            // sku.
                            mSkuDetailsList = skuDetailsList!!
                            for (skuDetails in skuDetailsList) {
                                val sku = skuDetails.sku
                                val price = skuDetails.price
                                  // Matches against the product_id_purchase string resource rather
                                  // than skuname, so a price is reported only when the returned
                                  // sku equals that resource.
                                  if (res.getString(R.string.product_id_purchase) == sku) {

                                     Log.e("BelroLio", " The price is $price")
                                     // Exceptions thrown by the PriceInfo callback are caught and
                                     // printed, so they do not escape into the billing callback.
                                     try {
                                     this.getthePriceInfo.ThePurchaseInfo(
                                     sku,
                                   price
                                    )
                                     } catch (e1: Exception) {
                                       e1.printStackTrace()
                                         }


                              }

                            }
                        }
                    }
                }
            }
        }


    /**
     * Any non-OK code or a null list, including a user cancelling the flow, takes the else branch
     * and shows the problem toast.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<com.android.billingclient.api.Purchase>?
    ) {

        Log.e("BelroLio", "on purchase updated called")
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }  else {

            val text = res.getString(R.string.inapp_purchase_problem)
            Toasty.error(context!!, text, Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Acts only on PURCHASED; the PENDING branch is empty, so a pending purchase is handled only
     * by a later update or queryPurchases pass once it becomes PURCHASED.
     */
    private fun handlePurchase(purchase: Purchase) {


        Log.e("BelroLio", " Handle purchase called")
        if (purchase.purchaseState == PurchaseState.PURCHASED) {
            if(!isconsumable) {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    mBillingClient.let {
                        it!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                    }
                }
                // Runs whether or not the purchase was already acknowledged; applyPurchase checks
                // the skus, so purchases of other products leave the flag alone.
                applyPurchase(purchase)
            }
            else {
                // Consumption here is not filtered by skuname, so any purchased item in the update
                // is consumed.
                consumePurchase(purchase)
            }
        }
        if (purchase.purchaseState == PurchaseState.PENDING) {
        }
    }

    /**
     * Only an OK result shows the success text; other codes give no feedback.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
       if(billingResult.responseCode == BillingResponseCode.OK) {
           val text = res.getString(R.string.inapp_purchase_success)
           Toasty.error(context!!, text, Toast.LENGTH_LONG).show()

       }
    }

    /**
     * Sets the flag when any sku in the purchase equals skuname and never clears it, so clearing
     * happens only in checkPurchase.
     */
    private fun applyPurchase(purchase: Purchase) {
        for (sku in purchase.skus) {
            Log.e("BelroLio", sku)
            if (sku == skuname) {
                prefs.setOneTimePurchase(true)
           }
        }
        val onetimepurchase = prefs.oneTimePurchase
    }

    /**
     * Does nothing if the client is null.
     */
    fun consumePurchase(purchase: Purchase){
        val consumeparams =
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        if(mBillingClient!=null) {
            mBillingClient!!.consumeAsync(consumeparams, this)
        }
    }

    /**
     * Only logs; consumable purchases never change the stored flag.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {

        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.e("BelroLio", " Purchase sucessfully consumed ")
        }
    }



    private fun applyUpgrades() {
    }

    /**
     * The public entry point for finishing unacknowledged or unconsumed purchases.
     */
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()

    }

   /**
    * After this the client no longer serves requests; only initBilling builds a new one.
    */
   fun endConnection() {
       if (mBillingClient != null) {
           mBillingClient!!.endConnection()
       }
   }

   /**
    * Searches the fetched details for sku and launches the flow on the construction-time activity
    * for the first match, then returns. An unknown sku does nothing, and an empty list only logs.
    * The outcome arrives later in onPurchasesUpdated.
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
