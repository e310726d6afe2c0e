package com.prisator.ext

import com.common.utils.SpUtils

/**
 * Login state as stored; the app has no sign-in screen, so nothing stores it.
 */
fun getLoginState(): Boolean = SpUtils.getBoolean("login_state")

object LoginManager {
    fun hasCookie(): Boolean = SpUtils.getString("cookie").isNotEmpty()
}
