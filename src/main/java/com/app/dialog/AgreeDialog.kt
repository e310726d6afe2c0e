/*
 * Shows an agreement prompt at 80% of the width, with no enter or exit animation, and fills an ad
 * container through loadGGNative when init runs. Confirming calls the registered OnClickListen and
 * then closes the dialog. Cancelling only closes it, so the caller learns of consent only through
 * onClickAgree.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context

import com.prisator.ext.click
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import kotlinx.android.synthetic.main.dialog_agree.*

class AgreeDialog(private val mContext: Context, var size: Int = 0) : BaseDialog(mContext) {
    var onClickListen:OnClickListen?=null

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        click(view_enter_do){
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(view_enter_cancel){
            dismiss()
        }

        // The context must be an Activity, because any other Context makes this cast throw.
        loadGGNative((mContext as Activity), rlt_news_flow_ad_container,1)
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_agree
    }

    fun setOnClickAgree(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }

    interface OnClickListen{
        fun onClickAgree()
    }
}
