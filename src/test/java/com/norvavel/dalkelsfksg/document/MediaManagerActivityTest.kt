/*
 * Robolectric tests that drive the media list screen end to end, using files written into the
 * emulated external storage. Each test seeds files, opens MediaManagerActivity with a "mediaType"
 * extra, and reads back RecyclerView rows, header texts and the dialogs on top. Within one test
 * the files persist from step to step, so later assertions depend on earlier renames, compressions
 * and deletions. The first test goes from the home tiles through listing, selection, zipping and
 * deleting; the second covers the three sort orders; the third covers the per-row menu.
 */
package com.norvavel.dalkelsfksg.document

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.AgreeDialog2
import com.app.dialog.CompressDialog
import com.melnolix.mediatype.ArchiveHelper
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.*
import com.util.time.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaManagerActivityTest {
    private val root: File get() = Environment.getExternalStorageDirectory()
    /**
     * Fixed once per test instance, so every file's age is measured from the same instant.
     */
    private val now = System.currentTimeMillis()
    /**
     * View id of a row's name text, read by most of the row assertions below.
     */
    private val name = R.id.voiaqff_inyiyvx_zvvh

    private fun put(name: String, size: Int, daysAgo: Int = 0) = File(root, name).apply {
        // A day is 86,400,000 ms, so daysAgo = 2 sets the file's modification time to now minus
        // 172,800,000 ms.
        writeBytes(ByteArray(size)); setLastModified(now - daysAgo * 86_400_000L)
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(MediaManagerActivity::class.java, intent).setup().get()
        .also { a -> assertTrue(idle { a.findViewById<RecyclerView>(R.id.nshd_rfcisx).adapter != null }) }

    private fun open(mediaType: Int) =
        open(Intent(RuntimeEnvironment.getApplication(), MediaManagerActivity::class.java).putExtra("mediaType", mediaType))

    private fun row(a: MediaManagerActivity, i: Int) = a.findViewById<RecyclerView>(R.id.nshd_rfcisx).row(i)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    @Test
    fun homeTilesListSelectCompressAndDeleteMedia() {
        grantStorage()
        // One audio file, one day old; its date is checked against DateUtils.convertMsToDate1
        // below.
        val song = put("歌.mp3", 10, 1)
        val photos = listOf("红", "蓝").map { n ->
            File(root, "$n.png").apply {
                // Solid red 40×40 PNGs, so a thumbnail can be checked by sampling one pixel.
                outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        // The three tiles are mapped in order, so index i must start the list with mediaType i +
        // 1: audio 1, video 2, photo 3.
        val (audio, video, photo) = listOf(R.id.ddhckpb_tpsfdz, R.id.dgel_zdeesdg, R.id.tlemywx_lpawkc_fsspq).mapIndexed { i, tile ->
            home.tap(tile)
            val next = shadowOf(home).nextStartedActivity
            assertEquals(MediaManagerActivity::class.java.name, next.component!!.className)
            assertEquals(i + 1, next.getIntExtra("mediaType", 0))
            open(next)
        }
        // audio: a row with name and date; video: none on the device, empty state without the bottom bar
        assertEquals("所有音频 1", text(audio, R.id.gejvn_pyojevc))
        assertEquals("歌", text(row(audio, 0), name))
        assertEquals(DateUtils.convertMsToDate1(song.lastModified()), text(row(audio, 0), R.id.ogdywr_zore_qyduzoh))
        assertEquals("暂无视频", text(video, R.id.pmybn_bbai))
        assertEquals(View.GONE, video.findViewById<View>(R.id.qpuk_krxa).visibility)
        // photos: grid with the picture as thumbnail
        assertEquals("所有图片 2", text(photo, R.id.gejvn_pyojevc))
        val thumb = row(photo, 0).findViewById<ImageView>(R.id.cgmpn_empycb)
        // The thumbnail can arrive after the list shows, so the check waits until the centre pixel
        // of the bound bitmap reads red.
        assertTrue(idle { (thumb.drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } == Color.RED })
        // edit mode, select one, select all
        photo.tap(R.id.anptqc_qhalnjw)
        assertEquals("取消", text(photo, R.id.mgef_duuf_ywfnx))
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.tdbooy_uaeth_cnrlqee).visibility)
        row(photo, 0).tap(R.id.myckc_upxhctg)
        // Only the first photo's isSelect flag is set, which keeps the select-all label as "全选"
        // until the select-all tap.
        assertEquals(listOf(true, false), photo.totsVideoPhoto.map { it.isSelect })
        assertEquals("全选", text(photo, R.id.zadt_wvsujzq))
        photo.tap(R.id.ztsf_hzzi)
        assertEquals("取消全选", text(photo, R.id.zadt_wvsujzq))
        // compress the selection: type zip, name, archive with both pictures
        photo.tap(R.id.uqyqqhe_tkglblo)
        dialog().tap(R.id.cpbb_xbnmshu_nggs)
        dialog().findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).setText("media_j5")
        dialog().tap(R.id.hcpjamp_rzdaa_pcds)
        // The paths are compared as sets, so the order in which the selection is handed to
        // CompressDialog does not matter.
        assertEquals(photos.map { it.path }.toSet(), ShadowDialog.getShownDialogs().filterIsInstance<CompressDialog>().single().targetPaths!!.toSet())
        val zip = File(ArchiveHelper.compressFilePath, "media_j5.zip")
        // The finally block deletes the archive even when an assertion fails, so a leftover
        // media_j5.zip cannot affect a later run.
        try {
            assertTrue(idle { dialogText(R.id.qgipa_khlhoo_zqejn) == "压缩成功" })
            // The archive must hold exactly two entries, one per selected picture.
            assertEquals(2, ZipFile(zip).use { it.size() })
        } finally {
            zip.delete()
        }
        // delete the selection after confirmation
        photo.tap(R.id.fysouey_dghrj_cftcm)
        dialog().tap(R.id.view_enter_do)
        // Both pictures are gone from disk after the confirm, and the header count and the empty
        // text update to match.
        assertTrue(photos.none { it.exists() })
        assertTrue(dialog() is AgreeDialog2)
        assertEquals("所有图片 0", text(photo, R.id.gejvn_pyojevc))
        assertEquals("暂无图片", text(photo, R.id.pmybn_bbai))
    }

    @Test
    fun sortsByPinyinOfWholeNameThenSizeThenTime() {
        // The same four-file fixture runs for audio (1, mp3) and video (2, mp4).
        for ((type, ext) in listOf(1 to "mp3", 2 to "mp4")) {
            // Sizes and ages: 中 300 bytes and 2 days, 爱 100 and 3, 猫 200 and 1, 中爱 50 and 0.
            put("中.$ext", 300, 2); put("爱.$ext", 100, 3); put("猫.$ext", 200, 1); put("中爱.$ext", 50, 0)
            val a = open(type)
            fun sortBy(id: Int): List<String> {
                a.tap(R.id.mgef_duuf_ywfnx)
                dialog().tap(id)
                return (0 until 4).map { text(row(a, it), name) }
            }
            // Time sort puts the newest first: ages 0, 1, 2, 3 give 中爱, 猫, 中, 爱.
            assertEquals(listOf("中爱", "猫", "中", "爱"), sortBy(R.id.tv_sort_time))
            // Name sort uses the pinyin of the whole name: ai < mao < zhong < zhongai.
            assertEquals(listOf("爱", "猫", "中", "中爱"), sortBy(R.id.tv_sort_name))
            // Size sort puts the largest first: 300, 200, 100, 50.
            assertEquals(listOf("中", "猫", "爱", "中爱"), sortBy(R.id.tv_sort_size))
        }
    }

    @Test
    fun rowMenuRenamesOpensAndDeletesTheTappedRow() {
        listOf("v1", "v2", "v3").forEach { put("$it.mp4", 10) }
        val a = open(2)
        // All three files have the same size and age, so the test reads which names sit at rows 0
        // and 1 instead of assuming an order.
        val kept = (0..1).map { File(root, text(row(a, it), name) + ".mp4") }
        val tapped = File(root, text(row(a, 2), name) + ".mp4")
        // Each menu action opens the row menu on row 2 and taps one of its items.
        fun menu(item: Int) { row(a, 2).tap(R.id.cpnnj_myvu_nwyoouy); dialog().tap(item) }

        menu(R.id.view_item_detail) // 重命名
        dialog().findViewById<EditText>(R.id.qyzjdj_lppps_weykqt).setText("renamed")
        dialog().tap(R.id.hcpjamp_rzdaa_pcds)
        val renamed = File(root, "renamed.mp4")
        assertTrue(renamed.exists() && !tapped.exists() && kept.all { it.exists() })
        // After the rename, row 0 is unchanged and the renamed file stays at index 2.
        assertEquals(listOf(kept[0].nameWithoutExtension, "renamed"), listOf(text(row(a, 0), name), text(row(a, 2), name)))

        menu(R.id.view_item_delete) // 其他应用打开
        // The started activity carries the real ACTION_VIEW intent inside EXTRA_INTENT, in the way
        // a chooser does.
        val view = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("video/*", view.type)
        assertEquals("renamed.mp4", view.data!!.lastPathSegment)

        menu(R.id.view_item_copy) // 删除
        dialog().tap(R.id.view_enter_do)
        assertFalse(renamed.exists())
        assertTrue(kept.all { it.exists() })
        // After the delete, the adapter data holds the two untouched files in their original
        // order.
        assertEquals(kept.map { it.nameWithoutExtension }, a.mVideoPhotoAdapter!!.data.map { it.name })
    }
}
