/*
 * Launches MainActivity under different stored purchase flags and advertising ids. Each test
 * inspects the banner AdView that sits as the first child of ad_view_container: whether it is
 * visible, the last request it sent, and whether it follows the activity's pause and resume. The
 * last test checks that GetAdInfo returns the stored id when Play Services are absent.
 */
package me.belrolio.mschulzian.admobstuff

import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView

import me.belrolio.mschulzian.MainActivity
import me.belrolio.mschulzian.R
import me.belrolio.mschulzian.prefs.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Robolectric gives each test fresh shared preferences, so values set in one test do not carry
     * into the next.
     */
    private val prefs = Prefs(RuntimeEnvironment.getApplication())

    private fun launch(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun container(controller: ActivityController<MainActivity>) =
        controller.get().findViewById<FrameLayout>(R.id.ad_view_container)!!

    private fun adView(controller: ActivityController<MainActivity>) = container(controller).getChildAt(0) as AdView

    @Test
    fun unpaidUserGetsNonPersonalisedBannerWhenAdIdIsZeros() {
        // With this stored id, the request is expected to carry the npa network extra set to "1",
        // the AdMob flag for non-personalised ads.
        prefs.adIdValue = "00000000-0000-0000-0000-000000000000"
        val controller = launch()
        assertEquals(View.VISIBLE, container(controller).visibility)
        val adView = adView(controller)
        assertEquals("ca-app-pub-3940256099942544/6300978111", adView.adUnitId)
        assertEquals("1", adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        // The activity's pause and resume are passed on to the AdView, which isPaused reports.
        controller.pause()
        assertTrue(adView.isPaused)
        controller.resume()
        assertFalse(adView.isPaused)
    }

    @Test
    fun unpaidUserWithAdIdGetsPersonalisedBanner() {
        prefs.adIdValue = "38400000-8cf0-11bd-b23e-10b96e40000d"
        val adView = adView(launch())
        // With no AdMobAdapter extras at all, the request asks for personalised ads.
        assertNull(adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java))
    }

    @Test
    fun paidUserGetsNoBannerAndNoRequest() {
        prefs.setPurchased(true)
        val controller = launch()
        // For a paid user the container is gone. An AdView is still added but sends no request, so
        // lastRequest is null and pausing leaves it unpaused.
        assertEquals(View.GONE, container(controller).visibility)
        val adView = adView(controller)
        assertNull(adView.lastRequest)
        controller.pause()
        assertFalse(adView.isPaused)
    }

    @Test
    fun getAdIdReturnsStoredIdWhenPlayServicesAreMissing() {
        prefs.adIdValue = "stored-id"
        // Robolectric has no Play Services, so the id lookup is expected to fall back to the
        // stored value.
        assertEquals("stored-id", GetAdInfo(RuntimeEnvironment.getApplication()).getAdId())
    }
}
