/*
 * Drives the app's billing helpers through Robolectric against the in-memory BillingClient and
 * checks what each reports, what it records in Prefs and what it leaves in the store. Each test
 * registers products, optionally lets buy flows complete, builds a helper, then calls idle,
 * because every store answer is posted to the main looper and arrives only when the looper runs.
 * The Before method empties the static store so that a purchase from one test never shows up in
 * the next. RecordingPriceInfo and RecordingConsumeInfo capture the helpers' callbacks, and owned
 * reads the store directly to see what was acknowledged or consumed.
 */
package me.belrolio.mschulzian.billing

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.tordevan.android.filebosscompisol.billing.ConsumablePurchaseHelper

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What an activity that implements PriceInfo is told. */
class RecordingPriceInfo : PriceInfo {
    /**
     * Every ThePurchaseInfo call in order, so a test can check both which products were priced and
     * that each was reported only once.
     */
    val prices = mutableListOf<Pair<String?, String?>>()
    /**
     * Holds only the last list given to theSKUList and stays null until one arrives.
     */
    var skus: List<SkuDetails?>? = null

    override fun ThePurchaseInfo(sku: String?, price: String?) {
        prices += sku to price
    }

    override fun theSKUList(skulist: List<SkuDetails?>?) {
        skus = skulist
    }

    /**
     * Product lists are dropped, since no test here reads them from a PriceInfo.
     */
    override fun theProductsList(skulist: List<ProductDetails>?) {}
}

/** A context that implements ConsumeInfo, as ConsumablePurchaseHelper needs. */
class RecordingConsumeInfo(base: Context) : ContextWrapper(base), ConsumeInfo {
    /**
     * The last list given to theProductsList; if it is still null, the !! in the consumable test
     * throws.
     */
    var products: List<ProductDetails>? = null
    /**
     * Holds the latest value given to getSuccess, so it is true only if the last report was a
     * success.
     */
    var success = false

    /**
     * Ignored, because only the product list and the success flag are checked.
     */
    override fun ThePurchaseInfo(sku: String, price: String) {}

    override fun theSKUList(skulist: List<SkuDetails>) {}

    override fun theProductsList(skulist: List<ProductDetails>) {
        products = skulist
    }

    override fun getSuccess(isSuccess: Boolean) {
        success = isSuccess
    }
}

@RunWith(RobolectricTestRunner::class)
class PurchaseHelpersTest {
    /**
     * Built in a field initializer, so JUnit's fresh instance for each test gives each test its
     * own activity, and prefs reads through that same activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val prefs = Prefs(activity)
    private val info = RecordingPriceInfo()
    private val oneTimeId = activity.getString(R.string.product_id_purchase)
    private val yearlyId = activity.getString(R.string.product_id_subscribe)

    /**
     * Runs before each test. The store's products and purchases are static, so without this a
     * purchase left by an earlier test would count as already owned.
     */
    @Before
    fun emptyStore() = BillingClient.reset()

