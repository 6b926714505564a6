/*
 * Callback contract the billing helper uses to hand SKU details and prices to the screen.
 */
package me.belrolio.mschulzian.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

interface PriceInfo {
    fun ThePurchaseInfo(sku:String?,price:String?)
    fun theSKUList(skulist: List<SkuDetails?>?)
    fun theProductsList(skulist: List<ProductDetails>?)
}
