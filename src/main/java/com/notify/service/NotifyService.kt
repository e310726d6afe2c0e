/*
 * A foreground service and the notification it shows. buildNotify creates the "notify" channel on
 * API 26+ and builds a notification titled with the app label. Tapping it opens the splash
 * activity. AppContext posts the same notification under id 2.
 */
package com.notify.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.talvitra.compres.ssys.ui.splash.SplashActivityZs

class NotifyService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service uses notification id 1, so it does not replace the one AppContext posts
        // under id 2.
        startForeground(1, buildNotify(this))
        // START_STICKY asks the system to restart the service after killing it, calling this
        // method again with a null intent.
        return START_STICKY
    }
}

/**
 * The app's notification: its name, a short line, a tap opens the app at the splash screen.
 */
fun buildNotify(context: Context): Notification {
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists has no effect, so repeated calls leave it
        // unchanged.
        manager.createNotificationChannel(NotificationChannel("notify", "通知", NotificationManager.IMPORTANCE_DEFAULT))
        Notification.Builder(context, "notify")
    } else {
        Notification.Builder(context)
    }
    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls, and
    // FLAG_IMMUTABLE is required from API 31.
    val intent = PendingIntent.getActivity(context, 0, Intent(context, SplashActivityZs::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // The small icon is the app's own launcher icon.
    return builder.setSmallIcon(context.applicationInfo.icon)
        .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
        .setContentText("文件压缩、解压，点击打开")
        .setContentIntent(intent)
        .build()
}
