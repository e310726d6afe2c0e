/*
 * Shows one file whose path and kind arrive as intent extras: an image loaded with Glide, a video
 * in a VideoView with a MediaController, or audio played through a MediaPlayer with play/pause and
 * stop buttons and a seek bar. For audio, play builds a player and prepares it asynchronously, and
 * onPrepared starts playback and a one-second handler loop that drives the seek bar and time
 * labels. Pause, stop, seek and completion keep playbackPosition and isPrepared in step, so a
 * later play either resumes the same player or rebuilds it. The lifecycle methods pause and resume
 * both video and audio, and onDestroy releases the player.
 */
package com.norvavel.dalkelsfksg.document

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.soldenor.app.base.BaseActivity
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils

class MediaPlayerActivity : BaseActivity() {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set to true only by onPrepared and cleared by stop, release and onError; stop and seekTo do
     * nothing while it is false.
     */
    private var isPrepared = false
    /**
     * Milliseconds saved by pause or seekTo; play resumes the existing player only when this is
     * above zero, and stop, release and completion reset it to 0 so the next play rebuilds the
     * player.
     */
    private var playbackPosition = 0
    private var wasPlaying = false
    /**
     * Bound to the main looper, so the progress runnable can touch views directly.
     */
    private var updateHandler = Handler(Looper.getMainLooper())
    private var updateRunnable: Runnable? = null
    var controller: MediaController ?= null

