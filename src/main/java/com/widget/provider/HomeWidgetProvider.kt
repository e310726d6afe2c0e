/*
 * Fills every placed widget with one RemoteViews, and a tap opens SplashActivityZs. onEnabled and
 * each update store the isCreateWg flag.
 */
package com.widget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.androidx.utils.PlateMmkvUtils
import com.common.util.MathUtils
import com.prisator.ext.getAvailableInternalMemorySize
import com.prisator.ext.getSystemAvaialbeMemorySize
import com.prisator.ext.getToalAvailableInternalMemorySize
import com.prisator.ext.getTotalRam
import com.prisator.ext.getUnitValue
import com.talvitra.compres.ssys.R
import com.talvitra.compres.ssys.ui.splash.SplashActivityZs

/**
 * Home-screen widget: total RAM with the free share, total storage with the used share, as
 * MainActivity.updateWidget fills it. Placing it stores "isCreateWg".
 */
class HomeWidgetProvider : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        PlateMmkvUtils.set("isCreateWg", true)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        PlateMmkvUtils.set("isCreateWg", true)
        val views = RemoteViews(context.packageName, R.layout.gxspqje_kkbdna)
        views.setOnClickPendingIntent(R.id.bqvkg_tvcgk, PendingIntent.getActivity(context, 0,
            Intent(context, SplashActivityZs::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        val totalRam = getTotalRam()
        // Total RAM text such as 8GB becomes 8.0.
        val ram = totalRam.replace("GB", "").toDouble()
        // Used share is total minus the available value, passed through getUnitValue with 1024f,
        // divided by total with MathUtils.div. With 8 and 2, it is 0.75.
        val ramUsed = MathUtils.div(ram - getUnitValue(getSystemAvaialbeMemorySize(context), 1024f), ram, 2)
        views.setTextViewText(R.id.cykpkju_pdxqrq_dcoed, totalRam)
        // The bar shows the free share: 100 minus 75 gives 25.
        views.setProgressBar(R.id.nxot_qpnk_hhrmf, 100, MathUtils.sub(100.0, ramUsed * 100).toInt(), false)
        val totalRom = getToalAvailableInternalMemorySize()
        val rom = totalRom.replace("GB", "").toDouble()
        val romUsed = MathUtils.div(rom - getUnitValue(getAvailableInternalMemorySize(), 1024f), rom, 2)
        views.setTextViewText(R.id.fnosx_fdordca, totalRom)
        // Storage shows the used share directly: 64 total and 16 available give 75.
        views.setProgressBar(R.id.kxjeo_hvemqnp, 100, (romUsed * 100).toInt(), false)
        // The same views go to every id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
