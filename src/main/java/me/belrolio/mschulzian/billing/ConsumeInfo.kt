/*
 * Callback contract for delivering purchase info, SKU or product details, and a success result to
 * a caller.
 */
package me.belrolio.mschulzian.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

interface ConsumeInfo {
    fun ThePurchaseInfo(sku:String, price: String)
    fun theSKUList(skulist: List<SkuDetails>)
    fun theProductsList(skulist: List<ProductDetails>)
    fun getSuccess(isSuccess: Boolean)
}
