/*
 * Robolectric tests of photo translation, run against a com.sun HttpServer that
 * TranslateServer.start opens on port 18082 before each test and tearDown stops. The first test
 * paints a 400 by 240 picture and saves it as a PNG on external storage. It names that file in the
 * "camera_standin" preferences, where StandInCamera, ImageCapture and Preview read it. It then
 * goes from MainActivity to ComicCameraActivity, picks Chinese to Japanese, captures, and checks
 * ImageTranslateActivity's picture toggle, save and result. The other two tests feed an empty file
 * or reach no server, and both expect the same no-text tip dialog.
 */
package com.welbeno.camera

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.SpUtils
import com.obmeren.app.ui.PhotoPickerActivity
import com.soldenor.app.MainActivity
import com.sun.net.httpserver.HttpServer
import com.talvitra.compres.ssys.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.server.TranslateServer
import java.io.File

/** Photo translation from the home tile through the local translation service. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslateTest {
    /**
     * Preference files, granted permissions and sent broadcasts are all read and checked through
     * this application object.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Each test gets a fresh server on the same port; the token-failure test stops it early to
        // make the token request fail.
        server = TranslateServer.start(18082)
        grantStorage()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // else saveBitmap writes under /data
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun shootTranslateToggleAndSave() {
        // keys only in the key service, not yet stored by the app
        prefs("key_standin").putString("baidu_ak", "ak1").putString("baidu_sk", "sk1").commit()
        // White picture with black text; the saved file is later decoded and must keep these 400
        // by 240 sizes.
        val original = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(Color.WHITE)
                drawText("HELLO WORLD", 20f, 130f, Paint().apply { textSize = 48f; color = Color.BLACK })
            }
        }
        val picture = File(Environment.getExternalStorageDirectory(), "page.png")
        picture.outputStream().use { original.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // commit writes synchronously, so the path is in place before any activity starts;
        // StandInCamera returns null for an unset path or a missing file.
        prefs("camera_standin").putString("image", picture.path).commit()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        main.tap(R.id.mttkdml_zkiiwuy_dygk)
        val camera = follow(main, ComicCameraActivity::class.java)

        camera.tap(R.id.qprvi_gychd)
        val dialog = camera.translationDialog!!.requireView()
        // Languages are chosen by view tag inside each group; the camera screen must then show the
        // labels 中文 and 日语 for "zh" and "jp".
        dialog.findViewById<View>(R.id.rg_translation_from).findViewWithTag<View>("zh").performClick()
        dialog.findViewById<View>(R.id.rg_translation_to).findViewWithTag<View>("jp").performClick()
        dialog.findViewById<View>(R.id.tv_translation_sure).performClick()
        idle()
        assertEquals("中文", camera.findViewById<TextView>(R.id.dyywm_ydxi).text.toString())
        assertEquals("日语", camera.findViewById<TextView>(R.id.ixcouj_ykdxqxn_rrbik).text.toString())

        camera.findViewById<View>(R.id.zzjwnc_jthrorl).performClick()
        // The capture click does not start the next screen at once, so the test waits until a
        // started activity is queued.
        assertTrue(idle { shadowOf(camera).peekNextStartedActivity() != null })
        val screen = follow(camera, ImageTranslateActivity::class.java)
        // The codes picked in the dialog, not the shown labels, reach ImageTranslateActivity as
        // its "from" and "to" extras.
        assertEquals("zh" to "jp", screen.intent.getStringExtra("from") to screen.intent.getStringExtra("to"))
        val save = screen.findViewById<View>(R.id.ufovc_zcvymtj_wgwfimu)
        assertTrue(idle { save.visibility == View.VISIBLE })
        // The keys were written only to "key_standin", so this checks that by now they have been
        // copied into SpUtils.
        assertEquals("ak1" to "sk1", SpUtils.getString("baidu_ak") to SpUtils.getString("baidu_sk"))
        val image = screen.findViewById<ImageView>(R.id.jshpeu_oikq)
        val hint = screen.findViewById<TextView>(R.id.joskpb_infrcp_fuytype)
        val shown = (image.drawable as BitmapDrawable).bitmap
        // sameAs compares sizes and pixels, so the shown bitmap must match the captured picture
        // exactly.
        assertTrue("the service's picture is shown", shown.sameAs(original))
        assertEquals("点击图片切换原图", hint.text.toString())

        // The first tap swaps the hint and shows something other than the first bitmap; the second
        // must bring back the very same instance, hence the === checks.
        screen.tap(R.id.jshpeu_oikq)
        assertEquals("点击图片切换译图", hint.text.toString())
        assertTrue(image.drawable !is BitmapDrawable || (image.drawable as BitmapDrawable).bitmap !== shown)
        screen.tap(R.id.jshpeu_oikq)
        assertEquals("点击图片切换原图", hint.text.toString())
        assertTrue((image.drawable as BitmapDrawable).bitmap === shown)

        screen.tap(R.id.ufovc_zcvymtj_wgwfimu)
        // Saved pictures go to a folder under external storage named after the app_name string.
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(com.qq.e.R.string.app_name))
        // single() fails on an empty folder or on more than one file, so one save must write
        // exactly one picture.
        val saved = folder.listFiles()!!.single()
        val bitmap = saved.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(400 to 240, bitmap.width to bitmap.height)
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data == Uri.parse("file://${saved.path}")
        })
        // Saving ends the screen with result code 996.
        assertEquals(996, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun albumPictureWithoutTextBringsUpTheTip() {
        // Unlike the first test, the keys go straight into SpUtils, so no copy from "key_standin"
        // is needed.
        SpUtils.set("baidu_ak", "ak1")
        SpUtils.set("baidu_sk", "sk1")
        // A zero-byte file decodes to no picture, which is what leads to the no-text tip.
        val empty = File(Environment.getExternalStorageDirectory(), "blank.png").apply { writeBytes(ByteArray(0)) }
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get().also { idle() }
        camera.tap(R.id.qhgu_khlqvx)
        val toPicker = shadowOf(camera).nextStartedActivityForResult
        // The album button must open the picker for result with request code 700.
        assertEquals(700, toPicker.requestCode)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, toPicker.intent).setup().get()
        val pick = shadowOf(picker).nextStartedActivityForResult
        // The picker's own pick is answered with the empty file's Uri, and then its result code
        // and intent are handed back to the camera as the result of request 700.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(empty)))
        shadowOf(camera).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val screen = follow(camera, ImageTranslateActivity::class.java)
        assertTrue(idle { ShadowDialog.getLatestDialog()?.isShowing == true })
        val tip = dialog() as CommonTipDialog
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
            tip.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // With no text found, the save view stays GONE.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ufovc_zcvymtj_wgwfimu).visibility)
        // Confirming the tip closes the translate screen.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun failedTokenRequestBringsUpTheTip() {
        SpUtils.set("baidu_ak", "ak1")
        SpUtils.set("baidu_sk", "sk1")
        // tearDown will call stop(0) again after this.
        server.stop(0) // the token request finds no service
        val page = File(Environment.getExternalStorageDirectory(), "token.png").apply { writeBytes(ByteArray(0)) }
        // The screen is started directly with the extras the camera would send, so the token
        // request is the first thing to fail.
        Robolectric.buildActivity(ImageTranslateActivity::class.java,
            Intent(app, ImageTranslateActivity::class.java).putExtra("photos", page.path).putExtra("from", "en")
                .putExtra("to", "zh").putExtra("fromTxt", "英语").putExtra("toTxt", "中文")).setup()
        assertTrue(idle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * Returns an editor, so callers chain puts and must end with commit for the values to be
     * written.
     */
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
}
