/*
 * Dialog on BaseDialog that shows a layout with an agree button and a frame for an ad. A tap on
 * the button tells the listener, if one is set, then dismisses. init also starts loadGGNative into
 * the frame. The dialog has no enter or exit animation and a width factor of 0.8.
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

class AgreeDialog2(private val mContext: Context) : BaseDialog(mContext) {
    var onClickListen: OnClickListen? = null
    override fun init() {
        click(findViewById<TextView>(R.id.hcpjamp_rzdaa_pcds)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        val adContainer = findViewById<FrameLayout>(R.id.tbqe_nvawrgo_raut)
        // The context must be an Activity, or this cast throws.
        loadGGNative(mContext as Activity, adContainer, 1)
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
    override fun getContentViewId(): Int {
        return R.layout.wqqam_iimi_cwfi
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListen {
        fun onClickAgree()
    }

}
