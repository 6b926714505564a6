/*
 * Checks that each screen binding inflates its layout under the app theme and exposes a named
 * view. Also checks that bind on a layout lacking a required view fails with that view's full
 * resource name. The last test shows how the Permissions helpers answer on the SDK level
 * Robolectric runs at, with and without a context and before and after a grant.
 */
package me.belrolio.mschulzian

import android.Manifest
import android.view.ContextThemeWrapper
import android.view.LayoutInflater

import me.belrolio.mschulzian.databinding.ActivityAboutBinding
import me.belrolio.mschulzian.databinding.ActivityAboutnewBinding
import me.belrolio.mschulzian.databinding.ActivityPremiumBinding
import me.belrolio.mschulzian.databinding.ActivityPremiumOnetimeBinding
import me.belrolio.mschulzian.databinding.ActivityPremiumSubscriptionBinding
import me.belrolio.mschulzian.databinding.ActivityPremiumSubscriptionMultiNeuBinding
import me.belrolio.permissions.Permissions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BindingsAndPermissionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Inflating through the app theme lets the theme attributes the layouts reference resolve.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))

    @Test
    fun everyScreenBindingInflatesItsLayout() {
        assertNotNull(ActivityAboutBinding.inflate(inflater).headIv)
        val aboutNew = ActivityAboutnewBinding.inflate(inflater)
        // In that layout the root itself carries the linearlayout id, so both fields hold the same
        // object.
        assertSame(aboutNew.root, aboutNew.linearlayout)
        assertNotNull(aboutNew.content)
        assertNotNull(ActivityPremiumBinding.inflate(inflater).ratingBar)
        assertNotNull(ActivityPremiumOnetimeBinding.inflate(inflater).premiumbutton)
        assertNotNull(ActivityPremiumSubscriptionBinding.inflate(inflater).buttomlayout)
        assertNotNull(ActivityPremiumSubscriptionMultiNeuBinding.inflate(inflater).premiumclose)
    }

    @Test
    fun layoutWithoutRequiredViewNamesIt() {
        val premium = ActivityPremiumBinding.inflate(inflater).root
        // The premium layout has no headIv, so bind stops at that lookup and the message carries
        // the package-qualified id name.
        val error = runCatching { ActivityAboutBinding.bind(premium) }.exceptionOrNull()!!
        assertEquals("Missing required view with ID: me.belrolio.mschulzian:id/headIv", error.message)
    }

    @Test
    fun permissionChecksOnSdk35() {
        // With a null context both calls are expected to return true on this SDK level.
        assertTrue(Permissions.canWrite(null))
        assertTrue(Permissions.writePermissionoverR(null))
        // Camera stays denied until the shadow grants it. The camera-and-write set stays false
        // afterwards because only camera was granted.
        assertFalse(Permissions.hasPermissions(app, *Permissions.PERMISSIONSCAMERA))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(Permissions.hasPermissions(app, *Permissions.PERMISSIONSCAMERA))
        assertFalse(Permissions.hasPermissions(app, *Permissions.PERMISSIONSCAMERAANDWRITE))
        // The location check is expected to pass with a null context, and an empty permission list
        // counts as all granted.
        assertTrue(Permissions.hasPermissions(null, *Permissions.PERMISSIONSLOCATION))
        assertTrue(Permissions.hasPermissions(app))
    }
}
