package com.norvavel.dalkelsfksg.document

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.melnolix.mediatype.ArchiveHelper
import com.soldenor.app.MainActivity
import com.talvitra.compres.ssys.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaPlayerActivityTest {
    private fun idle() = repeat(3) { Thread.sleep(150); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test
    fun recordsTabOpensImageVideoAndAudioAndReleasesThePlayer() {
        grantAllFilesAccess()
        val dir = File(ArchiveHelper.deCompressFilePath)
        val now = System.currentTimeMillis()
        val png = File(dir, "图.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val mp4 = File(dir, "片.mp4").apply { writeBytes(ByteArray(10)) }
        val mp3 = File(dir, "歌.mp3").apply { writeBytes(ByteArray(10)) }
        listOf(png, mp4, mp3).forEachIndexed { i, f -> f.setLastModified(now - i * 60_000L) } // newest first in the list
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(125_000, 0))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        main.findViewById<View>(R.id.snzja_cspw_uzctws).performClick(); idle()
        val list = main.findViewById<RecyclerView>(R.id.rv_decompress_record)
        fun open(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick().let {
            idle()
            Robolectric.buildActivity(MediaPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { idle() }
        }

        val image = open(0).get()
        assertEquals("图.png", image.findViewById<TextView>(R.id.ktbo_arvy).text.toString())
        val shown = (image.findViewById<ImageView>(R.id.vrlmc_gwrxfkh_hulsiad).drawable as BitmapDrawable).bitmap
        assertEquals(Color.BLUE, shown.getPixel(shown.width / 2, shown.height / 2))

        val video = shadowOf(open(1).get().findViewById<VideoView>(R.id.kucgut_txpyn))
        assertEquals(mp4.path, video.videoPath)
        assertEquals(ShadowVideoView.START, video.prevVideoState)

        val audio = open(2)
        val a = audio.get()
        fun label(id: Int) = a.findViewById<TextView>(id).text.toString()
        fun player() = ReflectionHelpers.getField<MediaPlayer?>(a, "mediaPlayer")
        val play = a.findViewById<View>(R.id.bxha_hhxyak_kxnsm)
        val seek = a.findViewById<SeekBar>(R.id.geeg_vnvst_mvszh)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pspv_accyc).visibility)
        play.performClick(); idle()
        assertTrue(player()!!.isPlaying)
        assertEquals(125_000, seek.max)
        assertEquals("02:05", label(R.id.xpuf_bcbnmd_mbiv))
        assertNotEquals("00:00", label(R.id.dzsjgg_dxkk))
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 60_000, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60_000, player()!!.currentPosition)
        play.performClick(); idle() // pause keeps the position
        val at = player()!!.currentPosition
        idle()
        assertFalse(player()!!.isPlaying)
        assertEquals(at, player()!!.currentPosition)
        play.performClick(); idle() // resume
        assertTrue(player()!!.isPlaying && player()!!.currentPosition > at)
        a.findViewById<View>(R.id.ertlw_kxrnlfe_dkppd).performClick(); idle()
        assertFalse(player()!!.isPlaying)
        assertEquals(0, seek.progress)
        play.performClick(); idle()
        val last = player()!!
        assertTrue(last.isPlaying)
        audio.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).state)
    }
}
