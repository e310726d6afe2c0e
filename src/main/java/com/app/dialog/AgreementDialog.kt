/*
 * Shows a confirmation dialog at 80% of the parent width, with no enter or exit animation. The
 * confirm view notifies the registered OnClickListen and then closes the dialog. The other view
 * only closes it.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.prisator.ext.click
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R

class AgreementDialog(private val mContext: Context) : BaseDialog(mContext) {
    var onClickListen: OnClickListen? = null

    override fun init() {
        findViewById<TextView>(R.id.hcpjamp_rzdaa_pcds).apply {
            click {
                // The callback runs before dismiss, so the listener sees the dialog still showing.
                // With no listener set, the tap only closes the dialog.
                onClickListen?.onClickAgree()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.eket_renfy).apply {
            click {
                dismiss()
            }
        }
        // mContext is cast to Activity without a check, so this dialog must be built with an
        // Activity context.
        loadGGNative(mContext as Activity, findViewById<FrameLayout>(R.id.tbqe_nvawrgo_raut), 1)
    }

    override fun setWidthScale(): Float {
        return .8f
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int {
        return R.layout.kfup_uzntu
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
