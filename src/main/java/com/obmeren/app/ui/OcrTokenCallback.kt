/*
 * Receives the OCR access token and, when one arrives, sends every photo path to general text
 * recognition, collecting one joined string per photo into the activity's identifyText. Each
 * result is parsed as SupScanBean JSON. The shared index counter advances on the UI thread after
 * every result, and when it equals the photo count the loading dialog closes and the
 * recognized-text dialog is shown. An empty token or an error closes the dialog with the no-result
 * toast.
 */
package com.obmeren.app.ui

import android.text.TextUtils
import com.common.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ocr.bean.SupScanBean
import com.nkadjkaef.alekwlesg.WordsResultBean
import com.obmeren.app.ui.util.GeneralOcrApi
import com.obmeren.app.ui.util.OcrManager
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

internal class OcrTokenCallback(
    private val activity: PhotoResultActivity,
    private val index: Ref.IntRef
) :
    OcrManager.TokenListener {
    /**
     * identifyText is reset on every call, including an empty token, which closes the dialog with
     * the no-result toast.
     */
    override fun onResult(accessToke: String?) {
        activity.identifyText = ArrayList<WordsResultBean?>()
        if (TextUtils.isEmpty(accessToke)) {
            activity.loadingDialog?.dismiss()
            ToastUtils.showShort("无识别结果")
            return
        }
        // Both photos and paths are asserted non-null, so a missing list throws here.
        val paths = activity.photos!!.paths!!
        var i = 0
        val size: Int = paths.size
        while (i < size) {
            // Each photo is recognized separately; progress advances as every result arrives
            GeneralOcrApi.recGeneralBasic(activity, paths[i]) { result ->
                try {
                    // The anonymous TypeToken subclass captures SupScanBean as the type Gson
                    // parses into.
                    val type: Type = object : TypeToken<SupScanBean?>() {
                    }.type
                    val scanBean: SupScanBean = Gson().fromJson<SupScanBean>(result, type)
                    val wordsResultBeans: List<WordsResultBean?>? =
                        scanBean.words_result
                    if (wordsResultBeans != null && !wordsResultBeans.isEmpty()) {
                        // The words of every line are appended with no separator, e.g. lines "ab"
                        // and "cd" give "abcd".
                        val temp: StringBuffer = StringBuffer()
                        var line = 0
                        val lineCount: Int = wordsResultBeans.size
                        while (line < lineCount) {
                            // A null line entry throws here and is caught below, which records an
                            // empty string for the photo.
                            temp.append(wordsResultBeans.get(line)!!.words)
                            line++
                        }
                        activity.identifyText.add(WordsResultBean(temp.toString()))
                    } else {
                        // An empty entry keeps one result per photo even when nothing was
                        // recognized.
                        activity.identifyText.add(WordsResultBean(""))
                    }
                } catch (e: Exception) {
                    activity.identifyText.add(WordsResultBean(""))
                }
                // The counter update and dialog changes happen on the UI thread, so the increments
                // run one after another there.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        index.element += 1
                        activity.updateProgress(index.element)
                        // Completion is detected by count alone: with 3 paths, whichever result
                        // finishes third triggers this step, whatever the arrival order.
                        if (index.element == activity.photos!!.paths!!.size) {
                            activity.loadingDialog?.dismiss()
                            // Each photo adds its entry before posting this step, so the list
                            // holds one entry per finished photo, empty strings included.
                            if (activity.identifyText != null && activity.identifyText.size > 0) {
                                activity.showIdentifyTextDialog(activity.contentType)
                            } else {
                                ToastUtils.showShort("无识别结果")
                            }
                        }
                    }
                })
            }
            i++
        }
    }

    /**
     * A token failure ends the same way as an empty token, except that identifyText is not reset.
     */
    override fun onError(mes: String?) {
        activity.loadingDialog?.dismiss()
        ToastUtils.showShort("无识别结果")
    }
}
