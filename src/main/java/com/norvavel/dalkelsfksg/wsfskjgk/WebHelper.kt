package com.norvavel.dalkelsfksg.wsfskjgk

import android.app.Activity
import android.content.Context
import android.content.Intent

object WebHelper {
    /**
     * Opens the in-app web page: a full URL, or the key of an agreement page shipped in assets.
     */
    fun showWeb1(context: Context, urlOrKey: String, title: String, type: Int = 0) {
        val intent = Intent(context, WebPageActivity::class.java)
            .putExtra("url", urlOrKey)
            .putExtra("title", title)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
