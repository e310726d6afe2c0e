package com.common.util

import android.content.Context
import android.provider.Settings

object ModeChecker {
    /**
     * True when the device has developer options switched on.
     */
    fun check(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
}
