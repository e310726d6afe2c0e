/*
 * Runs a CameraX back-camera screen that saves each shot to a file and passes the saved paths on.
 * Extras read in initCameta decide where the photos go. With a nonzero isagin they return to the
 * caller with result 601; otherwise they open PhotoResultActivity. A shot goes through the shutter
 * click, then startCamera or takePicture, then toPreview. The same hand-off happens for gallery
 * picks through PhotoPickerActivity and onActivityResult. startCamera binds preview, capture and
 * analysis use cases; onPause unbinds them and onResume binds them again. Display and orientation
 * listeners keep the capture rotation current.
 */
package com.obmeren.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.soldenor.app.base.BaseActivity
import com.obmeren.app.ui.util.ImageFileUtil
import com.prisator.ext.checkPermisssion
import com.prisator.ext.loadInter
import com.prisator.ext.permissionExternal
import com.prisator.ext.permissionsCamera
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.util.time.DateUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.nkadjkaef.alekwlesg.CapturedPhotos
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class CameraCaptureActivity : BaseActivity() {
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Stays -1 until the posted runnable in initCameta runs after the preview view is attached to
     * a display.
     */
    private var displayId: Int = -1
    /**
     * Null until the provider listener in startCamera has built it; takePicture throws
     * IllegalStateException while it is still null.
     */
    internal var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    /**
     * Set only when onPause really unbound a provider, so onResume rebinds only after such an
     * unbind.
     */
    private var isPauese: Boolean = false
    /**
     * Becomes true as soon as startCamera returns, before the asynchronous binding has finished,
     * so an early shutter press can still reach a null imageCapture.
     */
    internal var isStartCamera: Boolean = false

    private var isResume = false

    private lateinit var cameraExecutor: ExecutorService
    /**
     * Nonzero means photos go back to the caller as result 601 instead of opening the result
     * screen; it is also forwarded to the picker.
     */
    internal var isagin = 0
    internal var isSelectorqNumber = 0
    private var cardType: String? = null
    internal var contentType = 0

    /**
     * Holds absolute paths of saved captures; toPreview runs after every save, so a capture batch
     * normally holds one path before aginOld swaps in a new list.
     */
    private var photos: MutableList<String> = mutableListOf<String>()
    /**
     * Defaults to 20 and is replaced by isSelectorqNumber when isagin is nonzero.
     */
    var numberTip = 20

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.vrgzvxc_cquyrdx
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<View>(R.id.yefp_xnbx_zuumn))

        // Reads the launch extras before any click handler can use contentType, isagin or
        // cardType, and may start the camera right away.
        initCameta()
        findViewById<ImageView>(R.id.ywohl_nuab).setOnClickListener { showCommonTipDialog(4) }

        // Starts unselected. The first click therefore takes the else branch, shows the panel and
        // flips the state to selected, and the next click hides it again.
        findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setSelected(false)
        findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setOnClickListener {
            loadInter(this@CameraCaptureActivity) {
                if (findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).isSelected()) {
                    findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setImageResource(R.mipmap.dykdyy_wizm)
                    findViewById<CollapsiblePanel>(R.id.jwdq_amftgnr_jxmnsge).setVisibility(View.GONE)
                } else {
                    findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setImageResource(R.mipmap.hidhb_wvwyiqp)
                    findViewById<CollapsiblePanel>(R.id.jwdq_amftgnr_jxmnsge).setVisibility(View.VISIBLE)
                }
                findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).setSelected(!findViewById<ImageView>(R.id.yhwzyhc_ihjgagh_zrrvhi).isSelected())
            }
        }


        //闪光灯
        findViewById<ImageView>(R.id.tzlbir_exqt).setOnClickListener {
            loadInter(this@CameraCaptureActivity) {
                // Assigning flashMode also swaps the button icon through the observable delegate
                // below.
                if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    flashMode = ImageCapture.FLASH_MODE_ON
                } else {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                }

                // Pushes the mode to an already bound capture; if the camera is not bound yet,
                // startCamera picks up flashMode when it builds the capture.
                if (imageCapture != null) imageCapture!!.flashMode = flashMode
            }
        }


        val albumView = findViewById<TextView>(R.id.qhgu_khlqvx)
        ClickUtils.doubleClick(albumView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(
                    this@CameraCaptureActivity,
                    permissionExternal,
                    0,
                    "isHomeAudio"
                ) {
                    loadInter(this@CameraCaptureActivity) {
                        // Request code 700 pairs with result code 701, which onActivityResult
                        // handles.
                        startActivityForResult(
                            Intent(
                                this@CameraCaptureActivity,
                                PhotoPickerActivity::class.java
                            )
                                .putExtra("isagin", isagin)
                                .putExtra("isSelectorqNumber", isSelectorqNumber)
                                .putExtra("contentType", contentType), 700
                        )
                    }
                }
            }
        })

        val shutterView = findViewById<ImageView>(R.id.zzjwnc_jthrorl)
        ClickUtils.doubleClick(shutterView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(
                    this@CameraCaptureActivity,
                    permissionsCamera,
                    1,
                    "take_camera"
                ) {
                    // The first press after the camera permission is granted only starts the
                    // camera; later presses take a photo. Any exception, including the
                    // null-capture IllegalStateException, is discarded here.
                    try {
                        if (isStartCamera) takePhoto()
                        else startCamera()
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    internal fun takePhoto() {
        takePicture()
    }

    /**
     * Reads the launch extras. cardType is read only for a nonzero isagin, so in the result-screen
     * flow it stays null and is sent on as that.
     */
    private fun initCameta() {
        val intent = intent
        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            isagin = intent.getIntExtra("isagin", 0)
            isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
            if (isagin != 0) {
                cardType = intent.getStringExtra("cardType")
            }

            lastTabPosition = contentType
        }

        // Single worker thread used for capture callbacks and frame analysis; onDestroy shuts it
        // down.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // A null handler means display callbacks arrive on the calling thread's looper, which is
        // the main thread here.
        displayManager.registerDisplayListener(displayListener, null)

        // Triggers the observer so the flash icon shows the off state; the delegate's initial
        // value alone does not call it.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Posting waits until the view is attached, so getDisplay is not null when it is read.
        findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).post(object : Runnable {
            override fun run() {
                findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).getDisplay().getDisplayId()

                displayId = findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).getDisplay()
                    .getDisplayId()
            }
        })

        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }

        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        // Without the permission the camera stays unbound until the shutter path obtains it and
        // calls startCamera.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    private fun toPreview(qr: String? = null) {
        isResume = false
        // Nonzero isagin returns the paths straight to the caller; otherwise they are wrapped in a
        // titled record and the result screen opens.
        if (isagin != 0) {
            val capturedPhotos = CapturedPhotos(photos)
            val intent = Intent()
            intent.putExtra("photos", capturedPhotos)
            setResult(601, intent)
            this@CameraCaptureActivity.finish()
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, contentType 7 uses the first title and 8 uses the second. Any other
            // value gives an empty title, so the record's name is only the formatted date.
            val title = when (contentType) {
                7 -> "营业执照核验"
                8 -> "地标识别"
                else -> ""
            }

            val capturedPhotos =
                CapturedPhotos(photos, title, title + DateUtils.convertMsToDate1(currentTimeMillis),
                    cardType ?: "",
                    0,
                    currentTimeMillis
                )

            // Replaces photos with a new list rather than clearing it, so the list already wrapped
            // in capturedPhotos keeps its paths.
            aginOld()
            startActivityForResult(Intent(this, PhotoResultActivity::class.java)
                .putExtra("photos", capturedPhotos)
                .putExtra("contentType", contentType)
                .putExtra("cardType", cardType),
                998
            )
        }
    }

    /**
     * Starts a fresh batch and hides the frame layout; the parameter is not read.
     */
    private fun aginOld(isShowBack: Boolean = false) {
        photos = mutableListOf<String>()
        findViewById<FrameLayout>(R.id.hnsbhs_pkklav_azhsvq).setVisibility(View.INVISIBLE)
    }

    private var lastTabPosition = 0

    /**
     * Ignores both arguments and just finishes, so the close button and back press both leave the
     * screen.
     */
    private fun showCommonTipDialog(type: Int, tabPosition: Int = 0) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)

            // Gallery picks follow the same two routes as camera captures in toPreview, using the
            // CapturedPhotos parcel the picker returned.
            if (requestCode == 700 && resultCode == 701 && data != null) {
                val capturedPhotos = data.getParcelableExtra<CapturedPhotos>("photos")

                if (isagin != 0) {
                    val intent = Intent()
                    intent.putExtra("photos", capturedPhotos)
                    setResult(601, intent)
                    this.finish()
                } else {
                    startActivityForResult(
                        Intent(this, PhotoResultActivity::class.java)
                            .putExtra("photos", capturedPhotos)
                            .putExtra("contentType", contentType)
                            .putExtra("cardType", cardType),
                        998
                    )
                    aginOld()
                }
            }
            /**
             * 结果关闭
             */
            if (resultCode == 999 || resultCode == 1009) this@CameraCaptureActivity.finish()
            if (resultCode == 599) this@CameraCaptureActivity.finish()
        } catch (e: Exception) {
        }
    }

    /**
     * The handler reads the property after the new value is stored and shows the on icon only for
     * FLASH_MODE_ON.
     */
    var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, _ ->
        findViewById<ImageView>(R.id.tzlbir_exqt).setImageResource(
            if (flashMode == ImageCapture.FLASH_MODE_ON
            ) R.mipmap.hebmbh_gpfgtz_rybxrk else R.mipmap.sbxt_qnjee
        )
    }

    /**
     * The file is named from the current millisecond plus ".png". Callbacks run on cameraExecutor,
     * so the list update and navigation are moved to the UI thread.
     */
    private fun takePicture() {
        val capture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata()
        metadata.isReversedHorizontal = false

        val file = ImageFileUtil.getSaveFile(
            this@CameraCaptureActivity,
            System.currentTimeMillis().toString() + ".png"
        )
        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()

        capture.takePicture(outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        photos.add(file.absolutePath)
                        toPreview()
                    }
                }

                // A failed capture is only logged: photos stays unchanged and no screen opens.
                override fun onError(exception: ImageCaptureException) {
                    Log.e(
                        "ComicCameraActivity",
                        "LDJSLKMSRIR capture failed: " + exception.message
                    )
                    exception.printStackTrace()
                }
            })
    }

    /**
     * The listener runs on the main executor once the provider future completes. Provider failures
     * show a toast and leave imageCapture as it was.
     */
    internal fun startCamera() {
        val myContext = this
        val cameraProviderFuture = ProcessCameraProvider.getInstance(myContext)
        cameraProviderFuture.addListener(
            {
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                // Rotation can change depending on the device
                val rotation: Int =
                    if (findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).getDisplay() != null) findViewById<PreviewView>(
                        R.id.gqyih_ueflmu_gvvhfw
                    ).getDisplay().getRotation() else Surface.ROTATION_0
                // Fail fast if we didn't get our camera
                val provider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // All three use cases request 1080x1920; CameraX may pick a nearby supported size.
                preview = Preview.Builder().setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()


                // Each frame is closed at once; an ImageProxy that is never closed would stop
                // further frames from being delivered.
                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                    .also {
                        it.setAnalyzer(cameraExecutor, { image ->
                            image.close()
                        })
                    }
                // Clearing earlier bindings lets startCamera run again, from onResume or the
                // shutter, without binding the same use cases twice.
                provider.unbindAll()
                try {
                    provider.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview as UseCase,
                        imageCapture as UseCase,
                        imageAnalyzer
                    )

                    // The surface provider is attached only after a successful bind; a bind
                    // failure is logged and leaves no preview.
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw).getSurfaceProvider())
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(myContext)
        )

        isStartCamera = true
    }

    override fun onStart() {
        super.onStart()
        // Stays enabled until onDestroy, so rotation updates keep arriving while the activity is
        // stopped.
        orientationEventListener.enable()
    }


    override fun onResume() {
        super.onResume()
        isResume = true

        // Rebinds the use cases that onPause unbound, but only if the camera permission is still
        // granted.
        if (isPauese) {
            val permission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            isPauese = false
        }
    }

    override fun onStop() {
        super.onStop()

        isResume = false
    }

    override fun onBackPressed() {
        showCommonTipDialog(4)
    }

    override fun onPause() {
        super.onPause()
        // Unbinding releases the camera while paused; isPauese tells onResume to rebind.
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider!!.unbindAll()
        }

        // These two preference flags are written on every pause, whatever the screen did.
        SpUtils.set("isFirst", true)
        SpUtils.set("is_home_native", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shut down our background executor
        cameraExecutor.shutdown()

        // Unregister the listeners
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /** Updates the capture rotation when the display changes. */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        // The displayId argument is ignored: any display change copies the preview view's current
        // display rotation into the capture.
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.gqyih_ueflmu_gvvhfw)?.let { view ->
                if (view.display != null) {
                    imageCapture?.targetRotation = view.display.rotation
                }
            }
        }
    }

    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Monitors orientation values to determine the target rotation value
                if (orientation == ORIENTATION_UNKNOWN) return

                // Degrees map in reverse. For example, 90 falls in 45 until 135 and gives
                // ROTATION_270, and 350 reaches else and gives ROTATION_0. This listener and
                // displayListener both write targetRotation, so the last one to fire decides.
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                if (imageCapture != null) {
                    imageCapture!!.targetRotation = rotation
                }
            }
        }
    }
}