    override fun setLayoutId(): Int {
        return R.layout.nsfq_pfmh
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.pjnqsa_hwsxu_khfsiy))
        findViewById<TextView>(R.id.ktbo_arvy).text = intent?.getStringExtra("titleName").toString()
        setClickLisner()
    }

    private fun setClickLisner() {

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ywohl_nuab),object  : ClickUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.kucgut_txpyn).resume()
        // Audio paused by onPause goes on from where it stopped.
        if (wasPlaying) resumePlay()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.kucgut_txpyn).pause()
        // Must be read before pause(), because once paused isPlaying() reports false and onResume
        // would not restart audio.
        wasPlaying = isPlaying()
        pause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst2", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.kucgut_txpyn).suspend()
        stopProgressUpdate() // 确保在Activity销毁时停止更新
        release()
    }

    override fun initData() {
        // A missing extra gives 1, so the image view is the default; if intent is null, fileType
        // is null and no branch runs.
        val fileType = intent?.getIntExtra("fifle_type", 1)
        val path = intent?.getStringExtra("path_url")
        when (fileType) {
            1 -> {
                findViewById<VideoView>(R.id.kucgut_txpyn).visibility = View.GONE
                findViewById<ImageView>(R.id.vrlmc_gwrxfkh_hulsiad).visibility = View.VISIBLE
                Glide.with(this)
                    .load(path) // 传入图片的URL
                    .placeholder(R.mipmap.rxhafj_pxanlau_tvsw) // 设置占位图
                    .error(R.mipmap.rxhafj_pxanlau_tvsw) // 设置错误图
                    .centerCrop() // 根据需要设置缩放类型
                    .into(findViewById<ImageView>(R.id.vrlmc_gwrxfkh_hulsiad)) // 传入ImageView实例
            }
            2 -> {
                // Unlike the other branches, the VideoView stays visible here and playback starts
                // without waiting for a tap.
                controller = MediaController(this)
                findViewById<VideoView>(R.id.kucgut_txpyn).setMediaController(controller)
                findViewById<VideoView>(R.id.kucgut_txpyn).setVideoPath(path)
                findViewById<VideoView>(R.id.kucgut_txpyn).start()
            }
            3 -> {
                findViewById<VideoView>(R.id.kucgut_txpyn).visibility = View.GONE
                findViewById<LinearLayout>(R.id.pspv_accyc).visibility = View.VISIBLE
                // A null path makes a tap on a stopped player do nothing.
                findViewById<TextView>(R.id.bxha_hhxyak_kxnsm).setOnClickListener {
                    if (isPlaying()) {
                        pause()
                    } else {
                        path?.let { it1 -> play(it1) }
                    }
                }
                findViewById<TextView>(R.id.ertlw_kxrnlfe_dkppd).setOnClickListener {
                    stop()
                }
                findViewById<SeekBar>(R.id.geeg_vnvst_mvszh).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Progress set by the update loop arrives with fromUser false, so only user
                    // drags seek and the loop never seeks the player back.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        if (fromUser) {
                            seekTo(progress)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {

                    }
                })
            }
        }
    }

    // 播放音乐
    private fun play(path: String) {
        try {
            // For example, after a pause at 42000 ms the same player seeks to 42000 and starts;
            // after stop or completion the position is 0, so a new player is built and prepared
            // from the start.
            if (mediaPlayer != null && playbackPosition > 0) {
                // 从暂停位置继续播放
                resumePlay()
                return
            }

            // Clears any old player, isPrepared and the update loop before the new one is created.
            release() // 释放之前的MediaPlayer实例

            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(path)

                setOnPreparedListener { onPrepared() }
                setOnCompletionListener { onCompletion() }
                // Returning true from this listener keeps MediaPlayer from also calling the
                // completion listener.
                setOnErrorListener { mp, what, extra -> onError(what, extra) }

                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("播放失败")
        }
    }

    // 检查是否正在播放
    private fun isPlaying(): Boolean {
        // MediaPlayer.isPlaying throws IllegalStateException in invalid states; that case is
        // reported as not playing.
        return try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            false
        }
    }

    // 暂停音乐
    private fun pause() {
        try {
            mediaPlayer?.let {
                if (it.isPlaying) {
                    // The position is saved before pausing so resumePlay, called from play or
                    // onResume, can seek back to it.
                    playbackPosition = it.currentPosition
                    it.pause()
                    stopProgressUpdate() // 停止进度更新
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 继续播放音乐
    private fun resumePlay() {
        try {
            mediaPlayer?.let {
                // Does nothing if already playing, so a repeated onResume does not restart or
                // seek.
                if (!it.isPlaying) {
                    it.seekTo(playbackPosition)
                    it.start()
                    startProgressUpdate() // 开始进度更新
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 停止音乐
    private fun stop() {
        try {
            mediaPlayer?.let {
                // A paused player is stopped too, so the next play starts from the beginning.
                if (isPrepared) {
                    // A stopped player must be prepared again, which is why isPrepared is cleared
                    // and play then rebuilds it.
                    it.stop()
                    playbackPosition = 0
                    isPrepared = false
                    findViewById<SeekBar>(R.id.geeg_vnvst_mvszh).progress = 0
                    stopProgressUpdate() // 停止进度更新
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 释放MediaPlayer资源
    private fun release() {
        // Errors from stop or release are swallowed, and the fields below are reset in every case.
        mediaPlayer?.let {
            try {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mediaPlayer = null
        isPrepared = false
        playbackPosition = 0
        stopProgressUpdate() // 确保停止进度更新
    }

    // 准备完成回调
    private fun onPrepared() {
        isPrepared = true
        // Playback starts at position 0 as soon as preparation finishes, without another tap.
        mediaPlayer?.start()
        startProgressUpdate() // 开始进度更新
    }

    // 播放完成回调
    private fun onCompletion() {
        // isPrepared stays true here, so the finished player can still be seeked, while play
        // builds a new one because the position is 0.
        playbackPosition = 0
        findViewById<SeekBar>(R.id.geeg_vnvst_mvszh).progress = 0
        stopProgressUpdate() // 停止进度更新
    }

    // 播放错误回调
    private fun onError(what: Int, extra: Int): Boolean {
        isPrepared = false
        ToastUtils.showLong("播放错误")
        return true // 返回 true 表示错误已处理
    }

    // 调整播放进度
    private fun seekTo(position: Int) {
        try {
            mediaPlayer?.let {
                if (isPrepared) {
                    // Seeks requested before preparation finishes are dropped.
                    it.seekTo(position)
                    // A paused player resumes from the position the user chose.
                    playbackPosition = position
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 开始进度更新
    private fun startProgressUpdate() {
        updateRunnable = object : Runnable {
            override fun run() {
                try {
                    mediaPlayer?.let {
                        val currentPosition = it.currentPosition
                        val duration = it.duration
                        // The bar's max is the duration in milliseconds, so progress values and
                        // seekTo positions share that unit.
                        findViewById<SeekBar>(R.id.geeg_vnvst_mvszh).max = duration
                        findViewById<SeekBar>(R.id.geeg_vnvst_mvszh).progress = currentPosition
                        findViewById<TextView>(R.id.dzsjgg_dxkk).text = formatTime(currentPosition)
                        findViewById<TextView>(R.id.xpuf_bcbnmd_mbiv).text = formatTime(duration)
                        // The loop reposts itself only while mediaPlayer is non-null; a null
                        // player or an exception before this line ends it.
                        updateHandler.postDelayed(this, 1000) // 1秒间隔更新
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The first update runs on the next turn of the main looper, not after a one-second delay.
        updateHandler.post(updateRunnable!!)
    }

    // 停止进度更新
    private fun stopProgressUpdate() {
        // Only the runnable last built by startProgressUpdate is removed.
        updateRunnable?.let {
            updateHandler.removeCallbacks(it)
        }
    }

    // 格式化时间
    private fun formatTime(milliseconds: Int): String {
        // Whole seconds are kept and minutes are not wrapped into hours: 125400 ms gives 125 s and
        // "02:05", and 3725000 ms gives "62:05".
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }
}
