/*
 * Shows an account-cancellation warning in one of two wordings, chosen by the type passed in,
 * along with an ad container filled through loadGGNative. Confirming calls the listener set by
 * setSurekListen and closes the dialog, while cancelling only closes it.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html

import com.prisator.ext.click
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import kotlinx.android.synthetic.main.dialog_logout.*

class LogoutDialog(context: Context, type: Int) : BaseDialog(context) {
    var onClickListen:OnClickListen?=null
    // Only 1 selects the final-confirmation wording. Any other value keeps the layout's own title
    // and button text and shows the general warning.
    private var step = type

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
        loadGGNative(mcontext as Activity, rlt_log_ad_container,1)
        if(step == 1){
            view_enter_tip.text = "确认注销"
            view_enter_do.text = "确认"
            // Html.fromHtml renders the font tag, so the warning clause shows in red.
            view_enter_content.text = Html.fromHtml("""我们将<font color="#FF3E3E">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销""")
        }else{
            view_enter_content.text = Html.fromHtml("""注销账号是<font color="#FF3E3E">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理""")
        }
        click(view_enter_do){
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(view_enter_cancel){
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_logout
    }

    fun setSurekListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }

    interface OnClickListen{
        fun onClickAgree()
    }

}
