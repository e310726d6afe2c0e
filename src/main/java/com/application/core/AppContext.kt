package com.application.core

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.notify.service.buildNotify

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
    }

    /**
     * Shows the app's notification (the one NotifyService keeps in the foreground).
     */
    fun showwNewNotify() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(2, buildNotify(this))
    }

    companion object {
        lateinit var CONTEXT: Context
    }
}
