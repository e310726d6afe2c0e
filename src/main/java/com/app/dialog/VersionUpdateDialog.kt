/*
 * Update prompt that reuses the dialog_logout layout and its view ids. It fills the title with the
 * version and the body with the notes. The download button asks the system to view downloadUrl.
 * mustUpdate decides whether the dialog can be closed in any way.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.common.utils.ToastUtils
import com.prisator.ext.click
import com.talvitra.compres.ssys.R

/**
 * New version prompt: version, notes, download opens the URL. A forced update has no cancel and
 * cannot be dismissed.
 */
class VersionUpdateDialog(
    context: Context, var versionId: String, var versionBody: String, var downloadUrl: String, var mustUpdate: Boolean
) : BaseDialog(context) {

    override fun setWidthScale(): Float = 0.8F

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int = R.layout.dialog_logout

    override fun init() {
        // For a forced update, back and outside touches do not close the dialog.
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(!mustUpdate)
        // For example, versionId "2.1" shows the title "发现新版本 V2.1".
        findViewById<TextView>(R.id.view_enter_tip).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.view_enter_content).text = versionBody
        findViewById<TextView>(R.id.view_enter_do).text = "立即更新"
        // The cancel button is removed for a forced update, so no view in the dialog dismisses it.
        findViewById<View>(R.id.view_enter_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        click(findViewById<View>(R.id.view_enter_do)) {
            try {
                // Uri.parse does not check the link. An unusable URL, or no app for ACTION_VIEW,
                // makes startActivity throw, and that is caught below.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: Exception) {
                // A failed launch shows a toast instead of crashing, and the dialog stays as it
                // was.
                ToastUtils.showShort("未找到可打开下载链接的应用")
            }
            // A forced update keeps the dialog showing even after the link opens.
            if (!mustUpdate) dismiss()
        }
        click(findViewById<View>(R.id.view_enter_cancel)) {
            dismiss()
        }
    }
}
