package com.norvavel.dalkelsfksg.wsfskjgk

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The in-app web page: a title bar (tap to go back) over a WebView.
 */
class WebPageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url") ?: ""
        val title = TextView(this).apply {
            text = "〈  " + (intent.getStringExtra("title") ?: "")
            textSize = 17f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(32, 96, 32, 32)
            setOnClickListener { finish() }
        }
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        webView.loadUrl(if (url.startsWith("http")) url else "file:///android_asset/$url.html")
    }
}
