/*
 * Gets the token in two hops: stored ak/sk, or a pair fetched from KeyInfro and then stored, are
 * posted as client credentials to the token endpoint. accessToken is set before the listener runs,
 * so GeneralOcrApi calls made from onResult already carry it. The client, with a 60-second read
 * timeout, also serves GeneralOcrApi.
 */
package com.obmeren.app.ui.util

import android.app.Activity
import com.common.utils.SpUtils
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.talvitra.compres.ssys.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 文字识别服务的 access token
 */
object OcrManager {
    internal val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    // GeneralOcrApi 识别时带上的 token
    internal var accessToken: String? = null

    interface TokenListener {
        fun onResult(accessToke: String?)
        fun onError(mes: String?)
    }

    /**
     * 用设置里保存的 ak/sk 换取 token, 没有保存时先从秘钥服务获取; 回调在主线程.
     * licenseFile 与 authType 沿用 SDK 的调用形式, 应用只用 ak/sk 方式(2).
     */
    fun initOcr(activity: Activity, licenseFile: String?, authType: Int, listener: TokenListener) {
        val ak = SpUtils.getString("baidu_ak")
        val sk = SpUtils.getString("baidu_sk")
        // If either value is null or empty, the pair comes from the key service. Later launches
        // reuse the stored pair.
        if (ak.isNullOrEmpty() || sk.isNullOrEmpty()) {
            KeyInfro.getAcccount("YOUR_APP_KEY", false, "YOUR_ACCOUNT_KEY", object : AccountCallBack {
                override fun baiduInfro(ak: String?, sk: String?) {
                    SpUtils.set("baidu_ak", ak)
                    SpUtils.set("baidu_sk", sk)
                    requestToken(activity, ak, sk, listener)
                }

                override fun error() {
                    // A key-service failure ends here with onError, and no token request is made.
                    activity.runOnUiThread { listener.onError("no key") }
                }
            })
        } else {
            requestToken(activity, ak, sk, listener)
        }
    }

    private fun requestToken(activity: Activity, ak: String?, sk: String?, listener: TokenListener) {
        val body = FormBody.Builder()
            .add("grant_type", "client_credentials")
            .add("client_id", ak ?: "")
            .add("client_secret", sk ?: "")
            .build()
        val request = Request.Builder()
            .url(activity.getString(R.string.ocr_base_url) + "oauth/2.0/token")
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            // A network failure leaves accessToken unchanged.
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { listener.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // 返回里没有 token 时给空串, 由调用方结束
                val token = try {
                    // Any status is parsed. A body that is not JSON also ends up as the empty
                    // string through the catch.
                    JSONObject(response.use { it.body!!.string() }).optString("access_token")
                } catch (e: Exception) {
                    ""
                }
                // Overwritten on every reply, so a reply with no token replaces an earlier token
                // with the empty string.
                accessToken = token
                activity.runOnUiThread { listener.onResult(token) }
            }
        })
    }
}
