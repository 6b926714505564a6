/*
 * Shows a full-screen premium screen that sells one subscription product. onCreate creates the
 * billing helper with that product id and with the activity itself as the PriceInfo.
 * ThePurchaseInfo turns a price it is given into the label text. The buy button only goes to the
 * helper while Prefs reports nothing purchased, and onResume recomputes that flag from the two
 * stored purchase kinds.
 */
package me.belrolio.mschulzian.premiumversion

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.billing.BillingHelperSubscriptionSubsPref
import me.belrolio.mschulzian.billing.PriceInfo
import me.belrolio.mschulzian.databinding.ActivityPremiumSubscriptionBinding
import me.belrolio.mschulzian.prefs.Prefs

/**
 * Implements PriceInfo so it can be handed to the billing helper; only ThePurchaseInfo has a body
 * here, the two list callbacks do nothing.
 */
class SubscriptionActivity : AppCompatActivity(), PriceInfo {

    //Activity for Subscription

    private lateinit var prefs: Prefs
    private lateinit var mContext: Context
    private var preferences: SharedPreferences? = null
    private lateinit var activityPremiumSubscriptionBinding: ActivityPremiumSubscriptionBinding
    private lateinit var billingHelperSubscriptionSubsPref: BillingHelperSubscriptionSubsPref
    private lateinit var priceInfo: PriceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView below, or Android throws; together
        // with the flags it removes the title bar and makes the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView: View = window.decorView
        mContext = this@SubscriptionActivity
        prefs = Prefs(mContext)
        priceInfo = this
        // Hide the status bar.
        val uiOptions: Int = View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        activityPremiumSubscriptionBinding = ActivityPremiumSubscriptionBinding.inflate(layoutInflater)
        val view = activityPremiumSubscriptionBinding.root
        setContentView(view)
        // The helper gets the same subscription product id that the button buys, so the price it
        // reports matches the product on offer.
        billingHelperSubscriptionSubsPref = BillingHelperSubscriptionSubsPref(mContext, this@SubscriptionActivity, resources.getString(R.string.product_id_subscribe), priceInfo)
        activityPremiumSubscriptionBinding.premiumbutton.setOnClickListener {
            // Reads the flag that onResume last wrote; when it is set, a toast is shown and no
            // purchase flow starts.
            if (!prefs.isPurchased()) {
                val s = resources.getString(R.string.product_id_subscribe)
                billingHelperSubscriptionSubsPref.purchaseProduct(s)
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun ThePurchaseInfo(sku: String?, price: String?) {
        // Builds "title price  info_two" and appends the yearly text with no space, so a price of
        // "4,99 €" gives title, one space, the price, two spaces, then both info strings back to
        // back.
        activityPremiumSubscriptionBinding.priceinfo.text = resources.getString(R.string.title_the_price_is) + " " + price + "  " + resources.getString(R.string.title_the_price_is_info_two) + resources.getString(R.string.info_subscription_yearly)
    }

    override fun onResume() {
        super.onResume()
        // Any stored purchase unlocks premium: one-time false and subscription true still give
        // setPurchased(true).
        if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
            prefs.setPurchased(true)
        } else {
            prefs.setPurchased(false)
        }
    }

    override fun onDestroy() {
        // Closes the helper's connection before super.onDestroy tears the activity down.
        billingHelperSubscriptionSubsPref.endConnection()
        super.onDestroy()
    }

    override fun theProductsList(skulist: List<ProductDetails>?) {
    }

    override fun theSKUList(skulist: List<SkuDetails?>?) {
    }
}
