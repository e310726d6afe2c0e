/*
 * Reads this app's versionName from the package manager, returning "" when it is null.
 */
package com.iudijkgr.amdskg

import com.application.core.AppContext

object AppInfo {
    fun getAppVersionName(): String =
        AppContext.CONTEXT.packageManager.getPackageInfo(AppContext.CONTEXT.packageName, 0).versionName ?: ""
}
