/*
 * Wraps one private SharedPreferences file, chosen by the name passed to getInstance. It opens the
 * file through AppContext.CONTEXT, so Application.onCreate must run first. Writes use apply(),
 * which saves asynchronously.
 */
package com.app.util

import android.content.Context
import com.application.core.AppContext

/**
 * A named SharedPreferences file.
 */
class PreferenceStore private constructor(name: String) {
    private val sp = AppContext.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    companion object {
        // Builds a new wrapper on every call, not a cached one.
        fun getInstance(name: String) = PreferenceStore(name)
    }
}
