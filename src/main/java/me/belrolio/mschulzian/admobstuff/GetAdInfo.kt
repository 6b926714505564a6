/*
 * Fetches the device advertising id on an IO coroutine, saves it in Prefs and logs the
 * limit-ad-tracking flag, then logs again on the main thread. getAdId does not wait for that
 * coroutine. Its result is whatever Prefs holds when it returns, which may be an id saved by an
 * earlier call rather than the one now being fetched.
 */
package me.belrolio.mschulzian.admobstuff

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.belrolio.mschulzian.prefs.Prefs

class GetAdInfo( context: Context) {
    var mContext: Context
    private var prefs: Prefs

    init {
        mContext = context
        prefs = Prefs(mContext)
    }

    fun getAdId(): String? {

        var adInfo: AdvertisingIdClient.Info? = null

        var advertisingId: String? = ""
        // This is a new CoroutineScope that nothing shown cancels, so the work keeps running after
        // getAdId has returned.
        CoroutineScope(Dispatchers.IO).launch {
            // Do the GMS work here
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext)

                // Both the info and its id are asserted non-null. A null id throws a
                // NullPointerException, which none of the catch blocks below handle, and that ends
                // the coroutine before the main-thread step.
                advertisingId = adInfo!!.id!!
                Log.e("BelroLio", "Your getiad id is " + advertisingId)
                prefs.adIdValue = advertisingId;
                if (adInfo!!.isLimitAdTrackingEnabled) {
                    Log.e("BelroLio", "Limit Ad Tracking is enabled");

                } else {
                    Log.e("BelroLio", "Limit Ad Tracking is not enabled");
                }

            } catch (e: IOException) {

                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            }


            // Runs after the IO work whether a caught exception occurred or not. adInfo stays null
            // if getAdvertisingIdInfo threw, and the generic catch then absorbs the failing !!
            // access.
            withContext(Dispatchers.Main) {
                // UI stuff done here


                Log.e("BelroLio", "Your obtained adxxx id is " + advertisingId)

                try {
                    if (adInfo != null) {
                        Log.e("BelroLio", "Your ad id idinfo is " + advertisingId)
                    } else {
                        Log.e("BelroLio", "Idinfo is null ")
                    }

                    if (adInfo!!.isLimitAdTrackingEnabled) {
                        Log.e("BelroLio", "Limit Ad Tracking is enabled")

                    } else {
                        Log.e("BelroLio", "Limit Ad Tracking is not enabled")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        Log.e("BelroLio", "Returning ad id is now " + prefs.adIdValue)
        // The local id only chooses between null and the Prefs value; any string returned comes
        // from Prefs.
        return if (advertisingId == null) null else prefs.adIdValue
    }
}
