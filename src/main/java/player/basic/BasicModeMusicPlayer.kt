/*
 * Plays one online audio stream through a single shared MediaPlayer and reports play state to one
 * optional listener. play resets the player and prepares it asynchronously; the prepared callback
 * then starts playback and reports PLAYING, and completion reports STOP. release tears the player
 * down, reports DESTROY and drops the listener, after which play creates a new player on demand.
 */
package player.basic

import android.media.MediaPlayer
import cn.zenrevik.autolite.basic.player.BasicModePlayState
import logging.Logger2

object BasicModeMusicPlayer {
    private var player: MediaPlayer? = null
    private var stateListener: PlayStateListener? = null
    private var retryCount = 0

    init {
        createPlayer()
    }

    private fun onPrepared(mp: MediaPlayer) {
        mp.start()
        stateListener?.onStateChanged(BasicModePlayState.PLAYING)
    }

    private fun onCompletion(mp: MediaPlayer) {
        mp.stop()
        stateListener?.onStateChanged(BasicModePlayState.STOP)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener. A dead media server needs a new player; other errors only reset the
     * current one.
     */
    private fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger2.i("BasicModeMusicPlayer", "play error, code: $what, extra: $extra")
        if (what == 100) { // MEDIA_ERROR_SERVER_DIED
            release()
            if (retryCount < 3) {
                // Recreation is capped by retryCount, which only this branch increments. Because
                // release has already cleared the listener, the new player reports nothing until
                // setStateListener is called again.
                createPlayer()
                retryCount++
            }
        } else {
            mp?.reset()
        }
        return true
    }

    fun createPlayer() {
        player = MediaPlayer().apply {
            setOnPreparedListener { mp: MediaPlayer -> onPrepared(mp) }
            setOnCompletionListener { mp: MediaPlayer -> onCompletion(mp) }
            setOnErrorListener { mp: MediaPlayer?, code: Int, extra: Int ->
                onError(mp, code, extra)
            }
        }
    }

    fun pause() {
        player?.pause()
        stateListener?.onStateChanged(BasicModePlayState.STOP)
    }

    fun play(onlineUrl: String): Boolean {
        if (player == null) createPlayer()
        try {
            player?.run {
                stop()
                reset()
                setDataSource(onlineUrl)
                prepareAsync()
                return true
            }
        } catch (e: Exception) {
            Logger2.i("BasicModeMusicPlayer", "play error, url: $onlineUrl, e: $e")
        }
        return false
    }

    fun release() {
        player?.run {
            stop()
            release()
        }
        player = null
        stateListener?.onStateChanged(BasicModePlayState.DESTROY)
        stateListener = null
    }

    fun stop() {
        player?.stop()
        stateListener?.onStateChanged(BasicModePlayState.STOP)
    }

    fun setStateListener(listener: PlayStateListener?) {
        stateListener = listener
    }

    interface PlayStateListener {
        fun onStateChanged(state: BasicModePlayState)
    }
}
