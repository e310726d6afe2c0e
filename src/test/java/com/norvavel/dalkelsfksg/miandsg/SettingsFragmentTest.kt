/*
 * Robolectric tests for the settings page inside MainActivity, covering its links, push switch,
 * update check, account cancellation and agreement revocation. An update check reads
 * "version_message_info" JSON from a local HTTP server on port 18083 that serves a temp properties
 * file; serve rewrites that file, and only the first call starts the server. checkUpdate taps the
 * check row and waits until either a new dialog or a new toast appears. The cancellation and
 * revocation flows both end by clearing the agreement, turning push off and finishing the
 * activity.
 */
package com.norvavel.dalkelsfksg.miandsg

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.app.dialog.DeleteUserDialog
import com.app.dialog.LogoutDialog
import com.app.dialog.VersionUpdateDialog
import com.norvavel.dalkelsfksg.wsfskjgk.WebPageActivity
import com.selsaza.ajkesg.AgreementManager
import com.selsaza.ajkesg.PushConfig
import com.soldenor.app.MainActivity
import com.sun.net.httpserver.HttpServer
import com.talvitra.compres.ssys.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.ConfigServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * Rewritten by serve and emptied directly in one test; the server is handed its path, so each
     * rewrite is what the next check reads.
     */
    private val config = File.createTempFile("config", ".properties").apply { deleteOnExit() }
    private var server: HttpServer? = null
    private lateinit var main: MainActivity

    @After
    fun stop() {
        // Stopping with no delay frees port 18083 for the next test's server.
        server?.stop(0)
    }

    private fun serve(version: String, must: Boolean = false) {
        config.writeText("version_message_info={\"versionId\":\"$version\",\"versionBody\":\"fixes\"," +
                "\"downloadUrl\":\"http://127.0.0.1/app.apk\",\"mustUpdate\":$must}\n")
        // Later calls only rewrite the file and keep the running server.
        if (server == null) server = ConfigServer.start(18083, config.toPath())
    }

    private fun openSettings() {
        // Marks the agreement as accepted before MainActivity starts; the closing flows then check
        // that it turns false.
        AgreementManager.saveAgreement(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        main.tap(R.id.idakfo_vftdvze_kxpyni)
    }

    /** Waits for the update check's answer: the update dialog, or null when it answered with a toast. */
    private fun checkUpdate(toast: String = "您已是最新版本"): VersionUpdateDialog? {
        val toasts = ShadowToast.shownToastCount()
        // Baseline counts are taken before the tap, so a dialog or toast left by an earlier check
        // is not mistaken for this answer.
        val dialogs = ShadowDialog.getShownDialogs().size
        main.tap(R.id.jslw_amqcvpc_hslvcu)
        assertTrue("no answer to the update check",
            idle { ShadowDialog.getShownDialogs().size > dialogs || ShadowToast.shownToastCount() > toasts })
        // A dialog takes precedence over a toast; the newest shown dialog is expected to be the
        // update dialog.
        if (ShadowDialog.getShownDialogs().size > dialogs) return dialog() as VersionUpdateDialog
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        return null
    }

    private fun assertClosesAfter3s() {
        repeat(3) { idle() } // 2.4 s with the click's
        // Just after the three idles the agreement must still be set, so closing does not happen
        // before about 3 s.
        assertTrue(AgreementManager.isAgree())
        assertTrue(idle { !AgreementManager.isAgree() })
        assertFalse(PushConfig.getInstance().push)
        assertTrue(main.isFinishing)
    }

    /** Version, agreement pages, ICP link, pages, push switch, forced update, cancel account. */
    @Test
    fun settingsRowsWork() {
        // A forced update to a version above the app's 1.0.0.
        serve("1.0.1", must = true)
        openSettings()
        assertEquals("V 1.0.0", main.findViewById<TextView>(R.id.vdoer_hekdypu).text.toString())
        for ((row, key) in listOf(R.id.wnpjhtg_bsuz to "user_agreement", R.id.uvhfv_uucp to "privacy_agreement",
                R.id.gtbvpg_lbsy to "sdk_list_agreement", R.id.lbdrl_mpcoki_ggqw to "detailed_list_agreement")) {
            main.tap(row)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(key, intent.getStringExtra("url"))
            val web = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
            assertEquals("file:///android_asset/$key.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            // Opening the asset throws if the HTML file is missing, so each agreement page must
            // exist among the assets.
            web.assets.open("$key.html").close()
        }
        main.tap(R.id.goapwd_uippa)
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.startsWith("https://beian.miit.gov.cn"))
        main.tap(R.id.jefyg_wthllf_qrhjq)
        assertEquals(ActivityPageTwo::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        main.tap(R.id.xamm_bupuau_ptnwsog)
        assertEquals(ActivityPageThree::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // The push switch starts on; one tap turns both the view and PushConfig off.
        assertTrue(main.findViewById<View>(R.id.rzvoe_puzexjb).isSelected)
        main.tap(R.id.rzvoe_puzexjb)
        assertFalse(main.findViewById<View>(R.id.rzvoe_puzexjb).isSelected)
        assertFalse(PushConfig.getInstance().push)

        val update = checkUpdate()!!
        // A forced update hides cancel and ignores back, and the dialog stays open even after the
        // download URL is launched.
        assertEquals(View.GONE, update.findViewById<View>(R.id.view_enter_cancel).visibility)
        update.onBackPressed()
        assertTrue(update.isShowing)
        update.tap(R.id.view_enter_do)
        assertEquals("http://127.0.0.1/app.apk", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(update.isShowing)

        main.tap(R.id.iraci_rbutxp_hvug)
        val first = dialog() as LogoutDialog
        first.tap(R.id.view_enter_do)
        val second = dialog() as LogoutDialog
        // Confirming the first logout dialog opens a second, separate confirmation dialog instead
        // of acting at once.
        assertNotSame(first, second)
        assertEquals("确认注销", second.findViewById<TextView>(R.id.view_enter_tip).text.toString())
        second.tap(R.id.view_enter_do)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClosesAfter3s()
    }

    /** Only a newer version (numeric, part by part) opens the dialog; a missing value is "latest"; no server is a failure; an optional update can be closed. */
    @Test
    fun updateOnlyForNewerVersion() {
        openSettings()
        // No server is running yet, so the check fails with the retry toast.
        assertNull(checkUpdate("检查更新失败，请重新再试"))
        // Versions are compared numerically part by part: 0.9.10 is older because 0 < 1 in the
        // first part, not because of string order.
        for (version in listOf("1.0.0", "0.9.10")) { // the same, an older one
            serve(version)
            assertNull(checkUpdate())
        }
        config.writeText("")
        assertNull(checkUpdate())
        serve("1.0.0.1")
        val update = checkUpdate()!!
        assertEquals("发现新版本 V1.0.0.1", update.findViewById<TextView>(R.id.view_enter_tip).text.toString())
        // An optional update shows cancel, and back dismisses it.
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.view_enter_cancel).visibility)
        update.onBackPressed()
        assertFalse(update.isShowing)
    }

    /** Revoking the agreement: cancel keeps it; confirm clears it and closes the app after 3 s. */
    @Test
    fun revokeAgreementClearsItAndCloses() {
        openSettings()
        main.tap(R.id.cfjd_tbws_rkpjds)
        (dialog() as DeleteUserDialog).tap(R.id.view_enter_cancel)
        // Six idles is longer than the 3 s close delay, so after a cancel nothing is cleared and
        // the activity keeps running.
        repeat(6) { idle() }
        assertTrue(AgreementManager.isAgree())
        assertFalse(main.isFinishing)
        main.tap(R.id.cfjd_tbws_rkpjds)
        (dialog() as DeleteUserDialog).tap(R.id.view_enter_do)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClosesAfter3s()
    }
}
