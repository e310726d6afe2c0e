/*
 * Checks SplashActivityZs's first-run privacy dialog and the permission requests that follow
 * agreement, reading the started intents rather than opening them. start builds a fresh splash
 * each time. Agreement is read back through AgreementManager, and it still holds at the second
 * start in the same test, which then skips the dialog.
 */
package com.talvitra.compres.ssys.ui.splash

import android.Manifest
import android.text.Spanned
import android.view.View
import android.text.style.ClickableSpan
import android.widget.TextView
import com.norvavel.dalkelsfksg.document.HomeFragment
import com.norvavel.dalkelsfksg.wsfskjgk.WebPageActivity
import com.selsaza.ajkesg.AgreementManager
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    /** Privacy dialog, its links open the agreement pages, agree opens the main screen; a second start skips it. */
    @Test
    fun firstStartAgreesOnceThenGoesStraightToMain() {
        // Both permissions are granted first, so agreeing goes straight to the main screen with no
        // requests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyAgreementDialog
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tv_agreement_content)
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The first span must open privacy_agreement and the second user_agreement, each as the
        // url extra for WebPageActivity; zip stops at the shorter list, so any extra span goes
        // unchecked.
        for ((link, key) in links.zip(listOf("privacy_agreement", "user_agreement"))) {
            link.onClick(text)
            val page = shadowOf(splash).nextStartedActivity
            assertEquals(WebPageActivity::class.java.name, page.component?.className)
            assertEquals(key, page.getStringExtra("url"))
        }
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        // Agreeing is stored, closes the dialog, opens MainActivity and finishes the splash.
        assertTrue(AgreementManager.isAgree())
        assertFalse(dialog.isShowing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The main screen opens on HomeFragment.
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is HomeFragment)

        val again = start()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertTrue(again.isFinishing)
        // Still one dialog in total: the privacy dialog of the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    /** "Later" leaves without agreeing; after agreeing, each missing permission gets its banner and request, and a refusal still goes on. */
    @Test
    fun delayLeavesAndPermissionsAreAskedInTurn() {
        val first = start()
        // The tv_delay choice finishes the splash and stores no agreement.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_delay).performClick()
        assertTrue(first.isFinishing)
        assertFalse(AgreementManager.isAgree())

        val splash = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_agree).performClick()
        // Permissions are asked one at a time in this order, each with a PermissionDialog banner
        // and a system request intent.
        for (permission in listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            assertTrue((ShadowDialog.getLatestDialog() as PermissionDialog).isShowing)
            val asked = shadowOf(splash).lastRequestedPermission
            assertArrayEquals(arrayOf(permission), asked.requestedPermissions)
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).nextStartedActivity.action)
            // Cleared by hand because no real system reply clears the pending request.
            ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false)
            // -1 refuses, and the flow must still go on to the next permission.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        }
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // After the last refusal the banner is closed and MainActivity is started anyway.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
