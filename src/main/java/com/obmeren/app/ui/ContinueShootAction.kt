/*
 * Finishing PhotoResultActivity pops it off the back stack; nothing is saved.
 */
package com.obmeren.app.ui

/**
 * 继续拍摄: 回到下面的相机页
 */
internal class ContinueShootAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
