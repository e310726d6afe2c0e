/*
 * Lets the user choose an extraction target. The first radio option clears the stored path, and
 * the second asks the caller for a custom path through onCustomPathClick. The confirm button sends
 * path to OnSelectDeCompressLocal. updateSelectedPath is how a chosen custom path enters the
 * dialog and shows on the custom button. dismiss resets the radio group, that label and path, so a
 * reused instance starts blank.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils

class DecompressPathDialog(var mContext: Context) : BaseDialog(mContext) {

    /**
     * Holds the value sent on confirm. It stays empty unless updateSelectedPath has stored a
     * non-empty value since the last dismiss.
     */
    private var path: String = ""
    var listener: OnSelectDeCompressLocal? = null
    private var onCustomPathClick: (() -> Unit)? = null

    override fun init() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        
        // 加载广告
        val activity = mContext as Activity?
        activity?.let {
            val frameLayout = findViewById<FrameLayout>(R.id.akykcmm_ptwfx)
            loadGGNative(it, frameLayout, 1)
        }
        val rb1: RadioButton = findViewById(R.id.lceabu_lbhgsac)
        ClickUtils.doubleClick(rb1, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                // Choosing the first option drops any custom path picked earlier, so confirming
                // then passes an empty string.
                path = ""
            }
        })
        val rb2: RadioButton = findViewById(R.id.jkyonyl_nycuchw)
        ClickUtils.doubleClick(rb2, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onCustomPathClick?.invoke()
            }
        })
        val btSure: TextView = findViewById(R.id.flxqxw_vqwulpn)
        ClickUtils.doubleClick(btSure, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // RadioGroup reports -1 when no button is checked, so confirm is refused until an
                // option is picked. If the custom option is checked before any path is stored,
                // path is still empty here.
                if (findViewById<RadioGroup>(R.id.ntuuly_biotdt).checkedRadioButtonId == -1) {
                    ToastUtils.showLong("请先选择解压路径")
                } else {
                    listener?.deCompressLocal(path)
                    dismiss()
                }
            }

        })
    }

    override fun setWidthScale(): Float {
        return .8f
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int {
        return R.layout.guexsza_vvrss
    }


    fun setOnSelectDeCompressLocalListener(listener: OnSelectDeCompressLocal?) {
        this.listener = listener
    }

    fun setOnCustomPathClickListener(listener: () -> Unit) {
        this.onCustomPathClick = listener
    }

    /**
     * For example, null or "" shows a toast and clears the group, so confirm is blocked again. A
     * value like "/sdcard/out" is stored and replaces the custom button's text.
     */
    fun updateSelectedPath(mPath: String?) {
        if (!mPath.isNullOrEmpty()) {
            path = mPath
            findViewById<RadioButton>(R.id.jkyonyl_nycuchw)?.text = path
        } else {
            ToastUtils.showLong("暂不支持此路径")
            findViewById<RadioGroup>(R.id.ntuuly_biotdt).clearCheck()
        }
    }

    interface OnSelectDeCompressLocal {
        fun deCompressLocal(path: String)
    }

    /**
     * Confirm calls this after deCompressLocal, so the listener already has the path before it is
     * cleared here.
     */
    override fun dismiss() {
        findViewById<RadioGroup>(R.id.ntuuly_biotdt).clearCheck()
        findViewById<RadioButton>(R.id.jkyonyl_nycuchw).text = "自定义解压路径"
        path = ""
        super.dismiss()
    }
}
