/*
 * Drives the scan-and-recognise flow through real activities under Robolectric: MainActivity opens
 * CameraCaptureActivity, which starts PhotoResultActivity for a result, which sends its pages to a
 * local HTTP server on port 18081 and shows the words in a fragment tagged IdentifyTextDialog.
 * Pages are drawn with java.awt by page and written to external storage. see puts a page path in
 * camera_standin preferences, and the retake test shows the camera result carries that file's
 * bytes. Each test builds every activity from the intent the previous one started, and every
 * server it starts is kept in servers so tearDown can stop it.
 */
package com.obmeren.app.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.nkadjkaef.alekwlesg.CapturedPhotos
import com.soldenor.app.MainActivity
import com.sun.net.httpserver.HttpServer
import com.talvitra.compres.ssys.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.OcrServer
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

/** Scan and recognise text, and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every HttpServer a test starts goes in here so tearDown stops it with no delay; one left
     * running would keep port 18081 bound and the next test's server could not start.
     */
    private val servers = mutableListOf<HttpServer>()

    @Before
    fun setUp() {
        // Every test starts with a key pair present and all-files access allowed;
        // tokenFailuresStopWithTheNoResultToast changes the keys later.
        keys("ak", "sk")
        grantStorage()
        // Camera and both storage permissions are granted up front so no permission request comes
        // between the taps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = servers.forEach { it.stop(0) }

    @Test
    fun homeTileShootsPageAndShowsRecognisedWords() {
        // Port 18081 is also used by the hand-made server in
        // tokenFailuresStopWithTheNoResultToast, so each test has to free it in tearDown.
        servers += OcrServer.start(18081)
        see(page("HELLO WORLD"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tapping this view must start CameraCaptureActivity; next checks the class of the started
        // intent and builds it.
        main.tap(R.id.syaoskq_flho)
        val camera = next<CameraCaptureActivity>(main)
        // The home tile must pass contentType 2, the same value the other recognition tests give
        // PhotoResultActivity.
        assertEquals(2, camera.intent.getIntExtra("contentType", 0))
        camera.tap(R.id.zzjwnc_jthrorl)
        // The result screen is started asynchronously, so idle polls until an intent appears; peek
        // is used because the next-variant removes the intent it returns.
        assertTrue(idle { shadowOf(camera).peekNextStartedActivityForResult() != null })
        val started = shadowOf(camera).nextStartedActivityForResult
        assertEquals(998, started.requestCode)
        val result = Robolectric.buildActivity(PhotoResultActivity::class.java, started.intent).setup().get()
        // single() fails unless exactly one page arrived, and the non-zero length shows the drawn
        // PNG reached PhotoResultActivity.
        assertTrue(File(result.photos!!.paths!!.single()).length() > 0)
        result.tap(R.id.pdueqxy_bkqpf_uwbaxrh)
        assertTrue(idle { shown(result, "IdentifyTextDialog") })
        // Spaces are stripped and case is folded, so the check holds whether the words come back
        // as HELLO WORLD, Hello World or HELLOWORLD.
        assertTrue(texts(dialogView(result)).uppercase().replace(" ", "").contains("HELLOWORLD"))
        assertFalse(shown(result, "LoadingDialog"))
    }

    @Test
    fun tokenFailuresStopWithTheNoResultToast() {
        val result = result(listOf(page("ONE")), 2)
        keys(null, null) // no key from the key service: onError
        // First tap, with the key entries removed.
        result.tap(R.id.pdueqxy_bkqpf_uwbaxrh)
        idle()
        // With no keys the loading dialog must already be closed after one idle.
        assertFalse(shown(result, "LoadingDialog"))
        keys("ak", "sk") // the service answers without a token: empty token
        var recognitions = 0
        // Answers every request with 401 and no body (length -1 in sendResponseHeaders) and counts
        // calls whose path contains general_basic; tearDown stops it through servers.
        servers += HttpServer.create(InetSocketAddress("127.0.0.1", 18081), 0).apply {
            createContext("/") { ex ->
                if (ex.requestURI.path.contains("general_basic")) recognitions++
                ex.sendResponseHeaders(401, -1); ex.close()
            }
            start()
        }
        result.tap(R.id.pdueqxy_bkqpf_uwbaxrh)
        // Polls until the loading dialog is removed; identifyText staying empty shows that nothing
        // was recognised.
        assertTrue(idle { result.loadingDialog?.isAdded == false && result.identifyText.isEmpty() })
        // One more idle lets any late toast or dialog post before the checks.
        idle()
        assertFalse(shown(result, "LoadingDialog"))
        assertFalse(shown(result, "IdentifyTextDialog"))
        // No call reached general_basic, so the flow stopped before any page was sent.
        assertEquals(0, recognitions)
        // One toast per failed tap, two in all; only the latest text is compared.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        // The failure must not finish the activity.
        assertFalse(result.isFinishing)
    }

    @Test
    fun failedPagesStillCloseLoadingDialog() {
        servers += OcrServer.start(18081)
        // bad.png holds plain text and can't be decoded as a picture, while missing.png is never
        // written, so each page fails in a different way.
        val garbage = File(Environment.getExternalStorageDirectory(), "bad.png").apply { writeText("not a picture") }
        val result = result(listOf(File(garbage.parent, "missing.png").path, garbage.path), 2)
        result.tap(R.id.pdueqxy_bkqpf_uwbaxrh)
        // Even when every page fails, the text dialog must still appear.
        assertTrue(idle { shown(result, "IdentifyTextDialog") })
        assertFalse(shown(result, "LoadingDialog"))
        // identifyText still gets one entry per page: 2 for the two failed pages.
        assertEquals(2, result.identifyText.size)
        // The dialog shows a page counter, 1/2 for the first of two pages.
        assertTrue(texts(dialogView(result)).contains("1/2"))
    }

    @Test
    fun rotateReplacesPageWithTurnedPicture() {
        val original = page("ID", 300, 100)
        // contentType 1 together with a cardType string.
        val result = result(listOf(original), 1, "身份证")
        result.tap(R.id.knusz_xtwgvu)
        // Rotation writes a new file into copyPhotos instead of changing the original path.
        val rotated = result.copyPhotos!!.paths!!.single()
        assertNotEquals(original, rotated)
        val img = ImageIO.read(File(rotated))
        // A quarter turn swaps the sides: the 300x100 page becomes 100 wide and 300 high.
        assertEquals(100 to 300, img.width to img.height)
        // photos still holds the untouched original.
        assertEquals(original, result.photos!!.paths!!.single())
    }

    @Test
    fun retakeReplacesCurrentPage() {
        val first = page("FIRST")
        val result = result(listOf(first, page("SECOND")), 7)
        // Moving to the second page first makes the retake replace index 1, not index 0.
        result.tap(R.id.hpfg_ycdaapx)
        result.tap(R.id.atotbk_ggco_rkksfh)
        (dialog() as androidx.appcompat.app.AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val retake = shadowOf(result).nextStartedActivityForResult
        // Retake uses request code 600 and sets isagin to 1 on the camera intent.
        assertEquals(600, retake.requestCode)
        assertEquals(1, retake.intent.getIntExtra("isagin", 0))
        val again = page("THIRD")
        // The camera's next shot will be this new page.
        see(again)
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java, retake.intent).setup().get()
        camera.tap(R.id.zzjwnc_jthrorl)
        assertTrue(idle { camera.isFinishing })
        // With isagin set, the camera finishes with result 601 instead of starting
        // PhotoResultActivity.
        assertEquals(601, shadowOf(camera).resultCode)
        // Activities built separately don't pass results to each other here, so the camera's
        // result intent is handed to result by hand.
        shadowOf(result).receiveResult(retake.intent, 601, shadowOf(camera).resultIntent)
        val paths = result.photos!!.paths!!
        assertEquals(first, paths[0])
        // The second page is compared by content, not by path: it must hold the bytes of the new
        // shot.
        assertTrue(File(paths[1]).readBytes().contentEquals(File(again).readBytes()))
    }

    @Test
    fun pageArrowsAndCounter() {
        val result = result(listOf(page("A"), page("B"), page("C")), 2)
        val counter = result.findViewById<TextView>(R.id.ercass_dhdaoxo)
        val prev = result.findViewById<View>(R.id.odmyena_ffxf_rcjcqc)
        val next = result.findViewById<View>(R.id.hpfg_ycdaapx)
        // The counter starts on the first page.
        assertEquals("1/3", counter.text.toString())
        result.tap(R.id.hpfg_ycdaapx)
        assertEquals("2/3", counter.text.toString())
        // On a middle page both arrows work.
        assertTrue(prev.isEnabled && next.isEnabled)
        result.tap(R.id.hpfg_ycdaapx)
        assertEquals("3/3", counter.text.toString())
        // On the last page only the back arrow works.
        assertTrue(prev.isEnabled && !next.isEnabled)
        result.tap(R.id.odmyena_ffxf_rcjcqc)
        result.tap(R.id.odmyena_ffxf_rcjcqc)
        assertEquals("1/3", counter.text.toString())
        // Two steps back reach the first page, where only the forward arrow works.
        assertTrue(!prev.isEnabled && next.isEnabled)
    }

    @Test
    fun albumPickReturnsToPhotoResult() {
        val picked = page("ALBUM")
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java,
            Intent(app, CameraCaptureActivity::class.java).putExtra("contentType", 2)).setup().get()
        camera.tap(R.id.qhgu_khlqvx)
        val toPicker = shadowOf(camera).nextStartedActivityForResult
        // The album tap starts PhotoPickerActivity for a result with request code 700.
        assertEquals(700, toPicker.requestCode)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, toPicker.intent).setup().get()
        // On setup the picker starts an ACTION_PICK intent for the gallery.
        val pick = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The gallery's answer is a file Uri pointing at the drawn page.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(picked))))
        assertTrue(picker.isFinishing)
        assertEquals(701, shadowOf(picker).resultCode)
        // The picker's 701 result is passed to the camera by hand, as with the retake.
        shadowOf(camera).receiveResult(toPicker.intent, 701, shadowOf(picker).resultIntent)
        // The camera then starts PhotoResultActivity itself; next checks the class.
        val result = next<PhotoResultActivity>(camera)
        assertEquals("1/1", result.findViewById<TextView>(R.id.ercass_dhdaoxo).text.toString())
        assertTrue(File(result.photos!!.paths!!.single()).readBytes().contentEquals(File(picked).readBytes()))
    }

    /**
     * commit writes before the next tap reads; putString with null removes the entry, which is how
     * keys(null, null) gives the no-key case.
     */
    private fun keys(ak: String?, sk: String?) =
        app.getSharedPreferences("key_standin", 0).edit().putString("baidu_ak", ak).putString("baidu_sk", sk).commit()

    private fun see(path: String) = app.getSharedPreferences("camera_standin", 0).edit().putString("image", path).commit()

    /** A white page with big black printed words, drawn here (java.awt) and written as PNG. */
    private fun page(text: String, w: Int = 900, h: Int = 240): String {
        // Headless mode lets AWT draw without a display and is set before any drawing.
        System.setProperty("java.awt.headless", "true")
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            color = java.awt.Color.WHITE; fillRect(0, 0, w, h)
            // The font is two fifths of the page height and the baseline sits at 13/20 of it, a
            // tenth in: for 900x240 a 96-pt font at x 24, y 156; for 300x100 a 40-pt font at x 10,
            // y 65.
            color = java.awt.Color.BLACK; font = Font(Font.SANS_SERIF, Font.BOLD, h * 2 / 5)
            drawString(text, h / 10, h * 13 / 20)
        }
        // nanoTime gives successive pages different names, so pages drawn in one test don't
        // overwrite each other.
        val file = File(Environment.getExternalStorageDirectory(), "${System.nanoTime()}.png")
        ImageIO.write(img, "png", file)
        return file.absolutePath
    }

    /**
     * Opens PhotoResultActivity with the paths wrapped in CapturedPhotos under photos, plus
     * contentType and a cardType that is null unless given.
     */
    private fun result(paths: List<String>, type: Int, cardType: String? = null): PhotoResultActivity =
        Robolectric.buildActivity(PhotoResultActivity::class.java, Intent(app, PhotoResultActivity::class.java)
            .putExtra("photos", CapturedPhotos(paths.toMutableList()))
            .putExtra("contentType", type).putExtra("cardType", cardType)).setup().get()

    private inline fun <reified T : Activity> next(from: Activity): T {
        // Takes the intent off the list, so a second call sees the next start.
        val intent = shadowOf(from).nextStartedActivityForResult.intent // startActivity is listed here too
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * True only while a fragment with that tag is attached; a removed or never-shown one gives
     * false.
     */
    private fun shown(activity: PhotoResultActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag)?.isAdded == true

    /**
     * Throws if the dialog is missing, so callers first wait for shown.
     */
    private fun dialogView(activity: PhotoResultActivity) =
        activity.supportFragmentManager.findFragmentByTag("IdentifyTextDialog")!!.requireView()

    /**
     * Collects the text of every TextView under the view, depth first, one per line; Button is
     * checked first because it extends TextView and its label is left out.
     */
    private fun texts(view: View): String = when (view) {
        is Button -> ""
        is TextView -> view.text.toString() + "\n"
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
