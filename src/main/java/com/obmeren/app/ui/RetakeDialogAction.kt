/*
 * Shows the retake confirmation dialog. The dialog is created once and reused, and a new
 * RetakeConfirmListener is attached on every invocation.
 */
package com.obmeren.app.ui

import com.welbeno.camera.CommonTipDialog

internal class RetakeDialogAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = CommonTipDialog(
                activity,
                "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
            )
        }
        activity.commonTipDialog!!
            .setConfirmListen(RetakeConfirmListener(activity))
        activity.commonTipDialog!!.show()
        // Title and message are applied again after show on every call, including when the dialog
        // is reused.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
    }
}
