/*
 * Decides from the activity's contentType whether to hand the photos back to the caller or start
 * text recognition. For types 0, 1 and 4 it puts croppedPhotos or photos under the "photos" extra,
 * sets result code 1009 when isEdit is true or 999 otherwise, and finishes. For types 2 and 12 it
 * shows the loading dialog, resets progress to zero and starts OCR initialization, giving
 * OcrTokenCallback a shared counter. Any other type does nothing.
 */
package com.obmeren.app.ui

import android.content.Intent
import com.obmeren.app.ui.util.OcrManager
import kotlin.jvm.internal.Ref

internal class OcrOrFinishAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        when (activity.contentType) {
            1 -> {
                val intent: Intent = Intent()
                // croppedPhotos, when set, is returned instead of photos.
                if (activity.croppedPhotos != null) {
                    intent.putExtra("photos", activity.croppedPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }

            2, 12 -> {
                // The dialog is created on first use and reused on later invocations.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = LoadingDialog(activity)
                }
                activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
                // A fresh counter starting at 0 on every run, so progress restarts;
                // OcrTokenCallback increments it as each photo's result arrives.
                val index = Ref.IntRef()
                activity.updateProgress(index.element)
                OcrManager.initOcr(activity, null, 2, OcrTokenCallback(activity, index))
            }

            0 -> {
                val intent: Intent = Intent()
                if (activity.croppedPhotos != null) {
                    intent.putExtra("photos", activity.croppedPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
                return
            }

            4 -> {
                run {
                    val intent: Intent = Intent()
                    if (activity.croppedPhotos != null) {
                        intent.putExtra("photos", activity.croppedPhotos)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }
                    if (activity.isEdit) {
                        activity.setResult(1009, intent)
                    } else {
                        activity.setResult(999, intent)
                    }
                    activity.finish()
                    return
                }
            }
        }
    }
}
