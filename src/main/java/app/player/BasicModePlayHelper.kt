/*
 * Process-wide controller for basic-mode playback that links a list UI, PlaybackService and
 * BasicModeMusicPlayer. init must run first: it creates the audio focus proxy and registers the
 * URL and player-state listeners. playList records the chosen Music and indexes, stops the player
 * and asks PlaybackService for a URL. The URL returns through playUrl, which requests audio focus
 * before starting the player. Player states update isPlaying and are forwarded to stateCallback,
 * and release unregisters everything.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import app.belsavo.AudioFocusProxy
import app.config2.AppConfigHolder
import app.config2.createAudioFocusProxy
import app.display2.ToastUtils
import logging.Logger2
import cn.zenrevik.autolite.basic.BasicModeMusicPlayType
import cn.zenrevik.autolite.basic.player.BasicModePlayState
import cn.zenrevik.base.bean.Music
import identity.PlaybackService
import player.basic.BasicModeMusicPlayer

object BasicModePlayHelper {

    private var playType: BasicModeMusicPlayType = BasicModeMusicPlayType.BILLBOARD
    private var audioFocusProxy: AudioFocusProxy? = null
    private var isPlaying: Boolean = false
    private var stateCallback: ((BasicModePlayState) -> Unit)? = null
    private var currentMusic: Music? = null
    private var currentIndex: Int = -1
    private var lastIndex: Int = -1
    /**
     * Kept in one field so the same listener instance is used to request focus and later to
     * abandon it in release.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { this.onAudioFocusChange(it) }

    private val playStateListener = object : BasicModeMusicPlayer.PlayStateListener {
        override fun onStateChanged(state: BasicModePlayState) {
            when (state) {
                BasicModePlayState.IDLE -> {
                    isPlaying = false
                    Logger2.info("BasicModePlayHelper", "onPlayStateChanged: IDLE")
                }
                BasicModePlayState.PLAYING -> {
                    isPlaying = true
                    Logger2.info("BasicModePlayHelper", "onPlayStateChanged: PLAYING")
                }
                BasicModePlayState.STOP -> {
                    isPlaying = false
                    Logger2.info("BasicModePlayHelper", "onPlayStateChanged: STOP")
                }
                BasicModePlayState.DESTROY -> {
                    isPlaying = false
                    Logger2.info("BasicModePlayHelper", "onPlayStateChanged: DESTROY")
                }
                else -> {
                }
            }
            // Forwarded for every state, including ones the when ignores.
            stateCallback?.invoke(state)
        }
    }

    private fun dispatchPlayAction(playUrl: String) {
        Logger2.info("BasicModePlayHelper", "dispatchPlayAction: $playUrl")
        // With no proxy, before init or after release, this test is false and the focus-busy toast
        // is shown.
        if (audioFocusProxy?.requestAudioFocus(audioFocusListener) == true) {
            if (!BasicModeMusicPlayer.play(playUrl)) {
                ToastUtils.postShow("播放器错误，暂时无法播放")
            }
        } else {
            ToastUtils.postShow("当前音源被其他占用，无法播放")
            Logger2.error("BasicModePlayHelper", "dispatchPlayAction failed, request audio focus failed, mAudioFocusProxy: $audioFocusProxy")
        }
    }

    private fun playUrl(playUrl: String?) {
        Logger2.info("BasicModePlayHelper", "play url: $playUrl")
        if (!TextUtils.isEmpty(playUrl)) {
            // The !! holds because isEmpty has just ruled out null.
            dispatchPlayAction(playUrl!!)
        } else {
            ToastUtils.postShow("暂时无法播放")
        }
    }

    /**
     * 音频焦点处理
     */
    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Every kind of loss, even one that permits ducking, stops playback; regaining focus
            // does not restart it.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> {
                isPlaying = false
                BasicModeMusicPlayer.stop()
            }
            else -> {
            }
        }
    }

    fun init(context: Context) {
        audioFocusProxy = AppConfigHolder.impl.createAudioFocusProxy(context)
        PlaybackService.getInstance().setPlayUrlListener { url -> playUrl(url) }
        BasicModeMusicPlayer.setStateListener(playStateListener)
    }

    fun pause() {
        isPlaying = false
        BasicModeMusicPlayer.pause()
    }

    fun playList(list: List<Music>?, index: Int, type: BasicModeMusicPlayType = BasicModeMusicPlayType.BILLBOARD) {
        if (list == null || list.isEmpty()) {
            ToastUtils.postShow("暂时无法播放")
            return
        }
        var music: Music? = null
        // An out-of-range index still updates type, currentMusic and indexes below.
        try {
            music = list[index]
        } catch (e: Exception) {
            // 下标越界时 music 保持为 null
        }

        playType = type
        currentMusic = music
        // The first call sets lastIndex to the new index; later calls set it to the previous
        // currentIndex. For example, playing 3 then 5 leaves lastIndex 3 and currentIndex 5.
        lastIndex = if (currentIndex == -1) index else currentIndex
        currentIndex = index
        if (music != null) {
            // The old track is stopped before a new URL is requested.
            BasicModeMusicPlayer.stop()
            PlaybackService.getInstance().requestPlayUrl(music)
        } else {
            ToastUtils.postShow("暂时无法播放")
            Logger2.error("BasicModePlayHelper", "play failed, music is null")
        }
    }

    fun release() {
        // Runs outside the try, so the URL listener is cleared even if a later step throws. Such
        // an exception skips the remaining steps, including clearing stateCallback.
        PlaybackService.getInstance().setPlayUrlListener(null)
        try {
            audioFocusProxy?.abandonAudioFocus(audioFocusListener)
            audioFocusProxy = null
            BasicModeMusicPlayer.release()
            stateCallback = null
        }catch (e:Exception){}

    }

    fun getCurrentIndex(): Int {
        return currentIndex
    }

    fun getPlayType(): BasicModeMusicPlayType {
        return playType
    }

    fun getStateCallback(): ((BasicModePlayState) -> Unit)? {
        return stateCallback
    }

    fun getLastIndex(): Int {
        return lastIndex
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun isPlayingMusic(music: Music?): Boolean {
        return isCurrentMusic(music) && isPlaying
    }

    fun isCurrentMusic(music: Music?): Boolean {
        // Compares only rid. When both currentMusic and the argument are null, null == null makes
        // this true.
        return currentMusic?.rid == music?.rid
    }

    fun setStateCallback(stateCallback: ((BasicModePlayState) -> Unit)?) {
        this.stateCallback = stateCallback;
    }

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }
}
