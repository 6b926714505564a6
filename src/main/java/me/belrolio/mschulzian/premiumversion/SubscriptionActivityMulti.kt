/*
 * Lets the user choose among monthly, three-month and yearly subscription products, each bound to
 * its own button. A multi-product billing helper is created with the activity as its PriceInfo.
 * theProductsList matches incoming products to buttons by product id and writes each formatted
 * price into that button's text. Every way of leaving the screen (close button, toolbar home,
 * back) runs the same steps in the same order: recompute the purchased flag with checkPurchase,
 * end the helper's connection, then finish.
 */
package me.belrolio.mschulzian.premiumversion

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

import es.dmoral.toasty.Toasty

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.billing.BillingHelperSubscriptionSubsPref
import me.belrolio.mschulzian.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import me.belrolio.mschulzian.billing.PriceInfo
import me.belrolio.mschulzian.databinding.ActivityPremiumSubscriptionMultiNeuBinding
import me.belrolio.mschulzian.prefs.Prefs

class SubscriptionActivityMulti : AppCompatActivity(), PriceInfo {

    private lateinit var binding: ActivityPremiumSubscriptionMultiNeuBinding
    private lateinit var prefs: Prefs
    private lateinit var mContext: Context
    private var preferences: SharedPreferences? = null
    private var billingHelperSubscriptionSubsPref: BillingHelperSubscriptionSubsPref? = null
    private var menu: Menu? = null
    /**
     * Nullable and replaced on every onResume, so the exit paths use safe calls or null checks
     * before ending its connection.
     */
    private var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS? = null
    private lateinit var priceInfo: PriceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumSubscriptionMultiNeuBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        mContext = this@SubscriptionActivityMulti
        prefs = Prefs(mContext)
        priceInfo = this
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(mContext, this@SubscriptionActivityMulti, priceInfo)
        setSupportActionBar(binding.toolbar)
        // The `!!` holds because setSupportActionBar on the line above installs the toolbar as the
        // action bar; the up arrow it enables arrives as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The three buy buttons share one pattern and differ only in the product id string; when
        // Prefs already reports a purchase, each shows the same toast instead.
        binding.premiumbuttonmonthly.setOnClickListener {
            if (!prefs.isPurchased()) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_monthly))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show()
            }
        }
        binding.premiumbuttonthreemonths.setOnClickListener {
            if (!prefs.isPurchased()) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_threemonth))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show()
            }
        }
        binding.premiumbuttonyearly.setOnClickListener {
            if (!prefs.isPurchased()) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_yearly))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show()
            }
        }
        // Same order as the home and back paths: flag first, then the connection, then finish.
        binding.premiumclose.setOnClickListener { checkPurchase(); billingHelperSubscriptionSubsPrefMultiSKUS?.endConnection(); finish() }
    }

    override fun ThePurchaseInfo(sku: String?, price: String?) {
        // Only logs; in this screen the prices arrive through theProductsList instead.
        Log.e("BelroLio", " The PurchaseInfo is called ")
    }

    override fun theProductsList(productsList: List<ProductDetails>?) {
        // An empty or null list is logged here and again in the else branch below, and no button
        // text changes.
        if (productsList == null || productsList.isEmpty()) {
            Log.e("BelroLio", " theSKUList is empty or null")
        }
        if (productsList != null && !productsList.isEmpty()) {
            Log.e("BelroLio", " theSKUList is not null and size is " + productsList.size)
            for (S in 0 until productsList.size) {
                Log.e("BelroLio", " S is " + S)
                // Uses only the first subscription offer and its first pricing phase; if an offer
                // or phase list is null, the safe calls make thePrice null.
                val pricingPhaseList = productsList.get(S).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                val thePrice = pricingPhaseList?.get(0)?.formattedPrice
                Log.e("BelroLio", "When SKU called  and SKU is " + productsList.get(S).productId)
                // Each product id is compared against the three id strings; a product that matches
                // none is skipped. For example, a product whose id equals
                // product_id_subscribe_yearly sets the yearly button to the yearly label, a space,
                // and its price.
                if (productsList.get(S).productId ==
                        resources.getString(R.string.product_id_subscribe_monthly)) {
                    Log.e("BelroLio", " The price monthly is $thePrice")
                    binding.premiumbuttonmonthly.text = resources.getString(R.string.subscription_multi_monthly) + " " + thePrice
                } else if (productsList.get(S).productId == resources.getString(R.string.product_id_subscribe_threemonth)) {
                    Log.e("BelroLio", " The price threemonth is $thePrice")
                    binding.premiumbuttonthreemonths.text = resources.getString(R.string.subscription_multi_threemonth) + " " + thePrice
                } else if (productsList.get(S).productId == resources.getString(R.string.product_id_subscribe_yearly)) {
                    Log.e("BelroLio", " The price yearly is $thePrice")
                    binding.premiumbuttonyearly.text = resources.getString(R.string.subscription_multi_yearly) + " " + thePrice
                }
            }
        } else {
            Log.e("BelroLio", " SKU Detailist is emptry")
        }
    }

    override fun onResume() {
        super.onResume()
        // Creates a fresh helper on every resume, which replaces the one built in onCreate before
        // the purchased flag is recomputed.
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(mContext, this@SubscriptionActivityMulti, priceInfo)
        if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
            prefs.setPurchased(true)
        } else {
            prefs.setPurchased(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Inflates menu_premium_subs and keeps a reference in menu; returning true makes the menu
        // show.
        inflater.inflate(R.menu.menu_premium_subs, menu)
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Toolbar up is handled like the close button; returning true stops the default handling.
        if (id == android.R.id.home) {
            Log.e("BelroLio", " home button called")
            checkPurchase()
            if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
                billingHelperSubscriptionSubsPrefMultiSKUS!!.endConnection()
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The base call runs first, and only then are the flag and the connection handled before
        // finish.
        super.onBackPressed()
        checkPurchase()
        Log.e("BelroLio", " OnBackPressed called")
        if (billingHelperSubscriptionSubsPrefMultiSKUS != null) {
            billingHelperSubscriptionSubsPrefMultiSKUS!!.endConnection()
        }
        finish()
    }

    /**
     * Same rule as onResume: premium is on if either the subscription or the one-time flag is set,
     * for example subscription true and one-time false gives setPurchased(true).
     */
    fun checkPurchase() {
        if (prefs.subscriptionPurchase || prefs.oneTimePurchase) {
            prefs.setPurchased(true)
        } else {
            prefs.setPurchased(false)
        }
    }

    override fun theSKUList(skulist: List<SkuDetails?>?) {
    }
}
