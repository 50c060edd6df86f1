package app.config2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.focus.AudioFocusAdapter
import app.playback2.PlayingMusicState
import app.playback2.ProgressState
import cn.zenrevik.autolite.media.KwMediaSessionService
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.service.PlayProxy

/**
 * 媒体会话可由构建定制的部分: 会话状态与动作、支持的功能、会话事件
 * (AppHooks.getMediaSessionCallback 给出; 默认即应用自身的行为)
 */
interface MediaSessionCallback {
    fun getSessionStateCode(status: PlayProxy.Status): Int = when (status) {
        PlayProxy.Status.PLAYING -> PlaybackStateCompat.STATE_PLAYING
        PlayProxy.Status.PAUSE -> PlaybackStateCompat.STATE_PAUSED
        PlayProxy.Status.STOP -> PlaybackStateCompat.STATE_STOPPED
        PlayProxy.Status.BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
        PlayProxy.Status.INIT -> PlaybackStateCompat.STATE_NONE
    }

    fun getSessionActions(state: Int): Long = KwMediaSessionService.getActionsForState(state)

    fun isSupportFavorite(): Boolean = true

    fun isSupportMetadata(): Boolean = true

    fun isSupportLrc(): Boolean = true

    fun isSupportAudioFocus(): Boolean = true

    fun isEqualizerEnabled(): Boolean = false

    fun onProgressChanged(progressState: ProgressState) {}

    fun onPlayStateChanged(state: PlayingMusicState) {}

    fun onServiceBound(service: KwMediaSessionService) {}

    fun onServiceUnbound(service: KwMediaSessionService) {}

    fun onUpstartService(intent: Intent?, flags: Int, startId: Int) {}

    fun onSessionCommand(callback: MediaSessionCompat.Callback, command: String?, extras: Bundle?, cb: ResultReceiver?) {}

    companion object {
        val DEFAULT: MediaSessionCallback = object : MediaSessionCallback {}
    }
}

/** The media session's hooks (AppHooks members once the session classes are in the same build as AppHooks). */
fun AppHooks.getMediaSessionCallback(): MediaSessionCallback = MediaSessionCallback.DEFAULT

/** Audio focus of the media session service: the session is active while the app holds focus. */
fun AppHooks.createAudioFocusChangeListener(context: Context): AudioFocusHelper.AudioFocusCallback =
    object : AudioFocusAdapter() {
        override fun updatePlayState(isPlay: Boolean) {
            (context as? KwMediaSessionService)?.setActive(isPlay)
        }
    }
