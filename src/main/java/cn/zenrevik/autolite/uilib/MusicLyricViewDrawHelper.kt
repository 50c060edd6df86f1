/*
 * Connects a DrawLyricView to playback. It shows backup lyrics on start, swaps in new lyrics when
 * a download result succeeds, and pushes the playback position into the view on each timer tick
 * while the player is playing. start attaches the download observer and the line-tap listener.
 * pause and resume toggle drawing and the timer. stop detaches the observer and listeners. Tapping
 * a lyric line seeks the player through LyricSeekListener.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.LyricsCallbackStub
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.autolite.lyrics.LyricsInfo
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.LoopTimer
import cn.zenrevik.service.PlayProxy
import events.EventBus
import logging.Logger2
import app.manager.ReleaseRegistry
import app.notify.ObserverType
import player.PlayerManager

class MusicLyricViewDrawHelper(private val drawLyricView: DrawLyricView) :
    LoopTimer.TimerListener {
    private val progressTimer = LoopTimer(this)
    private val seekListener: DrawLyricView.OnLineChangeListener = LyricSeekListener()

    /**
     * A null status is ignored, and every other status besides SUCCESS clears the lyrics.
     */
    private val downloadListener = object : LyricsCallbackStub() {
        override fun onLyricsResult(
            status: LyricsDefine.DownloadStatus?, param: LyricsInfo?,
            lyricsInfo: LyricsInfo?, isManually: Boolean?
        ) {
            Logger2.log(_TAG, "status: $status isManually: $isManually")
            if (status != null) {
                when (status) {
                    LyricsDefine.DownloadStatus.SUCCESS -> {
                        drawLyricView.setLyrics(lyricsInfo)

                        // Pushes the position at once, so the highlighted line matches playback
                        // without waiting for the next tick.
                        updateProgress()
                    }

                    else -> clear()
                }
            }
        }
    }

    fun clear() {
        // Sets null lyrics, then invalidates so the view redraws immediately.
        drawLyricView.setLyrics(null)
        drawLyricView.invalidate()
    }

    fun start(context: Context) {
        drawLyricView.setOnLineChangeListener(this.seekListener)

        val msg = context.getString(R.string.tx_download_lrc)

        drawLyricView.setPlaceholder(msg)

        // Backup lyrics from the provider are shown right away if present; otherwise the download
        // observer supplies them later.
        val activeLyrics = ReleaseRegistry.getLyricsProvider().getBackupLyrics()

        if (activeLyrics != null) drawLyricView.setLyrics(activeLyrics)

        // Only devices whose total memory is below this value get fill mode 1; the rest keep the
        // view's own setting.
        if (DeviceUtils.totalMemory < 460800L) drawLyricView.setFillMode(1)

        updateProgress()

        EventBus.getInstance().attach(ObserverType.LYRICS.get(), downloadListener)

        startTimer()
    }

    fun pause() {
        drawLyricView.disableDrawing()

        stopTimer()
    }

    fun stop() {
        EventBus.getInstance().detach(ObserverType.LYRICS.get(), downloadListener)

        // Removes this helper as the timer's listener; the timer itself is not stopped here.
        progressTimer.setListener(null)

        drawLyricView.setOnLineChangeListener(null)

        drawLyricView.cancelAutoResume()
    }

    fun resume() {
        drawLyricView.enableDrawing()

        startTimer()
    }


    private fun startTimer() {
        // LoopTimer is started with 50. onTimer pushes the position only while playing.
        progressTimer.setListener(this)
        progressTimer.start(50)
    }

    private fun stopTimer() {
        progressTimer.stop()
    }

    /**
     * Ticks arriving in any status other than PLAYING do nothing, so the view keeps the last
     * position pushed.
     */
    override fun onTimer(timer: LoopTimer?) {
        if (PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            drawLyricView.onPlaybackProgress(
                PlayerManager.getPlayControl().getCurrentPos(), PlayerManager.getPlayControl().getDuration()
            )
        }
    }

    /**
     * Unlike onTimer, this pushes the position whatever the player status is, so a paused track
     * still shows the right line.
     */
    private fun updateProgress() {
        drawLyricView.onPlaybackProgress(
            PlayerManager.getPlayControl().getCurrentPos(), PlayerManager.getPlayControl().getDuration()
        )
    }

    class LyricSeekListener : DrawLyricView.OnLineChangeListener {
        override fun onLineSelected(view: DrawLyricView, pos: Int) {
            // Seeks only in INIT or PLAYING status; taps in any other status are ignored. The
            // class is nested rather than inner, so it holds no reference to the helper.
            if (PlayerManager.getPlayControl().getStatus() === PlayProxy.Status.INIT || PlayerManager.getPlayControl()
                    .getStatus() === PlayProxy.Status.PLAYING
            ) {
                PlayerManager.getPlayControl().seek(pos)
            }
        }
    }

    companion object {
        private const val _TAG = "MusicLyricViewDrawHelper"
    }
}
