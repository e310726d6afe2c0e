/*
 * Sends one image file to the general_basic endpoint and hands back the raw JSON text. Any
 * failure, from reading the file to reading the reply, becomes a JSON with error_code -1, so
 * callers parse one shape.
 */
package com.obmeren.app.ui.util

import android.app.Activity
import android.util.Base64
import com.talvitra.compres.ssys.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * 通用文字识别
 */
object GeneralOcrApi {
    /**
     * 图片以 base64 提交, 用 OcrManager 取得的 token; 每张图回调一次返回的 json(失败时为错误 json), 在主线程.
     */
    fun recGeneralBasic(context: Activity, imagePath: String, onResult: (String) -> Unit) {
        // An unreadable file is answered at once on the calling thread, and no request is sent.
        val image = try {
            Base64.encodeToString(File(imagePath).readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            onResult(errorJson(e))
            return
        }
        val url = (context.getString(R.string.ocr_base_url) + "rest/2.0/ocr/v1/general_basic").toHttpUrl()
            .newBuilder().addQueryParameter("access_token", OcrManager.accessToken ?: "").build()
        val request = Request.Builder()
            .url(url)
            .post(FormBody.Builder().add("image", image).build())
            .build()
        OcrManager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                context.runOnUiThread { onResult(errorJson(e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    // The body is read for any status, so the service's own error JSON passes
                    // through. use closes the response.
                    response.use { it.body!!.string() }
                } catch (e: IOException) {
                    errorJson(e)
                }
                context.runOnUiThread { onResult(json) }
            }
        })
    }

    /**
     * An IOException with no message gives error_msg java.io.IOException.
     */
    private fun errorJson(e: Exception): String =
        JSONObject().put("error_code", -1).put("error_msg", e.message ?: e.toString()).toString()
}
