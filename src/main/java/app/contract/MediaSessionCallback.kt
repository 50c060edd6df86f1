/*
 * Declares the media-session hooks and queries along with their defaults. Playback status is
 * turned into a PlaybackState code, and KwMediaSessionService supplies the actions allowed in that
 * state. Favorite, metadata, lyrics and audio focus support all default to enabled. The lifecycle
 * and state-change hooks do nothing, while setActive, setMuted and release reach the running
 * service through KwMediaSessionService.getService() and do nothing when it returns null. DEFAULT
 * overrides nothing, so it behaves exactly as these defaults.
 */
package app.contract

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import app.playback2.PlayingMusicState
import app.playback2.ProgressState
import cn.zenrevik.autolite.media.KwMediaSessionService
import cn.zenrevik.service.PlayProxy
import player.PlayerManager

interface MediaSessionCallback {

    /** Status（PlayProxy.Status）-> android.media.PlaybackState 状态码 */
    fun getStatusCode(status: PlayProxy.Status): Int = when (status) {
        // Stopped, initial and paused all map to STATE_PAUSED (2), playing maps to STATE_PLAYING
        // (3), buffering maps to STATE_BUFFERING (6), and any other status falls to STATE_NONE
        // (0).
        PlayProxy.Status.STOP, PlayProxy.Status.INIT, PlayProxy.Status.PAUSE -> 2
        PlayProxy.Status.PLAYING -> 3
        PlayProxy.Status.BUFFERING -> 6
        else -> 0
    }

    /** The transport actions the session offers in a PlaybackState state. */
    fun getSessionActions(state: Int): Long = KwMediaSessionService.getActionsForState(state)

    fun isSupportFavorite(): Boolean = true

    fun isSupportMetadata(): Boolean = true

    fun isSupportLrc(): Boolean = true

    fun isSupportAudioFocus(): Boolean = true

    fun onServiceBound(mediaSessionService: KwMediaSessionService) {}
    fun onServiceUnbound(mediaSessionService: KwMediaSessionService) {}

    fun onProgressChanged(progressState: ProgressState) {}

    fun onPlayingMusicChanged(playingMusicState: PlayingMusicState) {}

    fun onCommand(
        mediaSessionCallback: MediaSessionCompat.Callback,
        command: String?,
        extras: Bundle?,
        cb: ResultReceiver?
    ) {
    }

    fun onStartCommand(intent: Intent?, flags: Int, startId: Int) {}

    fun setActive(active: Boolean) {
        KwMediaSessionService.getService()?.setActive(active)
    }

    fun setMuted(muted: Boolean) {
        KwMediaSessionService.getService()?.refreshMetadata(false)
    }

    fun release() {
        // Releases the running service's session.
        KwMediaSessionService.getService()?.release()
    }

    fun isOnline(): Boolean = true

    fun isEqualizerEnabled(): Boolean = false
    /**
     * Reports the player manager's current buffer percent, widened to Long.
     */
    fun getBufferSize(index: Int): Long = PlayerManager.getInstance().bufferPercent.toLong()

    fun isRepeatEnabled(): Boolean = false

    fun isShuffleEnabled(): Boolean = false

    fun isReady(): Boolean = true

    fun isLoading(): Boolean = false

    companion object {
        val DEFAULT: MediaSessionCallback = object : MediaSessionCallback {}
    }
}
