/*
 * Click throttling that drops taps arriving within 500 ms of the last accepted tap.
 */
package com.common.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    /**
     * Taps within 500 ms of the last accepted one are ignored.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        // Each call gets its own lastTime, so every view is throttled separately.
        var lastTime = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // For example, a tap accepted at 1000 ms causes a tap at 1400 to be dropped, while a
            // tap at 1500 is accepted.
            if (lastTime == 0L || now - lastTime >= 500) {
                lastTime = now
                onEvent.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
