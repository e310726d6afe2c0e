/*
 * Shows a photo passed in by intent, compresses it, exchanges the stored ak/sk for an access
 * token, and uploads the image with from/to language codes to get a translated image back as
 * Base64. startTranslation is the entry point: it fetches credentials through KeyInfro when prefs
 * lack them, and then translatePhoto compresses with Luban and gets the token. getTranslation then
 * posts the multipart request and, on success, decodes pasteImg into decodedByte. pasteImg,
 * decodedByte and type are shared state read by the image-toggle and save clicks. Failures clear
 * that state and open a tip whose confirm finishes the activity.
 */
package com.welbeno.camera

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.soldenor.app.base.BaseActivity
import com.obmeren.app.ui.LoadingDialog
import com.obmeren.app.ui.util.ImageFileUtil
import com.prisator.ext.checkPermisssion
import com.prisator.ext.loadFull
import com.prisator.ext.loadInter
import com.prisator.ext.permissionExternal
import com.prisator.ext.saveBitmap
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.network.api.ApiClient
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.model.bean.TranslationResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ImageTranslateActivity : BaseActivity() {


    /**
     * from and to hold the language codes sent as form fields, while fromTxt and toTxt are their
     * display labels; initView assigns all four before anything reads them.
     */
    private lateinit var from: String
    private lateinit var to: String
    private lateinit var fromTxt: String
    private lateinit var toTxt: String

    private var loadingDialog: LoadingDialog? = null
    /**
     * While this is true, the save click does nothing.
     */
    var isLoad = false

    /**
     * Image source taken from the "photos" extra, loaded by Glide for display and handed to Luban
     * for compression; initView starts translation only when it is non-null.
     */
    private var photos: String? = null
    /**
     * Base64 text of the translated image from the response, or "" after a failed request.
     */
    private var pasteImg: String? = null

    /**
     * Bitmap decoded from pasteImg; a non-null value together with a non-empty pasteImg is what
     * the save and toggle clicks treat as "translation available".
     */
    private var decodedByte: Bitmap? = null
    /**
     * 1 while the translated image is on screen, 0 while the original is.
     */
    private var type = 1
    /**
     * Timer that hides the switch hint; it is disposed before each restart and in onDestroy.
     */
    private var progressDisposable: Disposable? = null

    var translationDialog: TranslationDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.dxrhv_rcmyi_lrrxv
    }

    override fun initView(savedInstanceState: Bundle?) {

        // These defaults hold only without an intent; with one, each extra overwrites them, and a
        // missing extra becomes the text "null" through toString().
        from = "auto"
        to = "en"
        fromTxt = "自动检测"
        toTxt = "英语"

        StatusBarUtils.setPaddingSmart(this,findViewById(R.id.pjnqsa_hwsxu_khfsiy))
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<ImageView>(R.id.xnnhql_kwxct).setOnClickListener {

            showBackTip()
        }


        findViewById<ImageView>(R.id.ywohl_nuab).setOnClickListener {
            showBackTip()
        }




        findViewById<ImageView>(R.id.xnnhql_kwxct).setOnClickListener {
            showBackTip()
        }



        var intent = intent
        if (intent != null) {
            photos = intent.getStringExtra("photos")
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.dyywm_ydxi).setText(fromTxt)
            findViewById<TextView>(R.id.ixcouj_ykdxqxn_rrbik).setText(toTxt)
        }


        // Translation starts as soon as the screen opens with a photo, so no user action is needed
        // for the first request.
        if (photos != null) {
            Glide.with(this).load(photos).into(findViewById<ImageView>(R.id.jshpeu_oikq))
            startTranslation()
        }

        // The save button runs the permission check and then the loadFull callback, showing the
        // no-text tip when no translated bitmap exists and saving otherwise.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.ufovc_zcvymtj_wgwfimu), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(this@ImageTranslateActivity, permissionExternal, 0, "isHomeAudio", {
                    loadFull(this@ImageTranslateActivity) {
                        if (pasteImg.isNullOrEmpty() || decodedByte == null) {
                            showTip()
                        } else {
                            if (!isLoad) {
                                save()
                            }
                        }
                    }
                })
            }
        })



        // The retake button reuses the same commonTipDialog as showBackTip, so it replaces the
        // listener and resets title and message each time; confirming just finishes the activity.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.usgesr_mlkuzg_cyouzbg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ImageTranslateActivity) {

                    if (commonTipDialog == null) {
                        commonTipDialog = CommonTipDialog(this@ImageTranslateActivity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")


                    }

                    commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {


                        override fun onClickConfrim() {
                            finish()
                        }


                    })


                    commonTipDialog!!.show()
                    commonTipDialog!!.setTitle("重拍替换")
                    commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
                }
            }

        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.jshpeu_oikq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // 有译图时在原图与译图之间切换
                if (!pasteImg.isNullOrEmpty() && decodedByte != null) {
                    if (type == 1) {
                        photos?.let {
                            Glide.with(this@ImageTranslateActivity).load(it).into(findViewById<ImageView>(R.id.jshpeu_oikq))
                        }
                        type = 0
                    } else {
                        findViewById<ImageView>(R.id.jshpeu_oikq).setImageBitmap(decodedByte)
                        type = 1
                    }
                    // Disposing the previous timer first stops an earlier countdown from hiding
                    // the new hint before its three seconds are up.
                    progressDisposable?.dispose()
                    downTime(type)
                }

            }

        })


        // The language picker updates both codes and both labels on sure, then reruns the whole
        // chain (credentials, compression, token, upload) on the same photo.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.qprvi_gychd), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ImageTranslateActivity) {
                    if (translationDialog == null) {
                        translationDialog = TranslationDialog(this@ImageTranslateActivity)
                    }
                    translationDialog!!.showDialog(supportFragmentManager)
                    translationDialog!!.setOnSelectButtonListener(object : TranslationDialog.OnSelectContentListener {
                        override fun sure(from: String, to: String, fromTxt: String, toTxt: String) {
                            this@ImageTranslateActivity.from = from
                            this@ImageTranslateActivity.to = to
                            this@ImageTranslateActivity.fromTxt = fromTxt
                            this@ImageTranslateActivity.toTxt = toTxt

                            findViewById<TextView>(R.id.dyywm_ydxi).setText(fromTxt)
                            findViewById<TextView>(R.id.ixcouj_ykdxqxn_rrbik).setText(toTxt)
                            startTranslation()
                        }

                    })
                }
            }

        })


    }

    /**
     * Shows the loading dialog, writes decodedByte through saveBitmap, and broadcasts a media scan
     * so the gallery can index the file. It then returns result 996 and finishes, and it does so
     * even when decodedByte is null.
     */
    internal fun save() {

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, 1)
        }

        loadingDialog!!.showDialog(supportFragmentManager)

        ImageFileUtil.getSaveFile(this, "${System.currentTimeMillis()}.png")
        decodedByte?.let {
            val path = saveBitmap(it, this)

            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
            var intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${path}"))
            sendBroadcast(intent)
            ToastUtils.showShort("保存完成")
        }

        setResult(996, Intent())
        finish()
    }

    /**
     * Records mtype as the current view, shows a hint naming what a tap will switch to, and hides
     * the hint when the timer completes.
     */
    internal fun downTime(mtype: Int) {
        type = mtype
       findViewById<TextView>(R.id.joskpb_infrcp_fuytype).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.joskpb_infrcp_fuytype).setText("点击图片切换原图")
        } else {
            findViewById<TextView>(R.id.joskpb_infrcp_fuytype).setText("点击图片切换译图")
        }

        // 启动 Flowable 定时器
        progressDisposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext { progress ->

        }.doOnComplete {
            findViewById<TextView>(R.id.joskpb_infrcp_fuytype).visibility = View.GONE
        }.subscribe()


    }

    /**
     * Requests credentials and stores them under baidu_ak and baidu_sk, so later runs of
     * startTranslation skip this step; translatePhoto follows only on the success callback.
     */
    private fun getAccountInfro() {
        KeyInfro.getAcccount("YOUR_APP_KEY", false, "YOUR_ACCOUNT_KEY", object : AccountCallBack {
            override fun baiduInfro(ak: String?, sk: String?) {
                SpUtils.set("baidu_ak", ak)
                SpUtils.set("baidu_sk", sk)
                // translatePhoto changes views, so it is posted to the UI thread whatever
                // thread the callback arrives on.
                runOnUiThread(Runnable {
                    translatePhoto()
                })
            }

            override fun error() {


            }
        })
    }

    /**
     * If either pref is null or empty, the credentials are fetched first; both paths end in
     * translatePhoto.
     */
    internal fun startTranslation() {

        // 本地没有百度账号信息时先获取
        var ak = SpUtils.getString("baidu_ak")
        var sk = SpUtils.getString("baidu_sk")
        if (ak.isNullOrEmpty() || sk.isNullOrEmpty()) {
            getAccountInfro()
        } else {
            translatePhoto()

        }
    }

    /**
     * Puts the screen into its in-progress state: it hides retake and save, and clears and shows
     * the TranslateTextView before compression starts.
     */
    private fun translatePhoto() {
        findViewById<ImageView>(R.id.xnnhql_kwxct).visibility = View.VISIBLE
       findViewById<TextView>(R.id.usgesr_mlkuzg_cyouzbg).visibility = View.GONE
        findViewById<TextView>(R.id.ufovc_zcvymtj_wgwfimu).visibility = View.GONE
        findViewById<TranslateTextView>(R.id.xwvyos_xaps_fckyry).setText("")
        findViewById<TranslateTextView>(R.id.xwvyos_xaps_fckyry).visibility = View.VISIBLE

        // ignoreBy(100) makes Luban pass through images under 100 KB without compressing them;
        // onSuccess receives the resulting file, which is what gets uploaded.
        Luban.with(this).load(photos!!).ignoreBy(100).setCompressListener(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File) {
                lifecycleScope.launch {
                    try {
                        var param: MutableMap<String, Any> = HashMap<String, Any>()
                        param.put("grant_type", "client_credentials")
                        param.put("client_id", SpUtils.getString("baidu_ak"))
                        param.put("client_secret", SpUtils.getString("baidu_sk"))
                        // First exchange the stored ak/sk for an access token through the
                        // client_credentials grant. An empty token or any exception falls through
                        // to showTip below.
                        var apiService = ApiClient(4).getService()
                        var data =  apiService.getAcessToken(param)
                        // The response is turned into JSON with Gson and re-read with JSONObject,
                        // so access_token is looked up by key; getString throws when the key is
                        // absent, which lands in the catch.
                        var res = Gson().toJson(data)
                        var jsonObject = JSONObject(res)
                        var token = jsonObject.getString("access_token")
                        if (token.isNotEmpty()) {
                            var mutParam: HashMap<String, RequestBody?> = HashMap()
                            // All four form fields go as multipart text bodies: the current from
                            // and to codes, v as "3" and paste as "1".
                            mutParam.put("from", getMutil(from))
                            mutParam.put("to", getMutil(to))
                            mutParam.put("v", getMutil("3"))
                            // This local type shadows the field type, so the original/translated
                            // toggle state is untouched here.
                            var type = "1"
                            mutParam.put("paste", getMutil(type))
                            getTranslation(token, mutParam, getMultPart(file, "image"))
                            return@launch
                        }
                    } catch (e: Exception) {
                        // A screen closed meanwhile ends here, without the tip.
                        ensureActive()
                    }
                    // Reached on an empty token or a caught exception while the screen is still
                    // active.
                    showTip()
                }
            }

            override fun onError(e: Throwable) {
            }

        }).launch()

    }

    /**
     * Posts the token, form fields and image part, and sets pasteImg from the response.
     */
    internal fun getTranslation(accessToke: String, hashMap: HashMap<String, RequestBody?>, multPart: MultipartBody.Part) {
        // lifecycleScope cancels the request when the screen is destroyed.
        lifecycleScope.launch {
            try {
                var apiService = ApiClient(4).getService()
                var data = apiService.getTranslation(accessToke, hashMap, multPart)
                // Only code 0 with non-null data and a non-empty pasteImg counts as success. Every
                // other outcome, exceptions included, falls through to the reset below, unless the
                // screen was destroyed meanwhile.
                if (data.code == 0 && data.data != null) {
                    var translationResponse = data.data as TranslationResponse
                    pasteImg = translationResponse.pasteImg
                    if (!pasteImg.isNullOrEmpty()) {
                        // The success UI runs inside loadFull's callback: it shows retake and save
                        // and hides the in-progress views before decoding.
                        loadFull(this@ImageTranslateActivity) {
                          findViewById<TextView>(R.id.usgesr_mlkuzg_cyouzbg).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.ufovc_zcvymtj_wgwfimu).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.xnnhql_kwxct).visibility = View.GONE
                            findViewById<TranslateTextView>(R.id.xwvyos_xaps_fckyry).visibility = View.GONE
                            ToastUtils.showShort("翻译成功")
                            // Base64.DEFAULT accepts standard Base64 with line breaks.
                            val decodedString: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                            findViewById<ImageView>(R.id.jshpeu_oikq).setImageBitmap(decodedByte)
                            // downTime(1) marks the translated image as showing and shows the hint
                            // that a tap switches to the original.
                            downTime(1)
                        }
                        return@launch
                    }

                }
            } catch (e: Exception) {
                ensureActive()
            }

            // Clearing both values makes the save and toggle clicks treat the screen as having no
            // translation, and it restores the back button view.
            pasteImg =""
            decodedByte = null
            findViewById<TextView>(R.id.usgesr_mlkuzg_cyouzbg).visibility = View.GONE
            findViewById<TextView>(R.id.ufovc_zcvymtj_wgwfimu).visibility = View.GONE
            findViewById<ImageView>(R.id.xnnhql_kwxct).visibility = View.VISIBLE

            showTip()

        }


    }

    /**
     * Wraps a string as a RequestBody typed multipart/form-data, used as a text part value in the
     * getTranslation map.
     */
    fun getMutil(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)

    }

    fun getMultPart(file: File, params: String): MultipartBody.Part {

        // 文件转成 Part，表单中只带文件名
        var rb = RequestBody.create("File".toMediaTypeOrNull(), file)
        // createFormData puts params as the part name and file.name as the filename in the part's
        // Content-Disposition, here name "image".
        return MultipartBody.Part.createFormData(params, file.name, rb)
    }

    /**
     * Shared by the back prompt and the retake prompt, which is why both set the title, message
     * and listener every time they show it.
     */
    var commonTipDialog: CommonTipDialog? = null
    /**
     * Back never closes directly; it always goes through the confirm dialog.
     */
    override fun onBackPressed() {

        showBackTip()

    }

    /**
     * Creates the dialog lazily, then resets its listener, title and message so a prior retake use
     * does not carry over; confirming finishes the activity.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })

        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")

    }

    /**
     * Separate from commonTipDialog, so the no-text message never overwrites the back or retake
     * prompts; the fourth constructor argument is false.
     */
    private var noTextTipDialog: CommonTipDialog? = null
    internal fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog = CommonTipDialog(this, "", "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false)
        }

        noTextTipDialog!!.show()


        // The listener is set after show() on every call, replacing the previous one; confirming
        // closes the activity.
        noTextTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending doOnComplete from touching views after the activity is
        // destroyed.
        progressDisposable?.dispose()
    }

    override fun initData() {
    }
}
