/*
 * Plays one audio URL at a time through MediaPlayer, keeping the state of the current playback in
 * the object's fields. playAudioWithStrategy tears down the previous playback and optionally
 * requests audio focus. It then builds a player through getPlayer, runs setDataSource and prepare
 * on the IO dispatcher inside a CancellableAction, and in onResult either starts the player or
 * releases it. When playback completes, onPlayerCompletion detaches the player and schedules its
 * release, together with the focus release, on the main handler. stopDrainingPlayer cancels that
 * scheduled release. releasePlayer stops a player on the calling thread and hands release() to
 * KwThreadPool.
 */
package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.thread.KwThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

object SysMediaPlayHelper {
    /**
     * Set only in onResult after a successful prepare. Cleared by stopPlayAndRelease and by
     * completion of the current player.
     */
    private var curPlayer: CurPlayerHolder? = null
    /**
     * URL of the request in flight, read by the duplicate-request guard. onResult clears it only
     * if it still names that result's URL.
     */
    private var playUrl: String? = null
    private var currentAction: CancellableAction<PlaySession>? = null

    // Audio focus manager of the currently playing or draining track.
    // On completion the focus is not abandoned at once; it is released
    // after the drain delay below, unless a newer playback took it over.
    private var audioFocusManager: KwSysMediaPlayerAudioFocusManager? = null
    private var focusStrategy: KwSysMediaPlayerAudioFocusManager.FocusListener? = null

    // A completed MediaPlayer whose release is still pending, together with
    // the scheduled release runnable. stopDrainingPlayer() cancels the
    // runnable and releases the player at once.
    private val mainHandler = Handler(Looper.getMainLooper())
    private var drainingPlayer: MediaPlayer? = null
    private var drainRunnable: Runnable? = null

    /**
     * curPlayer is cleared before onStop runs, so isPlaying() already reports false inside the
     * callback. A pending drain release is not touched here.
     */
    fun stopPlayAndRelease() {
        MainThreadUtils.runOnMainThread {
            Logger2.info("SysMediaPlayHelper", "stopPlayAndRelease")
            val onPlayer = curPlayer
            curPlayer = null
            onPlayer?.onListener?.onStop()
            releasePlayer(onPlayer?.player, true)
            releaseAudioFocus()

            // Cancels a prepare that is still in flight.
            currentAction?.cancel()
            currentAction = null
        }
    }

    fun playAudio(url: String, context: Context, onListener: OnAudioPlayListener?) {
        playAudioWithStrategy(url, context, onListener, null)
    }

