/*
 * Shows a dialog that puts loadGGNative content into a FrameLayout when both BasisTask switches
 * are on, and otherwise closes itself as soon as init runs. Every close, whether from the close
 * image, that early close or an outside call, goes through the overridden dismiss, which first
 * calls any registered DismissListener.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidx.basis.BasisTask
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R

class AdDialog(mcontext: Context):BaseDialog(mcontext) {

    private var mListener: DismissListener ? = null

    override fun init() {

        findViewById<ImageView>(R.id.xnnhql_kwxct).setOnClickListener {
            dismiss()
        }

        // Both switches must return true; if either is off, no content is requested and the dialog
        // closes at once.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            loadGGNative(
                (mcontext) as Activity,
                findViewById<FrameLayout>(R.id.pugl_iczly), 1
            )
        } else {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.qpdcgag_arxzh_yyvhcg
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * The listener is called before the base dismiss, so it runs while the dialog is still open.
     */
    override fun dismiss() {
        if (mListener != null) {
            mListener!!.onDismiss()
        }
        super.dismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
