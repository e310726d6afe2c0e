/*
 * An AlertDialog built in its constructor. The confirm listener is read when the button is tapped,
 * so it may be set after construction or after show.
 */
package com.welbeno.camera

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * 通用提示框: 标题, 内容, 确定(和取消)
 */
class CommonTipDialog(context: Context, title: String, message: String, isShowCancel: Boolean = true) :
    AlertDialog(context) {

    private var confirmListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickConfrim()
    }

    init {
        setTitle(title)
        setMessage(message)
        // Both buttons also dismiss the dialog, as AlertDialog buttons do.
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> confirmListen?.onClickConfrim() }
        if (isShowCancel) {
            setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    /**
     * 提示内容
     */
    fun setType(message: String) {
        // Replaces the body text and can be called before or after show.
        setMessage(message)
    }
}
