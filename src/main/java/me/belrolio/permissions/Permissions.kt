/*
 * Holds named arrays of Android runtime permission strings, plus helpers that check whether they
 * are granted. The arrays are meant to be spread into hasPermissions. canWrite and
 * writePermissionoverR branch on API level 30 (R) and up.
 */
package me.belrolio.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    /**
     * On R and later this returns true without reading context. Below R it checks
     * WRITE_EXTERNAL_STORAGE, and a null context throws there.
     */
    fun canWrite(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // No write permission check is done from R on
            true
        } else {
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * This returns true exactly on API 30 and later. The context argument is not read.
     */
    fun writePermissionoverR(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        return false
    }

    val PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    val PERMISSIONSLOCATION = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val PERMISSIONSLOCATIONANDWIFI = arrayOf(
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val PERMISSIONSNOTIFICATION = arrayOf(
        Manifest.permission.POST_NOTIFICATIONS
    )

    val PERMISSIONSLOCATIONFINE = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * The arrays declared var can be reassigned by any caller, which changes what every later
     * caller sees.
     */
    var PERMISSIONSCAMERA = arrayOf(
        Manifest.permission.CAMERA
    )

    var PERMISSIONSCAMERAANDWRITE = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    var PERMISSIONSAUDIO = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    var PERMISSIONSAUDIOANDWRITE = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    var PERMISSIONSCONTACT = arrayOf(
        Manifest.permission.READ_CONTACTS
    )

    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        // Below M, or with a null context, nothing is checked and the result is true. An empty
        // list also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                // This stops at the first permission not granted. For example, with
                // PERMISSIONSLOCATION and only coarse location granted, the fine check returns
                // false. A null entry throws here.
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission!!
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
}