    /**
     * Runs the tasks queued on the main looper, including tasks posted while it runs. Store
     * answers, and the helper callbacks they trigger, happen only inside this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun owned(type: String): List<Purchase> {
        var owned: List<Purchase> = emptyList()
        // Uses a separate client with a do-nothing listener, so the query sees the shared store
        // without going through any helper. The result is assigned only when idle runs the posted
        // answer.
        BillingClient.newBuilder(activity).setListener { _, _ -> }.build().queryPurchasesAsync(type) { _, list -> owned = list }
        idle()
        return owned
    }

    /** A purchase the store completed but no helper acknowledged, as when the app stopped mid-purchase. */
    private fun unacknowledgedPurchase(id: String, type: String) {
        // Buys through a bare client whose listener ignores the update, so the purchase stays in
        // the store with nothing acknowledging it. It completes only if the test has already
        // called setPurchasesComplete(true).
        val client = BillingClient.newBuilder(activity).setListener { _, _ -> }.build()
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build()
        // details[0] needs the id to be registered first. An unregistered id gives an empty list,
        // and indexing it throws inside the posted callback.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, details ->
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build())).build())
        }
        // One idle runs both the details answer and the purchase update that the launched flow
        // posts.
        idle()
    }

    @Test
    fun oneTimeHelperReportsPriceBuysAcknowledgesAndRestoresFlag() {
        BillingClient.registerProduct(oneTimeId, ProductType.INAPP, "€2.99")
        BillingClient.setPurchasesComplete(true)
        val helper = BillingHelperOneTime(activity, activity, oneTimeId, false, info)
        idle()
        // Exactly one entry, so connecting must report the price once and not repeat it.
        assertEquals(listOf(oneTimeId to "€2.99"), info.prices)
        helper.purchaseProduct(oneTimeId)
        idle()
        assertTrue(prefs.oneTimePurchase)
        assertEquals(activity.getString(R.string.inapp_purchase_success), ShadowToast.getTextOfLatestToast())
        // single() also fails if the buy left more than one purchase in the store.
        assertTrue(owned(ProductType.INAPP).single().isAcknowledged)

        // With the flag cleared, a new helper has only the store's acknowledged purchase to set it
        // from again.
        prefs.oneTimePurchase = false
        BillingHelperOneTime(activity, activity, oneTimeId, false, info)
        idle()
        assertTrue(prefs.oneTimePurchase)
    }

    @Test
    fun consumableOneTimePurchaseIsConsumedAndSetsNoFlag() {
        BillingClient.registerProduct(oneTimeId, ProductType.INAPP, "€2.99")
        BillingClient.setPurchasesComplete(true)
        // With true as the fourth argument, the test expects the purchase to be consumed out of
        // the store rather than acknowledged, and no flag to be set.
        val helper = BillingHelperOneTime(activity, activity, oneTimeId, true, info)
        idle()
        helper.purchaseProduct(oneTimeId)
        idle()
        assertFalse(prefs.oneTimePurchase)
        assertEquals(emptyList<Purchase>(), owned(ProductType.INAPP))
    }

    @Test
    fun unpaidOneTimeBuyEndsInProblemToast() {
        // Purchases are left incomplete from reset, so the buy flow comes back as USER_CANCELED.
        BillingClient.registerProduct(oneTimeId, ProductType.INAPP, "€2.99")
        val helper = BillingHelperOneTime(activity, activity, oneTimeId, false, info)
        idle()
        helper.purchaseProduct(oneTimeId)
        idle()
        assertEquals(activity.getString(R.string.sub_purchase_problem), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.oneTimePurchase)
        assertEquals(emptyList<Purchase>(), owned(ProductType.INAPP))
    }

    @Test
    fun multiSubscriptionHelperAcknowledgesOnlyItsOwnLeftoverPurchaseOnceAtConnect() {
        val monthlyId = activity.getString(R.string.product_id_subscribe_monthly)
        BillingClient.registerProduct(monthlyId, ProductType.SUBS, "€1.99")
        BillingClient.registerProduct("other_app_sub", ProductType.SUBS, "€3.99")
        BillingClient.setPurchasesComplete(true)
        // Two leftover purchases, neither acknowledged: one for the monthly id from resources and
        // one for an unrelated id.
        unacknowledgedPurchase(monthlyId, ProductType.SUBS)
        unacknowledgedPurchase("other_app_sub", ProductType.SUBS)
        BillingHelperSubscriptionSubsPrefMultiSKUS(activity, activity, info)
        idle()
        assertTrue(prefs.subscriptionPurchase)
        // One toast in all, so the leftover purchase is handled once at connect and not again.
        assertEquals(1, ShadowToast.shownToastCount())
        // The store lists purchases in the order they were made, so monthly comes first, and the
        // unrelated purchase must stay unacknowledged.
        assertEquals(listOf(monthlyId to true, "other_app_sub" to false), owned(ProductType.SUBS).map { it.products[0] to it.isAcknowledged })
    }

    @Test
    fun skuOneTimeHelperReportsPriceAndBuys() {
        BillingClient.registerProduct(oneTimeId, ProductType.INAPP, "€2.99")
        BillingClient.setPurchasesComplete(true)
        val helper = BillingHelperOneTimeAlt(activity, activity, oneTimeId, false, info)
        idle()
        assertEquals(listOf(oneTimeId to "€2.99"), info.prices)
        helper.purchaseProduct(oneTimeId)
        idle()
        assertTrue(prefs.oneTimePurchase)
        assertTrue(owned(ProductType.INAPP).single().isAcknowledged)
    }

    @Test
    fun skuSubscriptionHelperBuysAndClearsUnbackedFlagAtConnect() {
        BillingClient.registerProduct(yearlyId, ProductType.SUBS, "€9.99")
        // The flag is set while the store owns nothing, so the connect-time check is expected to
        // clear it.
        prefs.setPurchased(true)
        val helper = BillingHelperSubscription(activity, activity, yearlyId)
        idle()
        assertFalse(prefs.isPurchased)
        // Purchases are switched to complete only after connect, so the check at connect saw an
        // empty store.
        BillingClient.setPurchasesComplete(true)
        helper.purchaseProduct(yearlyId)
        idle()
        assertTrue(prefs.isPurchased)
        assertTrue(owned(ProductType.SUBS).single().isAcknowledged)
    }

    @Test
    fun skuMultiSubscriptionHelperReportsSkusAndBuys() {
        val monthlyId = activity.getString(R.string.product_id_subscribe_monthly)
        BillingClient.registerProduct(monthlyId, ProductType.SUBS, "€1.99")
        BillingClient.registerProduct(yearlyId, ProductType.SUBS, "€9.99")
        BillingClient.setPurchasesComplete(true)
        val helper = BillingHelperSubscriptionSubsPrefMultiSKUSAlt(activity, activity, info)
        idle()
        // The store answers in the order the ids are queried, so this expected order is the order
        // in which the helper asks for them.
        assertEquals(listOf(monthlyId to "€1.99", yearlyId to "€9.99"), info.skus!!.map { it!!.sku to it.price })
        helper.purchaseProduct(monthlyId)
        idle()
        assertTrue(prefs.subscriptionPurchase)
    }

    @Test
    fun consumableHelperFindsInAppProductsAndConsumesPurchase() {
        BillingClient.registerProduct("coins", ProductType.INAPP, "€0.99")
        BillingClient.setPurchasesComplete(true)
        val consumeInfo = RecordingConsumeInfo(activity)
        val helper = ConsumablePurchaseHelper(consumeInfo, activity, listOf("coins"), true)
        idle()
        assertEquals(listOf("coins"), consumeInfo.products!!.map { it.productId })
        // gems is not in the store. The test checks only that asking for it does not stop the
        // later coins buy from succeeding.
        helper.purchaseProduct("gems")
        idle()
        helper.purchaseProduct("coins")
        idle()
        assertTrue(consumeInfo.success)
        assertFalse(prefs.oneTimePurchase)
        // The coins purchase was consumed, so nothing stays owned and the one-time flag stays off.
        assertEquals(emptyList<Purchase>(), owned(ProductType.INAPP))
    }
}
