/*
 * Opens crop mode through showCorp(true), the same call CropPhotoAction makes.
 */
package com.obmeren.app.ui

/**
 * 矫正: 在裁剪框里摆正(裁剪框按图片方向显示)并框选
 */
internal class CorrectPhotoAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.showCorp(true)
    }
}
