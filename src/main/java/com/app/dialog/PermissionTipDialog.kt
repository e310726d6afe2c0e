/*
 * Asks the user to grant a permission. setPermisstip fills in the message for storage (0) or
 * camera (1). The confirm button calls the listener's sure and then dismisses, while the other
 * button only dismisses.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R

class PermissionTipDialog(context: Context) : BaseDialog(context) {

    private var tcontext: Context? = null

    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.qhaj_rjoxtie_xltip

    /**
     * Keeps the constructor context so that init can cast it to Activity for loadGGNative. A
     * context that is not an Activity makes that cast throw.
     */
    init {
        tcontext = context;

    }

    protected override fun init() {
         
        loadGGNative(tcontext as Activity, findViewById<FrameLayout>(R.id.toqc_oiedlw), 1)
        findViewById<TextView>(R.id.zklyggn_gbokp).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.nlwq_wslj_omjek).setOnClickListener {
            dismiss()
        }
    }

    // 0:存储权限   1:相机权限
    fun setPermisstip(type: Int) {
         
        // Any other type value leaves the message unchanged.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.gdwghk_wjmi)?.text = "需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限"
            }
            1 -> {
//                相机权限
                findViewById<TextView>(R.id.gdwghk_wjmi)?.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
        }
    }

    /**
     * Only sure is reported to the listener. Closing with the other button calls nothing.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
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

    interface OnSelectQuitListener {
        // 确定
        fun sure()
    }
}
