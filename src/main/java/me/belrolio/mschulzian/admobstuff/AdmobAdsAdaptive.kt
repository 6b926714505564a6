/*
 * Hosts one AdMob banner in the given container and loads it unless the purchase flag in Prefs is
 * set. Construction adds the AdView, sets the unit id from resources and fixes an anchored
 * adaptive size, so prepareAdmobBanner can request an ad as soon as the object exists. The request
 * carries the npa extra only when the stored advertising id equals the all-zero value; the logs
 * call that case non-personalized. resume and pause forward to the AdView only while the container
 * is visible and nothing was purchased, the same condition prepareAdmobBanner uses to show it.
 */
package me.belrolio.mschulzian.admobstuff

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

class AdmobAdsAdaptive(private val mContext: Context, private val ad_view_container: FrameLayout) {
    private val prefs: Prefs = Prefs(mContext)
    private var adView: AdView = AdView(mContext)

    init {
        ad_view_container.addView(adView)
        adView.adUnitId = mContext.resources.getString(R.string.banner_ad_unit_id)
        // The size is computed once, here. If the container has no width yet, the screen width is
        // used, and the size is not recomputed when the container is later laid out.
        adView.setAdSize(adSize)
    }

    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(mContext)

    fun prepareAdmobBanner() {
        Log.e("Prepare admob", "called")
        if (prefs.isPurchased) {
            ad_view_container.visibility = View.GONE
        } else {
            ad_view_container.visibility = View.VISIBLE

            val adRequestBuilder = AdRequest.Builder();

            // Both region branches build the request the same way. The npa extra is added through
            // the AdMobAdapter network extras only when the stored id matches the all-zero value.
            if (IsUserinEurope()) {
                if (prefs.adIdValue != "00000000-0000-0000-0000-000000000000") {
                    Log.e("BelroLio", "Loading personalized ads")
                    adView.loadAd(adRequestBuilder.build())
                } else {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    Log.e("BelroLio", "Loadind non personalized ads")
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    adView.loadAd(adRequestBuilder.build())
                }
            } else {
                if (prefs.adIdValue != "00000000-0000-0000-0000-000000000000") {
                    Log.e("BelroLio", "Loading personalized ads")
                    adView.loadAd(adRequestBuilder.build())
                } else {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    Log.e("BelroLio", "Loadind non personalized ads")
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    adView.loadAd(adRequestBuilder.build())
                }

            }
        }
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private val adSize: AdSize
        get() {
            val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            // The metrics are always read, so the screen width and density are available as a
            // fallback and as the pixel-to-dp divisor.
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = ad_view_container.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Converts pixels to dp, truncating: a 1080-pixel width at density 2.625 gives 411 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth)
        }


    /** Called when returning to the activity.  */
    fun resume() {
        // Calls through only for a shown, unpurchased banner, so a banner that was hidden and
        // never loaded is left alone.
        if (ad_view_container.visibility == View.VISIBLE && !prefs.isPurchased) {
            adView.resume()
        }
    }

    /** Called when leaving the activity.  */
    fun pause() {
        if (ad_view_container.visibility == View.VISIBLE && !prefs.isPurchased) {
            adView.pause()
        }
    }


    fun IsUserinEurope(): Boolean {
        // Returns true for every status other than NOT_REQUIRED, including UNKNOWN.
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }
}