    fun playAudioWithStrategy(
        url: String,
        context: Context,
        onListener: OnAudioPlayListener?,
        strategy: KwSysMediaPlayerAudioFocusManager.FocusListener?
    ) {
        MainThreadUtils.runOnMainThread {
            Logger2.info("SysMediaPlayHelper",
                "playAudio url:$url hasStrategy:${strategy != null} Thread:${Thread.currentThread().name}")
            val curAction = currentAction
            // A repeat call with the same URL is ignored only while its action is still running. A
            // different URL, or the same URL after onResult cleared playUrl, starts a new
            // playback.
            if (url == playUrl && curAction != null && curAction.isRunning()) {
                Logger2.info("SysMediaPlayHelper", "playAudio -isDoing")
                return@runOnMainThread
            }
            playUrl = url
            // 先取消之前的任务
            currentAction?.cancel()
            currentAction = null

            // Tear down any pending drain and the previous player.
            stopDrainingPlayer()
            // This also abandons the previous playback's focus before a new focus request is made.
            stopPlayAndRelease()

            // Audio focus is requested only when a strategy is passed.
            focusStrategy = strategy
            // With a null strategy, audioFocusManager stays null and no focus is held.
            if (strategy != null) {
                val mgr = KwSysMediaPlayerAudioFocusManager()
                val ok = mgr.requestFocus(context, strategy)
                if (!ok) {
                    focusStrategy = null
                    audioFocusManager = null
                    onListener?.onError()
                    Logger2.info("SysMediaPlayHelper", "playAudio -requestAudioFocus failed")
                    return@runOnMainThread
                }
                audioFocusManager = mgr
            }

            val player = getPlayer(url, context, onListener)

            // Gives back the focus that was just requested, since nothing will play.
            if (player == null) {
                releaseAudioFocus()
                onListener?.onError()
                Logger2.info("SysMediaPlayHelper", "playAudio -getPlayer null")
                return@runOnMainThread
            }

            // The session carries this call's player, URL and listener into onResult, so the
            // result is handled with its own objects rather than with whatever the fields hold by
            // then.
            val session = PlaySession(player, url, onListener)
            currentAction = CancellableAction()
            currentAction?.execute {
                // setDataSource + prepare block, so they run on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    try {
                        player.setDataSource(url)
                        player.prepare()
                    } catch (e: Exception) {
                        // Failures are flagged rather than thrown, so onResult takes the error
                        // branch and releases the player.
                        session.isError = true
                    }
                    session
                }
            }?.onResult { value, isCancel ->
                Logger2.info(
                    "SysMediaPlayHelper",
                    "playAudio -url:$url isCancel:$isCancel isError:${value?.isError ?: ""}"
                )
                when {
                    isCancel -> {
                        // 取消播放
                        releasePlayer(value?.player, true)
                        releaseAudioFocus()
                        value?.onListener?.onCancel()
                    }
                    value?.isError == true -> {
                        // 播放出错
                        releasePlayer(value.player, true)
                        releaseAudioFocus()
                        value.onListener?.onError()
                    }
                    else -> {
                        // curPlayer is assigned here so that completion and isPlaying recognise
                        // this player.
                        onListener?.onStart()
                        curPlayer = CurPlayerHolder(value?.player, onListener)
                        curPlayer?.player?.start()
                    }
                }
                // A newer request's URL is left in place for the duplicate guard.
                if (value?.url == playUrl) {
                    playUrl = null
                }
            }
        }
    }

    /**
     * Returns false when there is no current player, or when MediaPlayer.isPlaying throws.
     */
    fun isPlaying(): Boolean {
        return try {
            val curPlayer = curPlayer
            curPlayer != null && curPlayer.player?.isPlaying == true
        } catch (e: Throwable) {
            Logger2.info("SysMediaPlayHelper", "isPlaying e:" + e)
            false
        }
    }

    private fun releaseAudioFocus() {
        audioFocusManager?.abandonFocus()
        audioFocusManager = null
        focusStrategy = null
    }

    /**
     * Cancel any pending release-after-drain runnable and release its player
     * at once. Used when a new playback starts or another completion is
     * handled, so that an old runnable cannot fire later.
     */
    private fun stopDrainingPlayer() {
        // The fields are cleared first. If the runnable has already fired, it nulled both fields
        // itself, so no player is released twice.
        val pendingRunnable = drainRunnable
        val pendingPlayer = drainingPlayer
        drainRunnable = null
        drainingPlayer = null
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        if (pendingPlayer != null) {
            // We cancelled a not-yet-fired release; reclaim memory now.
            Logger2.info("SysMediaPlayHelper", "stopDrainingPlayer - cancel pending tail release")
            releasePlayer(pendingPlayer, true)
        }
    }

    /**
     * Returns a player with a fresh audio session id, audio attributes, an error listener and a
     * completion listener. Returns null if the AudioManager is unavailable or any setup step
     * throws.
     */
    private fun getPlayer(
        path: String,
        context: Context,
        onListener: OnAudioPlayListener?
    ): MediaPlayer? {
        MainThreadUtils.logLazyMessage { "SysMediaPlayHelper#getPlayer() must call in Main thread" }
        try {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return null
            val player = MediaPlayer()
            player.setAudioSessionId(manager.generateAudioSessionId())

            // setAudioAttributes 单独 try/catch，失败时仅记录日志，播放继续。
            runCatching {
                player.setAudioAttributes(
                    AudioAttributesHolder.getAttributes()
                )
            }.onFailure { e ->
                Logger2.error(
                    "SysMediaPlayHelper",
                    "setAudioAttribute error ${e.message}"
                )
            }

            // Returning false makes MediaPlayer also call the completion listener, so
            // onPlayerCompletion runs for this player after the error.
            player.setOnErrorListener { pl, what, extra ->
                stopPlayAndRelease()
                onListener?.onError()
                Logger2.info(
                    "SysMediaPlayHelper",
                    "error-url:$path what:$what extra:$extra"
                )
                false
            }
            player.setOnCompletionListener {
                onPlayerCompletion(player, path, onListener)
            }
            return player
        } catch (e: Exception) {
            Logger2.info("SysMediaPlayHelper", "getPlayer e:$e")
            return null
        }
    }

    /**
     * MediaPlayer 播放完成回调。
     *
     * 处理步骤：
     *  1. 把 player 从 {@link #curPlayer} 断开；
     *  2. 立即回调 onListener.onStop() 与 onListener.onFinish()；
     *  3. <b>不在 completion 当下释放 audio focus</b>；
     *  4. 计算 player 剩余音频时长（duration - position），发 delayed
     *     runnable（最多 1s）统一调用 releasePlayer + 释放焦点；
     *  5. 调度前把 (player, runnable) 暂存到 drainingPlayer/drainRunnable，
     *     新播放时由 stopDrainingPlayer 取消。
     */
    private fun onPlayerCompletion(
        count: MediaPlayer,
        path: String,
        onListener: OnAudioPlayListener?
    ) {
        // Worked example: duration 30000 and position 29600 give a remaining time of 400, so the
        // delay is 650. When duration or position is unknown, the delay is 250. Any remaining time
        // of 750 or more hits the cap of 1000.
        val durationMs = runCatching { count.duration }.getOrDefault(-1)
        val positionMs = runCatching { count.currentPosition }.getOrDefault(-1)
        val remainingMs = if (durationMs > 0 && positionMs >= 0) {
            (durationMs - positionMs).coerceAtLeast(0)
        } else 0
        // delay = 剩余时长 + 250ms，上限 1000ms。
        val delayMs = (remainingMs + 250).coerceAtMost(1000)
        Logger2.info(
            "SysMediaPlayHelper",
            "complete:$path position:$positionMs duration:$durationMs " +
                "remain:$remainingMs delay:$delayMs"
        )

        // The comparison is by identity. A player that is no longer current, for example one
        // already detached by stopPlayAndRelease, only gets onFinish, and its release is left to
        // whoever detached it.
        if (curPlayer?.player !== count) {
            // 不是当前播放器，仅通知客户端结束即可。
            onListener?.onFinish()
            return
        }
        // 取消任何前一次的 pending drain
        stopDrainingPlayer()

        // Remembered so the delayed release abandons focus only if no newer playback has replaced
        // the manager.
        val capturedFocus = audioFocusManager
        curPlayer = null
        // 立即通知客户端
        onListener?.onStop()
        onListener?.onFinish()

        // 延后释放 MediaPlayer；focus 的释放也推迟到那时。
        val releaseRunnable = Runnable {
            drainingPlayer = null
            drainRunnable = null
            // No stop is needed because playback has already completed.
            releasePlayer(count, false)
            // 仅当 audio focus 仍属于本次 drain 的 player（即没有并发新
            // playback 接管时）才释放 focus；否则留给新 playback 接管。
            if (audioFocusManager === capturedFocus) {
                releaseAudioFocus()
            }
        }
        // Stored so that stopDrainingPlayer can cancel the runnable and release the player at
        // once.
        drainingPlayer = count
        drainRunnable = releaseRunnable
        mainHandler.postDelayed(releaseRunnable, delayMs.toLong())
    }

    /**
     * A null player is a no-op. Errors from stop() are ignored, and release() always runs on
     * KwThreadPool.
     */
    private fun releasePlayer(
        mediaPlayer: MediaPlayer?,
        isNeedStop: Boolean
    ) {
        Logger2.info(
            "SysMediaPlayHelper", "releasePlayer player:$mediaPlayer needStop:$isNeedStop"
        )
        if (mediaPlayer == null) {
            return
        }
        if (isNeedStop) {
            try {
                mediaPlayer.stop()
            } catch (e: Exception) {
            }
        }
        KwThreadPool.executeNormal {
            releaseMediaPlayer(mediaPlayer)
        }
    }

    private fun releaseMediaPlayer(mediaPlayer: MediaPlayer) {
        try {
            mediaPlayer.release()
            Logger2.info("SysMediaPlayHelper", "releasePlayer-finish")
        } catch (e: Exception) {
            Logger2.info("SysMediaPlayHelper", "releasePlayer e:$e")
        }
    }

    /**
     * Pairs the current player with the listener passed to its playAudio call.
     */
    data class CurPlayerHolder(
        val player: MediaPlayer?,
        val onListener: OnAudioPlayListener?
    )

    /**
     * isError is written on the IO dispatcher and read in onResult.
     */
    class PlaySession(
        val player: MediaPlayer,
        val url: String,
        val onListener: OnAudioPlayListener?
    ) {
        var isError: Boolean = false
    }

    /**
     * onStart comes just before start(). A normal completion calls onStop and then onFinish.
     * stopPlayAndRelease calls onStop. A failed focus request, a failed prepare or a player error
     * calls onError, and a cancelled action calls onCancel.
     */
    interface OnAudioPlayListener {
        fun onStart()

        fun onStop()

        fun onError()

        fun onFinish()

        fun onCancel()
    }
}
