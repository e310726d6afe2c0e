package com.common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * The channel written in the manifest meta-data UMENG_CHANNEL, or "" when none is set.
     */
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }
}
