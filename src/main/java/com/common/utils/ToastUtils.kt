/*
 * Shows short and long toasts on the application context, which AppContext must set first.
 */
package com.common.utils

import android.widget.Toast
import com.application.core.AppContext

object ToastUtils {
    fun showShort(msg: String) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_SHORT).show()

    fun showLong(msg: String) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_LONG).show()
}
