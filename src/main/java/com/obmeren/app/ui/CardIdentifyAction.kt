/*
 * Starts OCR card recognition when invoked as a function. It creates the activity's loading dialog
 * if needed, shows it and reports progress 0. It then calls OcrManager.initOcr with 2 and a
 * callback that shares the same IntRef counter.
 */
package com.obmeren.app.ui

import com.obmeren.app.ui.util.OcrManager
import kotlin.jvm.internal.Ref

/**
 * 证件识别: 识别各页文字, 和拍图识字一样显示
 */
internal class CardIdentifyAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = LoadingDialog(activity)
        }
        activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
        val index = Ref.IntRef()
        activity.updateProgress(index.element)
        OcrManager.initOcr(activity, null, 2, OcrTokenCallback(activity, index))
    }
}
