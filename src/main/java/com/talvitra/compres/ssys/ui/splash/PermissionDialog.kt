/*
 * Full-screen permission dialog whose texts depend on code "0" or "1". Each instance shows at most
 * once per code: dismiss sets a per-code flag and show checks it first. Codes other than "0" and
 * "1" never show and set no flag. Back cannot close it, but it finishes the owner activity.
 */
package com.talvitra.compres.ssys.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView

import com.talvitra.compres.ssys.R

class PermissionDialog(context: Context, private var code: String?) : Dialog(context) {
    private var isDeviceDismissed = false
    private var isStorageDismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        // Draws a semi-transparent dark backdrop across the whole window instead of the default
        // dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Runs only after super.show(), because the views it looks up exist only once onCreate has set
     * the content view on the first show.
     */
    private fun initView() {
        if (code == "0") {
            findViewById<TextView>(R.id.tv_permission_title).text = "\u8BBE\u5907\u6743\u9650"
            findViewById<TextView>(R.id.tv_permission_desc).text = "\u7528\u4E8E\u8BC6\u522B\u8BBE\u5907\uFF0C\u8FDB\u884C\u8BBE\u5907\u5B89\u5168\u4FDD\u969C\u7B49\u529F\u80FD"
        } else if (code == "1") {
            findViewById<TextView>(R.id.tv_permission_title).text = "\u5B58\u50A8\u6743\u9650"
            findViewById<TextView>(R.id.tv_permission_desc).text = "\u7528\u4E8E\u7F13\u5B58\u56FE\u7247\uFF0C\u5B58\u50A8\u76F8\u5173\u5FC5\u8981\u4FE1\u606F"
        }
    }

    /**
     * Consumes every key. Back finishes the owner activity instead of cancelling the dialog, and
     * nothing happens if no owner is set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        if (code == "0") {
            // Once this instance has been dismissed for code "0", later show() calls do nothing.
            if (!isDeviceDismissed) {
                super.show()
                initView()
            }
        } else if (code == "1" && !isStorageDismissed) {
            super.show()
            initView()
        }
    }

    /**
     * The flag is set before the real dismiss, so any later show() for the same code becomes a
     * no-op.
     */
    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code == "0") {
            isDeviceDismissed = true
        } else if (code == "1") {
            isStorageDismissed = true
        }
        super.dismiss()
    }
}
