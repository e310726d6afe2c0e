/*
 * Asks for a file name, validates it and returns it through OnSelectorListen.onSortType. The
 * confirm view trims the EditText text and rejects an empty or FileRenamer-invalid name with a
 * toast. On success it reports the name, empties the field and closes the dialog. init ends by
 * calling showSoft, which focuses the field and opens the soft keyboard. A type 2 call to showSoft
 * also relabels the title and hint.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.prisator.ext.loadGGNative
import com.talvitra.compres.ssys.R
import com.common.utils.ToastUtils
import unnamed.FileRenamer

class FileNameDialog(private val mContext: Context) : BaseDialog(mContext) {

    private var onSelectorListen: OnSelectorListen? = null

    override fun init() {
        loadGGNative(mContext as Activity, findViewById<FrameLayout>(R.id.tbqe_nvawrgo_raut), 1)

        findViewById<TextView>(R.id.eket_renfy).apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.hcpjamp_rzdaa_pcds).apply {
            setOnClickListener {
                // Because the text is trimmed, input of only spaces counts as empty and gets the
                // enter-a-name toast.
                val nameStr: String = this@FileNameDialog.findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).text.toString().trim()

                if (nameStr.isNotEmpty()) {
                    // 使用FileRenamer验证文件名
                    if (FileRenamer.isValidFileName(nameStr)) {
                        onSelectorListen?.onSortType(nameStr)
                        // The field is cleared before dismiss so a reused dialog opens blank. A
                        // rejected name stays in the field for editing.
                        this@FileNameDialog.findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).setText("")
                        dismiss()
                    } else {
                        ToastUtils.showShort("文件名不合法")
                    }
                } else {
                    ToastUtils.showShort("请输入文件名")
                }
            }
        }
        showSoft()
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null


    override fun setWidthScale(): Float = .8f

    override fun getContentViewId(): Int = R.layout.bfizpt_qgay_jcivp


    fun showSoft(type: Int? = 1) {
        findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).requestFocus()
        // The keyboard request is posted 150 ms later on a Handler bound to the calling thread's
        // looper. It therefore runs after init has returned and after focus was requested.
        Handler().postDelayed({
            val imm = findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.qyzjdj_lppps_weykqt), 0)
        }, 150)

        // 根据类型调整提示文本
        if (findViewById<TextView>(R.id.ktbo_arvy) != null){
            // Only type 2 changes the labels, and init uses the default of 1. Nothing resets the
            // labels, so once a type 2 call sets them, they stay for later calls.
            if (type != null && type == 2) {
                findViewById<TextView>(R.id.ktbo_arvy)?.text = "压缩文件名称"
                findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).hint = "请输入压缩文件名称"
            }
        }
    }

    fun setOnSelectorListen(onSelectorListen: OnSelectorListen) {
        this.onSelectorListen = onSelectorListen
    }

    interface OnSelectorListen {
        fun onSortType(content: String)
    }
}
