package com.soldenor.app.content

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.talvitra.compres.ssys.R

/**
 * The screen opened from the "app_clear" entry: the app's name; tap or back closes it.
 */
class ContentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.app_name)
            textSize = 20f
            gravity = Gravity.CENTER
            setOnClickListener { finish() }
        })
    }
}
