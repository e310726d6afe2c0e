/*
 * Lets the user pick between two compression modes and reports the choice as an integer code
 * through OnSelectCompressTypeListener before closing. Each of the two text buttons passes its
 * fixed code, 1 or 2, to whatever listener was set beforehand. The native slot is filled after the
 * handlers are attached.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils

class CompressTypeDialog(var mContext: Context) : BaseDialog(mContext) {

    override fun getContentViewId(): Int = R.layout.oetsgv_xpjya

    var listener: OnSelectCompressTypeListener? = null

    override fun init() {
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)

        // If no listener is set, tapping still dismisses the dialog and the choice is dropped.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.cpbb_xbnmshu_nggs), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                listener?.compressType(1)
                dismiss()
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.lvjsffq_dqjf_wovlm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                listener?.compressType(2)
                dismiss()
            }
        })
         
        if (mContext != null) {
            loadGGNative(mContext as Activity, findViewById<FrameLayout>(R.id.gvyjwu_vmohin_nujg), 1)
        }
    }

    /**
     * 1 普通压缩
     * 2 高质量压缩
     */
    fun setOnSelectCompressTypenListener(listener: OnSelectCompressTypeListener?) {
        // Replaces any earlier listener. Passing null makes both buttons only dismiss.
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

    /**
     * compressType receives 1 or 2, matching the button tapped, and the dialog dismisses right
     * after the call.
     */
    interface OnSelectCompressTypeListener {
        /**
        types
        1 普通压缩
        2 高质量压缩
         */
        fun compressType(type: Int)
    }
}
