/*
 * Robolectric tests for the viewer and player screen, opened with a type extra (1 image, 2 video,
 * 3 audio), a file path and a title. Image mode is checked by sampling the displayed bitmap, and
 * video mode by the shadow VideoView's path and start state. Audio mode is driven through its
 * play/pause toggle, stop button and SeekBar listener, with the MediaPlayer read by reflection
 * from the activity's "mediaPlayer" field. Durations come from ShadowMediaPlayer media info
 * registered for each path before the activity opens, which the shadow player needs before it can
 * prepare that source.
 */
package com.norvavel.dalkelsfksg.document

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.talvitra.compres.ssys.*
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaPlayerActivityTest {
    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle down to
     * destroy.
     */
    private fun open(type: Int, file: File) = Robolectric.buildActivity(MediaPlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity::class.java).putExtra("fifle_type", type)
            .putExtra("path_url", file.path).putExtra("titleName", file.name)).setup().also { idle() }

    @Test
    fun showsImagePlaysVideoAndAudioAndReleasesThePlayer() {
        val dir = Environment.getExternalStorageDirectory()
        val png = File(dir, "图.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val mp4 = File(dir, "片.mp4").apply { writeBytes(ByteArray(10)) }
        val mp3 = File(dir, "歌.mp3").apply { writeBytes(ByteArray(10)) }
        // A 125,000 ms duration, which shows as 125 s = 2 min 5 s, hence the "02:05" total label
        // and the SeekBar max.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(125_000, 0))

        val image = open(1, png).get()
        assertEquals("图.png", image.findViewById<TextView>(R.id.ktbo_arvy).text.toString())
        val shown = image.findViewById<ImageView>(R.id.vrlmc_gwrxfkh_hulsiad)
        assertTrue(idle { (shown.drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } == Color.BLUE })

        val video = shadowOf(open(2, mp4).get().findViewById<VideoView>(R.id.kucgut_txpyn))
        assertEquals(mp4.path, video.videoPath)
        // START as the previous state means start() was called on the VideoView.
        assertEquals(ShadowVideoView.START, video.prevVideoState)

        val audio = open(3, mp3)
        val a = audio.get()
        fun label(id: Int) = a.findViewById<TextView>(id).text.toString()
        // Read through reflection on each call instead of cached, so each assertion sees whatever
        // instance the field holds at that moment.
        fun player() = ReflectionHelpers.getField<MediaPlayer?>(a, "mediaPlayer")
        val play = a.findViewById<View>(R.id.bxha_hhxyak_kxnsm)
        val seek = a.findViewById<SeekBar>(R.id.geeg_vnvst_mvszh)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pspv_accyc).visibility)
        play.performClick()
        assertTrue(idle { label(R.id.dzsjgg_dxkk) != "00:00" }) // the second tick of the progress
        assertTrue(player()!!.isPlaying)
        assertEquals(125_000, seek.max)
        assertEquals("02:05", label(R.id.xpuf_bcbnmd_mbiv))
        // Simulates a user drag to 60,000 ms; the seek only shows in currentPosition after the
        // main looper runs.
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 60_000, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60_000, player()!!.currentPosition)
        play.performClick(); idle() // pause keeps the position
        // Position is sampled while paused; after a further idle it must not have moved.
        val at = player()!!.currentPosition
        idle()
        assertFalse(player()!!.isPlaying)
        assertEquals(at, player()!!.currentPosition)
        play.performClick(); idle() // resume
        assertTrue(player()!!.isPlaying && player()!!.currentPosition > at)
        // Stop halts playback and resets the SeekBar to 0.
        a.findViewById<View>(R.id.ertlw_kxrnlfe_dkppd).performClick(); idle()
        assertFalse(player()!!.isPlaying)
        assertEquals(0, seek.progress)
        play.performClick(); idle()
        val last = player()!!
        assertTrue(last.isPlaying)
        // Driving the activity through pause, stop and destroy must leave the last player in the
        // END state, that is released.
        audio.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).state)
    }

    @Test
    fun pausedAudioTakesTheSeekAndTheStop() {
        val mp3 = File(Environment.getExternalStorageDirectory(), "曲.mp3").apply { writeBytes(ByteArray(10)) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(125_000, 0))
        val a = open(3, mp3).get()
        fun player() = ReflectionHelpers.getField<MediaPlayer>(a, "mediaPlayer")
        val seek = a.findViewById<SeekBar>(R.id.geeg_vnvst_mvszh)
        // A seek made while paused is stored and must take effect when playback resumes, giving a
        // position of at least 90,000 ms.
        a.tap(R.id.bxha_hhxyak_kxnsm); a.tap(R.id.bxha_hhxyak_kxnsm) // play, pause
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 90_000, true)
        a.tap(R.id.bxha_hhxyak_kxnsm) // play on from the new position
        assertTrue(player().isPlaying && player().currentPosition >= 90_000)
        a.tap(R.id.bxha_hhxyak_kxnsm); a.tap(R.id.ertlw_kxrnlfe_dkppd) // pause, stop
        assertEquals(0, seek.progress)
        a.tap(R.id.bxha_hhxyak_kxnsm) // play from the start
        // Stop drops the stored position, so the next play starts below 90,000 ms.
        assertTrue(player().isPlaying && player().currentPosition < 90_000)
    }
}
