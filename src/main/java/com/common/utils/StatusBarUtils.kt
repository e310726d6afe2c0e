package com.common.utils

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtils {
    /**
     * dark true gives dark status bar icons (for light backgrounds), false light ones.
     */
    fun darkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = if (dark) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * Pads the title bar by the status bar height; a fixed height grows by the same amount.
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
