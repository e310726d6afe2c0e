package com.prisator.ext

import android.app.AppOpsManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.app.dialog.PermissionDialog
import com.app.dialog.PermissionGuideDialog
import com.app.dialog.PermissionTipDialog
import com.common.utils.SpUtils
import com.norvavel.dalkelsfksg.document.MediaManagerActivity
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppOpsManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        ShadowEnvironment.addExternalDir("emulated") // the device's shared storage, which Environment.isExternalStorageManager reads
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick().also { idle() }

    private fun allFilesAccess(mode: Int) = Shadow.extract<ShadowAppOpsManager>(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    /** J14 from the home audio tile (R+): tip dialog -> all-files settings screen; once allowed, the tile opens the list. */
    @Test
    fun homeTileAsksAllFilesAccessThenOpens() {
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        val tile = main.findViewById<View>(R.id.ddhckpb_tpsfdz)
        idle()
        tile.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog)
        click(R.id.zklyggn_gbokp)
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        assertEquals("package:" + app.packageName, settings.intent.dataString)
        assertEquals(1001, settings.requestCode)

        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        tile.performClick()
        idle()
        val list = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaManagerActivity::class.java.name, list.component?.className)
        assertEquals(1, list.getIntExtra("mediaType", 0))
    }

    /** Runtime request: refusal -> guide (to app settings); guide again until cancelled, then the tip again; granted runs the action. */
    @Test
    fun refusalLeadsToGuideAndRetry() {
        var ran = 0
        fun ask() = main.checkPermisssion(permissionsCamera, 1, "take_camera") { ran++ }.also { idle() }
        fun answer(granted: Boolean) {
            val asked = shadowOf(main).lastRequestedPermission
            if (granted) shadowOf(app).grantPermissions(*asked.requestedPermissions)
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false)
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(if (granted) 0 else -1))
            idle()
        }
        ask()
        click(R.id.zklyggn_gbokp)
        val banner = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(banner.isShowing)
        answer(false)
        assertFalse(banner.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionGuideDialog)
        click(R.id.uxdxrdd_ywwfsid_uyvu)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertEquals(0, ran)

        ask()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionGuideDialog)
        click(R.id.manzm_yelmcu)
        assertFalse(SpUtils.getBoolean("take_camera"))

        ask()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog)
        click(R.id.zklyggn_gbokp)
        answer(true)
        assertEquals(1, ran)
        ask()
        assertEquals(2, ran)
    }
}
