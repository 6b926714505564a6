/*
 * Launches the app's subscription screens under Robolectric against the in-memory BillingClient
 * and checks button labels, toasts, the two Prefs flags and how each screen closes. launch runs
 * setup and then idles the main looper, so the connection and query answers posted during start-up
 * arrive before any assertion. Each test registers subscription products by resource id. Where a
 * buy should succeed, it calls setPurchasesComplete(true) before launching. The Before reset keeps
 * the static store empty between tests.
 */
package me.belrolio.mschulzian.premiumversion

import android.app.Activity
import android.os.Looper
import android.widget.TextView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType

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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {
    /**
     * Uses the application context because the activities under test are created separately in
     * each test by launch.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(app)

    @Before
    fun emptyStore() = BillingClient.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> launch(type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type).setup().also { idle() }

    private fun register(id: Int, price: String) = BillingClient.registerProduct(app.getString(id), ProductType.SUBS, price)

    private fun click(activity: Activity, id: Int) {
        // !! turns a missing view into a NullPointerException. The idle lets the store answers the
        // click started arrive before the caller asserts.
        activity.findViewById<TextView>(id)!!.performClick()
        idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun multiScreenShowsPricesBuysAndCountsAppAsPurchased() {
        register(R.string.product_id_subscribe_monthly, "€1.99")
        register(R.string.product_id_subscribe_threemonth, "€4.99")
        register(R.string.product_id_subscribe_yearly, "€14.99")
        BillingClient.setPurchasesComplete(true)
        val controller = launch(SubscriptionActivityMulti::class.java)
        val activity = controller.get()
        // Each label joins the button name and the store's formatted price with a single space.
        assertEquals("Monthly €1.99", text(activity, R.id.premiumbuttonmonthly))
        assertEquals("Three months €4.99", text(activity, R.id.premiumbuttonthreemonths))
        assertEquals("Yearly €14.99", text(activity, R.id.premiumbuttonyearly))

        click(activity, R.id.premiumbuttonthreemonths)
        assertEquals(app.getString(R.string.sub_purchase_success), ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.subscriptionPurchase)

        // Back on the screen, the store's acknowledged purchase counts and a press buys nothing more
        controller.pause().resume()
        idle()
        // isPurchased is a separate flag from subscriptionPurchase, and the test expects the
        // resume to set it from the store's owned purchase.
        assertTrue(prefs.isPurchased)
        click(activity, R.id.premiumbuttonyearly)
        assertEquals(app.getString(R.string.premium_already_bought), ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.subscriptionPurchase)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unpaidBuyEndsInProblemAndCloseSyncsRecordedFlag() {
        register(R.string.product_id_subscribe_monthly, "€1.99")
        val activity = launch(SubscriptionActivityMulti::class.java).get()
        // Purchases were never set to complete, so the flow is cancelled and the problem toast
        // appears.
        click(activity, R.id.premiumbuttonmonthly)
        assertEquals(app.getString(R.string.sub_purchase_problem), ShadowToast.getTextOfLatestToast())
        // The store does not offer the yearly product, so nothing is bought
        click(activity, R.id.premiumbuttonyearly)
        // Still one toast in all, so the press on the yearly button showed nothing.
        assertEquals(1, ShadowToast.shownToastCount())
        // The recorded flag is set by hand to check that closing copies subscriptionPurchase into
        // isPurchased.
        prefs.subscriptionPurchase = true
        click(activity, R.id.premiumclose)
        assertTrue(prefs.isPurchased)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storeWithoutPurchaseClearsFlagAndUnknownProductIsNotShown() {
        // Only the plain subscribe id is registered, so the monthly and yearly labels are expected
        // to show no price.
        register(R.string.product_id_subscribe, "€9.99")
        // Both flags are on while the store owns nothing. The launch is expected to clear
        // subscriptionPurchase, and the home item is expected to clear isPurchased.
        prefs.subscriptionPurchase = true
        prefs.setPurchased(true)
        val activity = launch(SubscriptionActivityMulti::class.java).get()
        assertFalse(prefs.subscriptionPurchase)
        assertEquals("Monthly", text(activity, R.id.premiumbuttonmonthly))
        assertEquals("Yearly", text(activity, R.id.premiumbuttonyearly))
        // The action bar's home item is expected to close the screen like the close button does,
        // copying the now-cleared flag into isPurchased.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertFalse(prefs.isPurchased)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun yearlyScreenShowsPriceBuysAndSaysAlreadyBought() {
        register(R.string.product_id_subscribe, "€9.99")
        BillingClient.setPurchasesComplete(true)
        val controller = launch(SubscriptionActivity::class.java)
        val activity = controller.get()
        // The two spaces after the price are part of the expected text.
        assertEquals("The price is €9.99  per year. The subscription renews every year until cancelled.", text(activity, R.id.priceinfo))
        click(activity, R.id.premiumbutton)
        assertTrue(prefs.subscriptionPurchase)
        controller.pause().resume()
        assertTrue(prefs.isPurchased)
        click(activity, R.id.premiumbutton)
        assertEquals(app.getString(R.string.premium_already_bought), ShadowToast.getTextOfLatestToast())
        // The helper and its client are read from private fields by name, so renaming either field
        // breaks this test.
        val helper = ReflectionHelpers.getField<Any>(activity, "billingHelperSubscriptionSubsPref")
        controller.destroy()
        // After destroy, the helper's client must report not ready; in this store only
        // endConnection sets ready back to false.
        assertFalse(ReflectionHelpers.getField<BillingClient>(helper, "mBillingClient").isReady)
    }
}
