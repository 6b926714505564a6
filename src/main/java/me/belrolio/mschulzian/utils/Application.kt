/*
 * Makes the application context reachable from static code and starts the mobile ads SDK when the
 * process starts. The companion keeps two shared references: instance is set when the object is
 * constructed, and context is set only in onCreate. Until onCreate runs, getContext() returns null
 * and resourcesStatic throws. The app-open ad manager is created only when Prefs reports no
 * purchase.
 */
package me.belrolio.mschulzian.utils

import android.content.Context
import android.content.res.Resources

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds

import me.belrolio.mschulzian.admobstuff.AppOpenManager
import me.belrolio.mschulzian.prefs.Prefs

class Application : MultiDexApplication() {
    private var appOpenManager: AppOpenManager? = null
    private lateinit var prefs: Prefs

    init {
        // This is assigned at construction, earlier than context, which stays null until onCreate.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        prefs = Prefs(this)
        // An exception from ad setup is printed and swallowed, so startup goes on and
        // appOpenManager stays null.
        try {
            MobileAds.initialize(this) { }
            // App-open ads are only shown to users who have not purchased
            if (!prefs.isPurchased())
                appOpenManager = AppOpenManager(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    companion object {
        private var context: Context? = null
        private var instance: Application? = null

        fun getContext(): Context? {
            return context
        }

        fun setContext(context: Context?) {
            Companion.context = context
        }

        @JvmStatic
        val resourcesStatic: Resources
            get() = getContext()!!.resources

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }
}
