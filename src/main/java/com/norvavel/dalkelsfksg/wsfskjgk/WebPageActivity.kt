/*
 * Shows the title passed in the "title" extra, and a back button that finishes the page. It loads
 * the "url" extra into the WebView once the view is ready.
 */
package com.norvavel.dalkelsfksg.wsfskjgk

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.ClickUtils
import com.soldenor.app.base.BaseActivity
import com.talvitra.compres.ssys.R

/**
 * The in-app web page: a title bar with back over a WebView.
 */
class WebPageActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web_page

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.ktbo_arvy).text = intent.getStringExtra("title")
        // Back is throttled by ClickUtils, so repeated taps within 500 ms are dropped.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ywohl_nuab), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
    }

    override fun initData() {
        val url = intent.getStringExtra("url") ?: ""
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(if (url.startsWith("http")) url else "file:///android_asset/$url.html")
    }
}
