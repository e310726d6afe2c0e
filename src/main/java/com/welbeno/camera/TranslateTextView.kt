package com.welbeno.camera

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** "Translating" indicator: while shown it writes 正在翻译 with one to three dots, changing each half second. */
class TranslateTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var dots = 0
    private val tick = object : Runnable {
        override fun run() {
            dots = dots % 3 + 1
            text = "正在翻译" + ".".repeat(dots)
            postDelayed(this, 500)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        removeCallbacks(tick)
        if (visibility == VISIBLE) post(tick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }
}
