/*
 * Confirmation dialog built on the shared dialog_logout layout. init loads a native ad into the
 * layout's container and retitles the texts for revoking the agreement. Confirm notifies the
 * listener and then dismisses; cancel only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prisator.ext.click
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R

/**
 * Confirms revoking the agreement; only confirm reaches the listener.
 */
class DeleteUserDialog(context: Context) : BaseDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun setWidthScale(): Float = 0.8F

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int = R.layout.dialog_logout

    override fun init() {
        // mcontext must be an Activity, because this cast throws for any other context.
        loadGGNative(mcontext as Activity, findViewById<ViewGroup>(R.id.rlt_log_ad_container), 1)
        findViewById<TextView>(R.id.view_enter_tip).text = "撤销协议"
        findViewById<TextView>(R.id.view_enter_content).text = "撤销后将清除您对用户协议和隐私政策的同意并退出应用，再次使用需重新同意"
        findViewById<TextView>(R.id.view_enter_do).text = "确认"
        click(findViewById<View>(R.id.view_enter_do)) {
            // The listener is optional: with none set, confirm just closes the dialog.
            onClickListen?.onClickSure()
            dismiss()
        }
        click(findViewById<View>(R.id.view_enter_cancel)) {
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
