/*
 * Walks MainActivity.checkPermisssion for the camera through refusal, the settings guide, cancel
 * and final grant, checking which dialog is up and how many times the action ran. ask passes a
 * counter as the action, and answer plays the system's reply by granting or not and calling
 * onRequestPermissionsResult itself.
 */
package com.prisator.ext

import android.provider.Settings
import com.app.dialog.PermissionDialog
import com.app.dialog.PermissionGuideDialog
import com.app.dialog.PermissionTipDialog
import com.common.utils.SpUtils
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        ShadowEnvironment.addExternalDir("emulated") // the device's shared storage, which Environment.isExternalStorageManager reads
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runtime request: refusal -> guide (to app settings); guide again until cancelled, then the tip again; granted runs the action. */
    @Test
    fun refusalLeadsToGuideAndRetry() {
        var ran = 0
        // Each ask idles so the dialog it opens is showing before dialog() is read.
        fun ask() = main.checkPermisssion(permissionsCamera, 1, "take_camera") { ran++ }.also { idle() }
        fun answer(granted: Boolean) {
            val asked = shadowOf(main).lastRequestedPermission
            if (granted) shadowOf(app).grantPermissions(*asked.requestedPermissions)
            // The pending-request flag is cleared by hand because no real system reply clears it;
            // left set, a later request would be dropped.
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false)
            // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(if (granted) 0 else -1))
            idle()
        }
        ask()
        // The banner's button sends the runtime request.
        dialog().tap(R.id.zklyggn_gbokp)
        val banner = dialog() as PermissionDialog
        assertTrue(banner.isShowing)
        answer(false)
        assertFalse(banner.isShowing)
        assertTrue(dialog() is PermissionGuideDialog)
        dialog().tap(R.id.uxdxrdd_ywwfsid_uyvu)
        // The guide's button opens this app's details page in Settings; the action hasn't run.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertEquals(0, ran)

        ask()
        assertTrue(dialog() is PermissionGuideDialog)
        dialog().tap(R.id.manzm_yelmcu)
        // Cancelling the guide leaves take_camera false in SpUtils.
        assertFalse(SpUtils.getBoolean("take_camera"))

        ask()
        // After the cancel, the next ask shows the tip again, not the guide.
        assertTrue(dialog() is PermissionTipDialog)
        dialog().tap(R.id.zklyggn_gbokp)
        answer(true)
        assertEquals(1, ran)
        ask()
        // Once granted, ask runs the action at once, with no dialog.
        assertEquals(2, ran)
    }
}
