package com.desktop.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import com.widget.provider.HomeWidgetProvider

/**
 * Asks the launcher to pin the home-screen widget (API 26+).
 */
fun Context.showApWidget() {
    AppWidgetManager.getInstance(this).requestPinAppWidget(ComponentName(this, HomeWidgetProvider::class.java), null, null)
}
