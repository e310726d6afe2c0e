/*
 * Base for the app's dialogs. onCreate removes the title, sets the subclass layout and makes the
 * window background transparent. It then sizes the window to a fraction of the screen width, with
 * height wrapping the content. It calls init() last, so subclasses can look up their views there.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Content from getContentViewId(), window width = screen width x setWidthScale(), then init().
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    var mcontext: Context? = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The scale is a fraction of the screen width: a 1080-pixel screen with scale 0.8 gives an
        // 864-pixel-wide window.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    protected abstract fun init()
}
