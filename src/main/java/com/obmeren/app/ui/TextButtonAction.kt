/*
 * Chooses by identifyText alone: a non-empty value reopens the dialog for contentType, an empty
 * one starts OcrOrFinishAction.
 */
package com.obmeren.app.ui

/**
 * 文字: 已识别过就显示识别的文字, 否则去识别
 */
internal class TextButtonAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        if (activity.identifyText.isNotEmpty()) {
            activity.showIdentifyTextDialog(activity.contentType)
        } else {
            OcrOrFinishAction(activity).invoke()
        }
    }
}
