/*
 * These Robolectric tests start the app the way the manifest declares it. They check the static
 * application accessors, that the ad SDK has started, and the app-open ad that AppOpenManager
 * shows when the first activity starts. The rotation test relies on AppOpenManager's
 * started-activity count and its changing-configurations flag. The paid-user test builds and
 * starts an Application by hand, then reads its appOpenManager field.
 */
package me.belrolio.mschulzian

import android.content.Context
import android.content.res.Configuration
import android.os.Looper

import com.google.android.gms.ads.MobileAds

import me.belrolio.mschulzian.prefs.Prefs
import me.belrolio.mschulzian.utils.Application

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The app as its host starts it: the manifest's Application, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsAppAndShowsMainScreenWithAppOpenAd() {
        assertEquals(RuntimeEnvironment.getApplication(), Application.getContext())
        assertEquals("today", Application.resourcesStatic.getString(R.string.today))
        assertTrue(MobileAds.isInitialized())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This runs the work queued on the main looper, so whatever start-up posted has finished
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById(R.id.taskLv))
        // The app-open ad is expected to be the latest shown dialog once the first activity has
        // started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun appOpenAdShowsOnReturnToForegroundButNotOnRotation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Dismissing the first ad makes AppOpenManager fetch the next one, and the idle lets that
        // load complete.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Rotation stops and restarts the activity, but the stop records isChangingConfigurations,
        // so no second ad shows and the count of shown dialogs stays at 1.
        controller.configurationChange(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // A real stop brings the started-activity count to zero. The restart then starts from zero
        // and shows the loaded ad, which is the second dialog.
        controller.pause().stop()
        controller.restart().resume()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun paidUserGetsNoAppOpenAd() {
        val base = RuntimeEnvironment.getApplication()
        Prefs(base).setPurchased(true)
        val app = Application()
        // attachBaseContext is protected, so reflection is used to give the hand-made Application
        // its base context before onCreate.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attachBaseContext", ClassParameter.from(Context::class.java, base))
        app.onCreate()
        // A purchased flag set before onCreate is expected to leave appOpenManager null, so no
        // app-open ad is managed.
        assertNull(ReflectionHelpers.getField(app, "appOpenManager"))
    }
}
