/*
 * Shows a rear-camera CameraX preview, takes a photo to a file or accepts one picked from the
 * album, and passes the image path with the chosen language codes and labels to
 * ImageTranslateActivity. initView reads the translation_type extra to preset the languages, wires
 * the click handlers and calls initCameta, which creates the single-thread executor that the
 * capture and analysis callbacks run on. startCamera resolves the camera provider asynchronously
 * and binds the preview, capture and analysis use cases. onPause unbinds them, and onResume binds
 * them again. The from/to/fromTxt/toTxt fields are set by setTranslationType or by the language
 * dialog, and toPreview reads them when it launches the translate screen.
 */
package com.welbeno.camera

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.soldenor.app.base.BaseActivity
import com.obmeren.app.ui.CollapsiblePanel
import com.obmeren.app.ui.PhotoPickerActivity
import com.obmeren.app.ui.util.ImageFileUtil
import com.prisator.ext.checkPermisssion
import com.prisator.ext.loadInter
import com.prisator.ext.permissionExternal
import com.prisator.ext.permissionsCamera
import com.gyf.immersionbar.ImmersionBar
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity: BaseActivity(){
    /**
     * Created in initCameta and shut down in onDestroy; as a lateinit it throws if it is read
     * before initCameta runs.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null until the provider listener in startCamera has run, and takePicture throws while
     * it is still null.
     */
    var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set as soon as startCamera registers its listener, not when binding finishes, so a capture
     * click can reach takePhoto before imageCapture exists.
     */
    var isStartCamera = false
    /**
     * Set only when onPause actually unbinds a provider, and onResume uses it to decide whether to
     * bind again.
     */
    private var isPauese = false
    private var isResume = false

    private var preview: Preview? = null
    var translationDialog: TranslationDialog? = null
    /**
     * Taken from the translation_type extra, defaulting to 0; setTranslationType maps values 1–4
     * to fixed language pairs.
     */
    private var translationType = 0
    /**
     * Defaults are auto-detect to English, with the matching display labels in fromTxt/toTxt.
     */
    var from:String = "auto"
    var to:String = "en"
    var fromTxt:String = "自动检测"
    var toTxt:String = "英语"

    /**
     * Every assignment swaps the flash button icon, so it must only be assigned once the layout is
     * set; the initial value alone does not fire this callback, which is why initCameta assigns it
     * explicitly.
     */
    internal var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.tzlbir_exqt).let { imageView ->
            val res = if (new == ImageCapture.FLASH_MODE_ON) {
                R.mipmap.hebmbh_gpfgtz_rybxrk
            } else {
                R.mipmap.sbxt_qnjee
            }
            imageView.setImageResource(res)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        ImmersionBar.with(this).statusBarDarkFont(false).init();
        findViewById<ImageView>(R.id.ywohl_nuab).setOnClickListener {
            finish()
        }
        // The language labels are refreshed here only when an intent is present; otherwise the
        // layout's own text stays.
        intent?.let {
            translationType = it.getIntExtra("translation_type", 0)
            setTranslationType()
        }
        StatusBarUtils.setPaddingSmart(this, findViewById<View>(R.id.yefp_xnbx_zuumn))
        // The camera is bound straight away, while the camera permission is checked only when the
        // capture button is clicked.
        initCameta()

        /***********   切换展开与收缩  ***********/

        findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).let{
            // Unselected means the panel is treated as hidden, so the first click runs the else
            // branch: it shows the panel and flips the state to selected.
            it.isSelected = false
        }

        findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setOnClickListener {
            // The toggle runs inside loadInter's callback rather than directly in the click.
            loadInter(this) {
                findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).let {
                    if (it.isSelected) {
                        it.setImageResource(R.mipmap.dykdyy_wizm)
                        findViewById<CollapsiblePanel>(R.id.jwdq_amftgnr_jxmnsge).visibility = View.GONE
                    } else {
                        it.setImageResource(R.mipmap.hidhb_wvwyiqp)
                        findViewById<CollapsiblePanel>(R.id.jwdq_amftgnr_jxmnsge).visibility = View.VISIBLE
                    }
                    it.isSelected = !it.isSelected
                }
            }
        }

        /***********   闪光灯切换  ***********/

        findViewById<ImageView>(R.id.tzlbir_exqt).setOnClickListener {
            loadInter(this) {
                // Flips between OFF and ON; the assignment also updates the icon through the
                // observable delegate.
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                // Pushes the new mode to the bound capture use case, and startCamera reads
                // flashMode when rebuilding, so the choice survives a rebind.
                imageCapture?.flashMode = flashMode
            }
        }

        /***********   相册  ***********/

        ClickUtils.doubleClick(findViewById<TextView>(R.id.qhgu_khlqvx), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                // After the storage permission check the picker opens with request code 700, and
                // onActivityResult accepts its result only when the result code is 701.
                checkPermisssion(this@ComicCameraActivity, permissionExternal, 0, "isHomeAudio") {
                    loadInter(this@ComicCameraActivity) {
                        startActivityForResult(
                            Intent(
                                this@ComicCameraActivity,
                                PhotoPickerActivity::class.java
                            ), 700
                        )
                    }
                }
            }
        })

        /***********   拍照  ***********/

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.zzjwnc_jthrorl), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {

                checkPermisssion(
                    this@ComicCameraActivity,
                    permissionsCamera,
                    1,
                    "take_camera"
                ) {
                    try {
                        // If the camera has not been started yet, the click starts it instead of
                        // capturing; any exception, such as takePicture's IllegalStateException,
                        // is swallowed.
                        if (isStartCamera)
                            takePhoto()
                        else
                            startCamera()
                    } catch (e: Exception) {

                    }
                }
            }
        })

        /***********   语言切换  ***********/

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.qprvi_gychd), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ComicCameraActivity) {
                    // The dialog is created once and reused, but the select listener is registered
                    // again every time it opens.
                    if (translationDialog == null) {
                        translationDialog = TranslationDialog(this@ComicCameraActivity)
                    }
                    translationDialog!!.showDialog(supportFragmentManager)
                    translationDialog!!.setOnSelectButtonListener(object :
                        TranslationDialog.OnSelectContentListener {
                        override fun sure(
                            from: String,
                            to: String,
                            fromTxt: String,
                            toTxt: String
                        ) {
                            // The stored codes and labels are what toPreview forwards with the
                            // image.
                            this@ComicCameraActivity.from = from
                            this@ComicCameraActivity.to = to
                            this@ComicCameraActivity.fromTxt = fromTxt
                            this@ComicCameraActivity.toTxt = toTxt

                            this@ComicCameraActivity
                                .findViewById<TextView>(R.id.dyywm_ydxi)
                                .setText(fromTxt)
                            this@ComicCameraActivity
                                .findViewById<TextView>(R.id.ixcouj_ykdxqxn_rrbik)
                                .setText(toTxt)
                        }

                    })
                    // Hands the current target code to the dialog after it is shown.
                    translationDialog?.setTranslationType(to)
                }
            }
        })
    }


    private fun initCameta() {
        // With a single thread, the analyzer and the image-saved callbacks run one at a time, off
        // the main thread.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Assigning here fires the observer, so the flash icon starts in the OFF state.
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }


    internal fun takePhoto() {

        takePicture()
    }


    private fun takePicture() {
        // A local copy of the field is used, so the null check and the capture both work on the
        // same instance.
        val imageCapture = imageCapture
            ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata().apply {
            // Do not mirror the image
            isReversedHorizontal = false
        }
        // Create output file to hold the image
        val file = ImageFileUtil.getSaveFile(
            this,
            "${System.currentTimeMillis()}.png"
        )


        // options
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(file)
            .setMetadata(metadata)
            .build()

        val imageSavedCallback = object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // The callback arrives on cameraExecutor, so it moves to the UI thread before
                // launching the next activity.
                runOnUiThread {
                    file.absolutePath?.also {
                        if (it.isNotEmpty()) {
                            toPreview(it)
                        }
                    }
                }
            }

            // Failures are only logged, and the user gets no message.
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }
        }

        // take picture
        imageCapture.takePicture(outputOptions, cameraExecutor, imageSavedCallback)
    }

    /**
     * ***********  lifecycle methods  ***********
     * *********    ============== *************
     */

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // On the first resume after creation this is false, because initView already started the
        // camera.
        if(isPauese){
            startCamera()
            isPauese = false
        }
    }

    override fun onPause() {
        super.onPause()
        // If the provider has not resolved yet, nothing is unbound and isPauese stays false, so
        // the next onResume does not call startCamera.
        cameraProvider?.let {
            isPauese = true
            it.unbindAll()

        }

        // Both preference flags are written as true on every pause.
        SpUtils.set("isFirst", true)
        SpUtils.set("is_home_native", true)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor from accepting any further analyzer or capture work.
        cameraExecutor.shutdown()
    }

    /***** preview *****/
    private fun toPreview(qr: String? = null) {
        isResume = false

        // A null or empty path launches nothing.
        if (qr.isNullOrEmpty()) {
            return
        }
        // The translate screen is started with request code 998 and receives the path plus both
        // language codes and labels.
        startActivityForResult(
            Intent(this@ComicCameraActivity, ImageTranslateActivity::class.java)
            .putExtra("photos", qr)
                .putExtra("from", from)
                .putExtra("to", to)
                .putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt), 998)
    }


    /** ***** photo picked from the album ***** */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the album picker's request 700 with result 701 is handled, and its path arrives in
        // the "photos" extra.
        if (requestCode == 700 && resultCode == 701) {
            if (data != null) {
                toPreview(data.getStringExtra("photos"))
            }
        }
    }

    /**
     * camera provider
     */
    internal fun startCamera() {
        // getInstance returns a future; the listener below runs on the main executor once it
        // completes.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                // Used to bind the lifecycle of cameras to the lifecycle owner
                try {
                    // If getting the provider fails, a toast is shown and binding is skipped
                    // entirely.
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }


                // Uses the PreviewView's display rotation, falling back to ROTATION_0 when the
                // view has no display yet.
                val rotation = findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).display?.rotation ?: Surface.ROTATION_0


                val cameraProvider: ProcessCameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // The preview, capture and analysis use cases all request a 1080×1920 target
                // resolution with the same rotation.
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                // Reads the current flashMode so that a rebind keeps the user's flash setting.
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()

                // Each frame is closed at once; an ImageAnalysis that never closes its frames
                // stops receiving new ones.
                imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
                    imageProxy.close()
                }

                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                // Must unbind the use-cases before rebinding them.
                cameraProvider.unbindAll()

                try {
                    // Binding to the activity lifecycle lets CameraX stop the camera with it; bind
                    // errors are only logged.
                    cameraProvider.bindToLifecycle(
                        this,
                        cameraSelector, preview, imageCapture, imageAnalysis
                    )

                    // Attach the viewfinder's surface provider to preview use case
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
        // Runs synchronously, before the listener above has executed.
        isStartCamera = true
    }



    override fun initData() {

    }

    /**
     * Types 1–4 fix the source to "zh". Type 0 or any other value keeps the auto → en defaults.
     * Both labels are refreshed afterwards.
     */
    private fun setTranslationType(){
        when (translationType) {
            1 -> {
                this.from = "zh"
                this.to = "en"
                this.fromTxt = "中文"
                this.toTxt = "英语"
            }

            2 -> {
                this.from = "zh"
                this.to = "jp"
                this.fromTxt = "中文"
                this.toTxt = "日语"
            }

            3 -> {
                this.from = "zh"
                this.to = "kor"
                this.fromTxt = "中文"
                this.toTxt = "韩语"
            }

            4 -> {
                this.from = "zh"
                this.to = "fra"
                this.fromTxt = "中文"
                this.toTxt = "法语"
            }
        }
        // The labels are written even when no case matched, so the auto/English defaults are
        // shown.
        findViewById<TextView>(R.id.dyywm_ydxi).setText(fromTxt)
        findViewById<TextView>(R.id.ixcouj_ykdxqxn_rrbik).setText(toTxt)
    }

    /**
     * Returns the layout that the base activity inflates and that every findViewById call in this
     * activity relies on.
     */
    override fun setLayoutId(): Int {
        return R.layout.oycwab_qkiku_vqrvv
    }
}
