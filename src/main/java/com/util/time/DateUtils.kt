/*
 * Formats milliseconds in the default zone and locale, with a new formatter on each call.
 */
package com.util.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun convertMsToDate1(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}
