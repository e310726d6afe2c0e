/*
 * Makes the same call as ConfirmLeftTwoAction, the activity's showLeftTwo.
 */
package com.obmeren.app.ui

/**
 * 更多工具: 显示左连二
 */
internal class ExtraToolAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.showLeftTwo()
    }
}
