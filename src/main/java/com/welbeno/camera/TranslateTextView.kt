package com.welbeno.camera

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The "translating" indicator; its words are the layout's hint, shown while the code leaves its text empty. */
class TranslateTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
