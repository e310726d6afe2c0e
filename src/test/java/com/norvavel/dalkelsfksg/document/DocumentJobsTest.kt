/*
 * Runs the document and archive screens end to end under Robolectric. Each test writes files under
 * the storage root and taps views by id from a fresh MainActivity. It then checks files, started
 * intents, toasts and dialog texts. Background listing and archive work is waited on through idle
 * with a condition, which every test asserts true.
 */
package com.norvavel.dalkelsfksg.document

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.data.bean.DocumentItem
import com.melnolix.mediatype.ArchiveHelper
import com.melnolix.mediatype.DocumentBean
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentJobsTest {
    /**
     * Robolectric's external storage directory; every file the listings should find is created
     * below it.
     */
    private val root: File = Environment.getExternalStorageDirectory()

    /**
     * Runs before each test. FileProvider keeps resolved roots in its static sCache, so clearing
     * it makes URIs resolve against this test's storage root.
     */
    @Before
    fun storage() {
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear() // roots of an earlier test
    }

    /**
     * Returns the adapter's own data list, so changes made through it show after a notify.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.items() = (adapter as BaseQuickAdapter<T, *>).data

    private fun docs(a: Activity) = a.findViewById<RecyclerView>(R.id.nshd_rfcisx).items<DocumentBean>()

    /**
     * setup drives the activity to resumed, and the extra idle lets work posted at start finish.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Test
    fun j4_pickWithPermissionOpensPickerElseFilePickAsksFirst() {
        // Without storage access, the MainActivity entry leads through FilePickActivity, which
        // asks first. With access granted, the same entry opens the picker directly.
        grantStorage(false)
        val main = main()
        main.tap(R.id.zkjugw_rtffyp_lhmv)
        val pick = follow(main, FilePickActivity::class.java)
        pick.tap(R.id.grvok_axwshao_uhzagw)
        dialog().tap(R.id.zklyggn_gbokp) // the permission tip: allow
        // Allowing opens the all-files-access settings screen with request code 1001.
        val settings = shadowOf(pick).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        assertEquals(1001, settings.requestCode)
        // Access is granted before the result is delivered, so the check on return sees it.
        grantStorage()
        shadowOf(pick).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(pick).nextStartedActivity.action)
        // FilePickActivity starts ACTION_GET_CONTENT and finishes itself.
        assertTrue(pick.isFinishing)

        main.tap(R.id.zkjugw_rtffyp_lhmv)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun j6_hubListsSelectsRenamesOpensDeletesAndZipTypeDecompresses() {
        // One document in a folder, one at the root, a zip in Download, and pic.jpg, which must
        // not be listed.
        grantStorage()
        file(root, "docs/报告.doc")
        file(root, "阿.pdf")
        file(root, "pic.jpg")
        zip(File(root, "Download/pack.zip"), "in/x.txt")
        val main = main()
        main.tap(R.id.rfqy_ijjpo_nqwreh)
        val hub = follow(main, DocumentListActivity2::class.java)
        // Three rows named without extension: the doc, the pdf and the zip.
        assertTrue(idle { docs(hub).size == 3 })
        assertEquals(setOf("报告", "阿", "pack"), docs(hub).map { it.name }.toSet())
        val list = hub.findViewById<RecyclerView>(R.id.nshd_rfcisx)
        fun row(name: String) = list.row(docs(hub).indexOfFirst { it.name == name } + 1) // row 0 is the header

        hub.tap(R.id.anptqc_qhalnjw) // edit, nothing selected
        row("阿").tap(R.id.myckc_upxhctg)
        assertEquals(listOf("阿"), docs(hub).filter { it.isSelect }.map { it.name })
        // With one of three selected, the toggle still reads 全选.
        assertEquals("全选", hub.findViewById<TextView>(R.id.zadt_wvsujzq).text)
        hub.tap(R.id.ztsf_hzzi)
        assertTrue(docs(hub).all { it.isSelect })
        hub.tap(R.id.mgef_duuf_ywfnx) // cancel edit clears the selection
        assertFalse(docs(hub).any { it.isSelect })

        row("报告").tap(R.id.cpnnj_myvu_nwyoouy)
        dialog().tap(R.id.view_item_detail) // rename
        // Renaming keeps the folder and extension: docs/报告.doc becomes docs/总结.doc.
        dialog().findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).setText("总结")
        dialog().tap(R.id.hcpjamp_rzdaa_pcds)
        assertTrue(File(root, "docs/总结.doc").exists())
        assertFalse(File(root, "docs/报告.doc").exists())
        row("总结").tap(R.id.cpnnj_myvu_nwyoouy)
        dialog().tap(R.id.view_item_delete) // open with
        // Open-with goes through a chooser that wraps an ACTION_VIEW intent.
        val chooser = shadowOf(hub).nextStartedActivity
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The file is shared as a content URI under the app's FileProvider authority.
        assertEquals(hub.packageName + ".fileprovider", view.data!!.authority)
        row("总结").tap(R.id.cpnnj_myvu_nwyoouy)
        dialog().tap(R.id.view_item_copy) // delete, then confirm
        dialog().tap(R.id.view_enter_do)
        assertFalse(File(root, "docs/总结.doc").exists())
        // Deleting removes both the file and the row, leaving two rows.
        assertEquals(2, docs(hub).size)

        // The header row holds the type tiles.
        list.row(0).tap(R.id.cdyiw_oxwa) // the ZIP tile
        val zips = follow(hub, DocumentListActivity::class.java)
        assertTrue(idle { docs(zips).size == 1 })
        zips.tap(R.id.ztsf_hzzi) // edit with all selected
        zips.tap(R.id.uqyqqhe_tkglblo)
        dialog().tap(R.id.lceabu_lbhgsac) // default folder
        dialog().tap(R.id.flxqxw_vqwulpn)
        assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "解压成功" })
        // The zip helper writes each entry's name as its content, so the extracted file reads
        // in/x.txt.
        assertEquals("in/x.txt", File(ArchiveHelper.deCompressFilePath, "in/x.txt").readText())
    }

    @Test
    fun j7_compressSelectionTo7zShowsResultAndRefreshesRecords() {
        // Compresses both documents to 7z from the hub. The records list gains the archive only
        // after the result dialog closes.
        grantStorage()
        file(root, "a.txt", "alpha")
        file(root, "b.pdf", "beta")
        // nanoTime keeps the name unique in the shared compress folder.
        val name = "归档" + System.nanoTime()
        val archive = File(ArchiveHelper.compressFilePath, "$name.7z")
        try {
            val main = main()
            main.tap(R.id.rfqy_ijjpo_nqwreh)
            // The hub's start intent is taken before switching tabs, so the hub can be built from
            // it later.
            val hubIntent = shadowOf(main).nextStartedActivity
            main.tap(R.id.snzja_cspw_uzctws) // records tab
            main.tap(R.id.ll_tab_compress)
            val records = main.findViewById<RecyclerView>(R.id.rv_compress_record)
            assertEquals(View.VISIBLE, records.visibility)
            val hub = Robolectric.buildActivity(DocumentListActivity2::class.java, hubIntent).setup().get()
            assertTrue(idle { docs(hub).size == 2 })
            hub.tap(R.id.ztsf_hzzi)
            hub.tap(R.id.uqyqqhe_tkglblo)
            dialog().tap(R.id.lvjsffq_dqjf_wovlm) // 7z
            // Choosing 7z leads to the archive name dialog.
            assertEquals("压缩文件名称", dialogText(R.id.ktbo_arvy))
            dialog().findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).setText(name)
            dialog().tap(R.id.hcpjamp_rzdaa_pcds)
            assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "压缩成功" })
            val out = File(root, "out").apply { mkdirs() }
            // The archive is unpacked again to prove both files went in with their contents.
            ArchiveHelper.decompress(listOf(archive.path), out.path)
            assertEquals("alpha", File(out, "a.txt").readText())
            assertEquals("beta", File(out, "b.pdf").readText())
            // While the result dialog is open, the new archive is not yet in the records.
            assertFalse(records.items<DocumentItem>().any { it.name == archive.name })
            dialog().tap(R.id.flxqxw_vqwulpn) // close: CompressFinishEvent
            assertTrue(idle { records.items<DocumentItem>().any { it.name == archive.name } })
        } finally {
            // Deleted even when an assertion fails, so later runs find no leftover archive.
            archive.delete()
        }
    }

    @Test
    fun j8_decompressPathRefusesNoChoiceTakesPickedFolderAndRetries() {
        // A text file named .zip is listed as an archive by its name alone. Unpacking it needs a
        // chosen folder, fails, then succeeds once the file is a real zip.
        grantStorage()
        val bad = File(root, "bad.zip").apply { writeText("not an archive") }
        val main = main()
        main.tap(R.id.onsigw_bpio)
        val zips = follow(main, DocumentListActivity::class.java)
        assertTrue(idle { docs(zips).size == 1 })
        zips.findViewById<RecyclerView>(R.id.nshd_rfcisx).row(0).tap(R.id.cpnnj_myvu_nwyoouy)
        assertEquals("解压", dialogText(R.id.view_item_unzip))
        dialog().tap(R.id.view_item_unzip)
        val paths = dialog()
        paths.tap(R.id.flxqxw_vqwulpn)
        // Confirming with no folder chosen shows a toast and keeps the path dialog open.
        assertEquals("请先选择解压路径", ShadowToast.getTextOfLatestToast())
        assertTrue(paths.isShowing)

        paths.tap(R.id.jkyonyl_nycuchw)
        val tree = shadowOf(zips).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.intent.action)
        // The picked tree maps to root/out, as the later check on the path text shows.
        val picked = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Aout")
        shadowOf(zips).receiveResult(tree.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals("暂不支持此路径", ShadowToast.getTextOfLatestToast()) // the folder is not there yet
        val out = File(root, "out").apply { mkdirs() }
        paths.tap(R.id.jkyonyl_nycuchw)
        shadowOf(zips).receiveResult(shadowOf(zips).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(picked))
        // Once the folder exists, the same pick is accepted and its file path is shown.
        assertEquals(out.path, paths.findViewById<TextView>(R.id.jkyonyl_nycuchw).text.toString())
        paths.tap(R.id.flxqxw_vqwulpn)
        // The text file is not an archive, so unpacking fails.
        assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "解压失败" })

        // The same path now holds a real zip, so the retry from the failure dialog unpacks into
        // out.
        zip(bad, "got/it.txt")
        dialog().tap(R.id.flxqxw_vqwulpn) // 再试一次
        assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "解压成功" })
        assertTrue(File(out, "got/it.txt").exists())
    }

    @Test
    fun j9_recordsListTabsRefreshAndTaps() {
        // Seeds four unpacked files and one archive in the shared folders. Then it checks each
        // records tab, the refresh, and what a tap opens.
        grantStorage()
        val done = File(ArchiveHelper.deCompressFilePath)
        listOf("p.jpg", "v.mp4", "s.mp3", "n.txt").forEach { file(done, it) }
        val archive = zip(File(ArchiveHelper.compressFilePath, "rec" + System.nanoTime() + ".zip"), "r.txt")
        try {
            val main = main()
            main.tap(R.id.snzja_cspw_uzctws)
            val decompressed = main.findViewById<RecyclerView>(R.id.rv_decompress_record)
            assertTrue(idle { decompressed.items<DocumentItem>().size == 4 })
            fun tapRecord(name: String) =
                decompressed.row(decompressed.items<DocumentItem>().indexOfFirst { it.name == name }).performClick()
                    .also { idle() }
            // Media records open MediaPlayerActivity with fifle_type 1 for jpg, 2 for mp4 and 3
            // for mp3, plus the file path.
            listOf("p.jpg" to 1, "v.mp4" to 2, "s.mp3" to 3).forEach { (name, type) ->
                tapRecord(name)
                val player = shadowOf(main).nextStartedActivity
                assertEquals(MediaPlayerActivity::class.java.name, player.component!!.className)
                assertEquals(type, player.getIntExtra("fifle_type", 0))
                assertEquals(File(done, name).path, player.getStringExtra("path_url"))
            }
            tapRecord("n.txt")
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(main.packageName + ".fileprovider", view.data!!.authority)

            file(done, "new.txt")
            val refresh = main.findViewById<View>(R.id.refresh_layout)
            // The refresh listener is called directly from SwipeRefreshLayout's private mListener
            // field, without a swipe gesture.
            ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(
                refresh, "mListener").onRefresh()
            // The new file makes five records.
            assertTrue(idle { decompressed.items<DocumentItem>().size == 5 })

            main.tap(R.id.ll_tab_compress)
            val compressed = main.findViewById<RecyclerView>(R.id.rv_compress_record)
            assertEquals(View.GONE, decompressed.visibility)
            assertEquals(View.VISIBLE, compressed.visibility)
            assertTrue(idle { compressed.items<DocumentItem>().any { it.name == archive.name } })
            compressed.row(compressed.items<DocumentItem>().indexOfFirst { it.name == archive.name }).performClick()
            idle()
            // A tapped compress record offers unpacking. The default folder is the decompress
            // folder, where r.txt lands.
            dialog().tap(R.id.lceabu_lbhgsac)
            dialog().tap(R.id.flxqxw_vqwulpn)
            assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "解压成功" })
            assertTrue(File(done, "r.txt").exists())
        } finally {
            archive.delete()
        }
    }

    /** The records page, its view destroyed and made again, registers for events again without a crash. */
    @Test
    fun recordsPageTakesItsViewBack() {
        // Detach destroys the fragment's view and attach builds it again. commitNow applies each
        // step at once.
        grantStorage()
        val main = main()
        main.tap(R.id.snzja_cspw_uzctws)
        val fragments = main.supportFragmentManager
        val records = fragments.fragments.single { it is CompressRecordFragment }
        fragments.beginTransaction().detach(records).commitNow()
        fragments.beginTransaction().attach(records).commitNow()
        idle()
        assertEquals(View.VISIBLE, records.requireView().findViewById<View>(R.id.rv_decompress_record).visibility)
    }

    /** A document whose path has no extension is listed under its name alone. */
    @Test
    fun documentWithoutDotInItsPathIsListed() {
        // A bean whose path has no dot is put straight into the adapter's live list.
        grantStorage()
        val list = Robolectric.buildActivity(DocumentListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.nshd_rfcisx)
        // The list is used only after its adapter has been set.
        assertTrue(idle { rows.adapter != null })
        docs(list).add(0, DocumentBean("说明", File(root, "说明").path, 0, 1))
        rows.adapter!!.notifyDataSetChanged()
        assertEquals("说明", rows.row(0).findViewById<TextView>(R.id.wwiqfy_qnxpmhj_lamz).text.toString())
    }

    @Test
    fun documentListSortsByNamePinyinSizeAndTime() {
        // Four txt files: 300, 100, 200 and 400 bytes, with times of 10, 20, 30 and 40 days.
        // file_type 5 limits the list to them.
        grantStorage()
        val day = 86_400_000L
        file(root, "中.txt", "x".repeat(300), 10 * day)
        file(root, "阿.txt", "x".repeat(100), 20 * day)
        file(root, "报.txt", "x".repeat(200), 30 * day)
        file(root, "中爱.txt", "x".repeat(400), 40 * day)
        val list = Robolectric.buildActivity(DocumentListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DocumentListActivity::class.java).putExtra("file_type", 5))
            .setup().get()
        assertTrue(idle { docs(list).size == 4 })
        // Size and time sort largest or newest first: 400, 300, 200, 100 bytes gives 中爱中报阿, and
        // 40, 30, 20, 10 days gives 中爱报阿中. Name sorts by pinyin a, bao, zhong, zhongai, giving
        // 阿报中中爱.
        for ((sort, order) in listOf(R.id.tv_sort_size to "中爱中报阿", R.id.tv_sort_time to "中爱报阿中",
                R.id.tv_sort_name to "阿报中中爱")) {
            // Tapping this id opens the dialog that holds the sort choices.
            list.tap(R.id.mgef_duuf_ywfnx)
            dialog().tap(sort)
            assertEquals(order, docs(list).joinToString("") { it.name })
        }
    }
}
