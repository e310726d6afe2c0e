/*
 * Shows the outcome of an extract or compress job as a dialog and, on failure, lets the user start
 * the same job again. The constructor takes the job's inputs (paths, types, destination, archive
 * name) along with status. init picks the icon, title and button text from status. The button
 * handler decides whether to open a CompressDialog with those inputs, then posts
 * CompressFinishEvent on the default EventBus and closes this dialog. The retry dialog is created
 * only when first needed and kept in mCompressProgressDialog.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.data.bean.CompressFinishEvent
import org.greenrobot.eventbus.EventBus

/**
status
1 解压成功
2 解压失败
3 压缩成功
4 压缩失败
 */
class CompressResultDialog(
    context: Context, var targetPaths: List<String>? = null, var targetPath: String? = "", var targeType: Int, var type: Int, var status: Int,
    var destPath: String? = "", var fifleName: String? = ""
) : BaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.qhycet_ybahec

    override fun init() {
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)

        // mcontext is cast to Activity here, so building this dialog from a context that is not an
        // Activity makes the cast throw.
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_n_a), 1)

        // The failure statuses (2, 4) share one icon and label the button for a retry, while the
        // success statuses (1, 3) label it to close. Any other status matches no branch and leaves
        // the layout's own icon and text.
        when (status) {
            1 -> {
                findViewById<ImageView>(R.id.ymuxm_kmjro).setImageResource(R.mipmap.itmytd_vanxu_qfpf)
                findViewById<TextView>(R.id.qgipa_khlhoo_zqejn).text = "解压成功"
                findViewById<TextView>(R.id.flxqxw_vqwulpn).text = "关闭"
            }
            2 -> {
                findViewById<ImageView>(R.id.ymuxm_kmjro).setImageResource(R.mipmap.uqngsfq_idtqmhl_uawtaig)
                findViewById<TextView>(R.id.qgipa_khlhoo_zqejn).text = "解压失败"
                findViewById<TextView>(R.id.flxqxw_vqwulpn).text = "再试一次"
            }
            3 -> {
                findViewById<ImageView>(R.id.ymuxm_kmjro).setImageResource(R.mipmap.nkxgawp_fhyx)
                findViewById<TextView>(R.id.qgipa_khlhoo_zqejn).text = "压缩成功"
                findViewById<TextView>(R.id.flxqxw_vqwulpn).text = "关闭"
            }
            4 -> {
                findViewById<ImageView>(R.id.ymuxm_kmjro).setImageResource(R.mipmap.uqngsfq_idtqmhl_uawtaig)
                findViewById<TextView>(R.id.qgipa_khlhoo_zqejn).text = "压缩失败"
                findViewById<TextView>(R.id.flxqxw_vqwulpn).text = "再试一次"
            }
        }

        // The handler runs the same steps for every status, and only the first step depends on
        // status. For status 4, a CompressDialog is shown, CompressFinishEvent is posted, and then
        // this dialog dismisses. For status 1, only the event is posted and the dialog dismisses.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.flxqxw_vqwulpn), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // 失败时重新打开进度弹窗再试一次
                if (status == 2 || status == 4) {
                    showCompressProgressDialog()
                }
                EventBus.getDefault().post(CompressFinishEvent())
                dismiss()
            }
        })
    }

    /**
     * Stays null until the first retry. Once built it is reused, so a later call to
     * showCompressProgressDialog shows the same CompressDialog instead of building a new one.
     */
    private var mCompressProgressDialog: CompressDialog? = null

    private fun showCompressProgressDialog() {
        if (mCompressProgressDialog == null) {
            // A retry runs the same job again: same paths, destination and archive name. If mcontext
            // is null, no retry dialog appears, but the finish event is still posted.
            mCompressProgressDialog = if (mcontext != null) {
                CompressDialog(mcontext!!,
                    targetPaths,
                    targetPath,
                    targeType,
                    type, destPath, fifleName)
            } else {
                null
            }
        }
        mCompressProgressDialog?.show()
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
}
