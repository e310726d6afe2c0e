package com.common.utils

import android.content.Context
import com.application.core.AppContext

/**
 * One preference store for every caller; a missing key reads as false / "".
 */
object SpUtils {
    private val sp get() = AppContext.CONTEXT.getSharedPreferences("sp_utils", Context.MODE_PRIVATE)

    fun set(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun set(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getString(key: String): String = sp.getString(key, null) ?: ""
}
