/*
 * Checks MainActivity's bottom tabs, the back-press exit, the ad dialog chain and the home widget.
 * Each row of tabs holds a tab view, its label, its icon and the selected and unselected icon
 * resources; assertTab checks them against the selected index, along with which of the page
 * fragments is visible. standin turns named switches on in basis_standin preferences before the
 * activity starts. memory and ShadowStatFs set the RAM and storage figures the widget is checked
 * against.
 */
package com.soldenor.app

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Environment
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.internal.appwidget.IAppWidgetService
import com.app.dialog.AdDialog
import com.androidx.utils.PlateMmkvUtils
import com.norvavel.dalkelsfksg.document.CompressRecordFragment
import com.norvavel.dalkelsfksg.document.HomeFragment
import com.norvavel.dalkelsfksg.miandsg.SettingsFragment
import com.prisator.ext.getTotalRam
import com.talvitra.compres.ssys.*
import com.widget.provider.HomeWidgetProvider
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Row i must match pages[i]; the columns are tab, label, icon, selected icon and unselected
     * icon, in the order assertTab destructures them.
     */
    private val tabs = arrayOf(
        arrayOf(R.id.fkfxvy_rrcvanz_jktab, R.id.rudd_sges, R.id.xzygzt_ordv, R.mipmap.qsrmza_rtznt, R.mipmap.paglsf_djhv_qxghikg),
        arrayOf(R.id.snzja_cspw_uzctws, R.id.okcqva_yrqonw_brsqynf, R.id.sgknrz_hxkf, R.mipmap.mgiufd_mkjapj_vihij, R.mipmap.swtv_mxsxi),
        arrayOf(R.id.idakfo_vftdvze_kxpyni, R.id.iyjrn_gjxobe, R.id.vbqv_imswcu_nvovumd, R.mipmap.wksf_knuteax_pzsddpu, R.mipmap.xgkowqa_gjykml_hgirxic))

    private val pages: List<Class<*>> = listOf(HomeFragment::class.java, CompressRecordFragment::class.java, SettingsFragment::class.java)

    /**
     * Each given name is stored as true; names left out stay absent, which the tests treat as off.
     */
    private fun standin(vararg on: String) =
        app.getSharedPreferences("basis_standin", Context.MODE_PRIVATE).edit().also { e -> on.forEach { e.putBoolean(it, true) } }.commit()

    @Before
    fun storage() {
        ShadowEnvironment.addExternalDir("emulated") // the device's shared storage, which Environment.isExternalStorageManager reads
    }

    /**
     * Builds through resume and idles once so work posted at start runs.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun assertTab(main: MainActivity, selected: Int) {
        tabs.forEachIndexed { i, (tab, text, icon, on, off) ->
            assertEquals(i == selected, main.findViewById<android.view.View>(tab).isSelected)
            assertEquals(ContextCompat.getColor(app, if (i == selected) R.color.ndihcz_betrz else R.color.marfhyz_jutqwqw_fabztmz),
                main.findViewById<TextView>(text).currentTextColor)
            assertEquals(if (i == selected) on else off,
                shadowOf(main.findViewById<ImageView>(icon).drawable).createdFromResId)
        }
        // Exactly one page fragment may be unhidden, and it must be the selected one; other
        // fragments are filtered out first.
        assertEquals(listOf(pages[selected]), main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }.filter { it in pages })
    }

    /** The three tabs switch fragment, icon and colour; back twice exits; with the ad switches off no ad dialog. */
    @Test
    fun tabsSwitchAndBackTwiceExits() {
        val main = main()
        repeat(3) { idle() } // past the check 1.5 s after resume
        assertTrue(ShadowDialog.getShownDialogs().none { it is AdDialog })
        // The order 0, 1, 2, 1, 0 returns to tabs already shown, so switching back is covered as
        // well as first adds.
        for (i in listOf(0, 1, 2, 1, 0)) {
            main.tap(tabs[i][0])
            assertTab(main, i)
        }
        // Going back to a tab must not add a fragment: three page fragments in all.
        assertEquals(3, main.supportFragmentManager.fragments.count { it.javaClass in pages })
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // A second back inside the window finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** Recreated (rotation), the restored fragments are tracked again: one of each, home shown, the tabs still switch. */
    @Test
    fun recreatedKeepsOneFragmentEach() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().tap(tabs[2][0])
        // recreate builds a new activity from the saved state; home is shown again although tab 2
        // was selected.
        val main = controller.recreate().get().also { idle() }
        assertTab(main, 0)
        main.tap(tabs[2][0])
        assertTab(main, 2)
        // Home and settings were restored, and the tap reuses the restored settings fragment, so
        // there are still two.
        assertEquals(2, main.supportFragmentManager.fragments.count { it.javaClass in pages })
    }

    /** A second back more than 2 s after the first only warns again. */
    @Test
    fun backAfterTwoSecondsDoesNotExit() {
        val main = main()
        main.onBackPressed()
        // A real sleep, not looper time, is used, so the test relies on wall-clock time passing
        // the 2 s window.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // Both backs only warned: two toasts.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    /** With the ad switches on, the resume chain runs to AdDialog, and closing it ends the chain after one round. */
    @Test
    fun resumeAdChainShowsOneAdDialog() {
        standin("total_w", "inside_l", "flag_5")
        main()
        // Waits for the chain to reach AdDialog.
        assertTrue(idle { ShadowDialog.getLatestDialog() is AdDialog })
        val ad = dialog()
        assertTrue(ad.isShowing)
        ad.tap(R.id.xnnhql_kwxct)
        repeat(8) { idle() } // 5 s: no second round
        assertFalse(ad.isShowing)
        // distinct counts one instance once, however often it was shown; one instance means no
        // second round.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AdDialog>().distinct().size)
    }

    /**
     * shl 30 turns gigabytes into bytes: 4 becomes 4294967296.
     */
    private fun memory(freeGb: Int) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = freeGb.toLong() shl 30 })

    /** Resume asks to pin the widget; placing it stores isCreateWg and fills RAM/storage; later starts ask no more. */
    @Test
    fun widgetIsPinnedPlacedAndFilled() {
        standin("flag_5", "flag_1")
        val gb = 1 shl 18 // blocks of 4096 bytes in 1 GB
        // Block count, free blocks and available blocks in 4096-byte blocks: 60 GB total and 16 GB
        // free on both data and external storage; for these figures the widget must show 64GB and
        // 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 60 * gb, 16 * gb, 16 * gb)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 60 * gb, 16 * gb, 16 * gb)
        // getTotalRam gives a string such as 8GB; half of it, rounded down, is set free.
        val ram = getTotalRam().removeSuffix("GB").toInt()
        memory(ram / 2)
        val manager = AppWidgetManager.getInstance(app)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val widget = ComponentName(app, HomeWidgetProvider::class.java)

        main()
        // After this start one widget id exists, but isCreateWg stays false until a widget is
        // placed.
        assertEquals(1, manager.getAppWidgetIds(widget).size)
        assertFalse(PlateMmkvUtils.getBoolean("isCreateWg"))

        // createWidget places a widget from this layout, which must store isCreateWg and fill the
        // views.
        val id = shadowOf(manager).createWidget(HomeWidgetProvider::class.java, R.layout.gxspqje_kkbdna)
        assertTrue(PlateMmkvUtils.getBoolean("isCreateWg"))
        val view = shadowOf(manager).getViewFor(id)
        assertEquals("${ram}GB", view.findViewById<TextView>(R.id.cykpkju_pdxqrq_dcoed).text.toString())
        // For ram 8 with 4 free: 100 - round(4 * 100.0 / 8) = 50.
        assertEquals(100 - ((ram - ram / 2) * 100.0 / ram).roundToInt(), view.findViewById<ProgressBar>(R.id.nxot_qpnk_hhrmf).progress)
        assertEquals("64GB", view.findViewById<TextView>(R.id.fnosx_fdordca).text.toString())
        assertEquals(75, view.findViewById<ProgressBar>(R.id.kxjeo_hvemqnp).progress)

        var sent: RemoteViews? = null // what MainActivity.updateWidget hands the widget service
        // The manager's service becomes a proxy that keeps the RemoteViews handed to
        // updateAppWidgetProvider (its second argument) and returns null for every call.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IAppWidgetService::class.java)) { _, m, a -> if (m.name == "updateAppWidgetProvider") sent = a[1] as RemoteViews; null })
        memory(ram)
        main()
        assertEquals(2, manager.getAppWidgetIds(widget).size)
        // apply inflates the sent views into a spare parent so their progress can be read: with
        // all RAM free it is 100, and storage stays 75.
        val filled = sent!!.apply(app, FrameLayout(app))
        assertEquals(100, filled.findViewById<ProgressBar>(R.id.nxot_qpnk_hhrmf).progress)
        assertEquals(75, filled.findViewById<ProgressBar>(R.id.kxjeo_hvemqnp).progress)
    }
}
