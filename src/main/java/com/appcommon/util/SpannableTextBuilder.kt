package com.appcommon.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a text piece by piece; colour and click apply to the last piece appended.
 */
class SpannableTextBuilder private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpannableTextBuilder {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpannableTextBuilder {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpannableTextBuilder {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Puts the text on the TextView, with link movement so the click spans work.
     */
    fun create(): SpannableStringBuilder {
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
        return builder
    }

    companion object {
        fun with(textView: TextView) = SpannableTextBuilder(textView)
    }
}
