/*
 * Calls showCorp(true), the same call CorrectPhotoAction makes.
 */
package com.obmeren.app.ui

internal class CropPhotoAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.showCorp(true)
    }
}
