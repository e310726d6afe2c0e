/*
 * Permission helpers: one checks grants, the other sends the user to the app's system settings
 * page.
 */
package com.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object PermissionUtils {
    /**
     * Returns true only when every permission is granted; an empty array also returns true.
     */
    fun isGran(permissions: Array<String>, context: Context): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Opens this app's details page in the system settings.
     */
    fun GoToSetting(activity: FragmentActivity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI tells the settings page which app's details to open.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}
