package com.soldenor.app.content

import android.os.Bundle
import android.view.View
import com.soldenor.app.base.BaseActivity
import com.talvitra.compres.ssys.R

/**
 * The screen opened from the "app_clear" entry: the app's name; tap or back closes it.
 */
class ContentActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_content

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_content).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
