package app.config2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import app.belsavo.AudioFocusProxy
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.AudioFocusHelper.AudioFocusResult

/**
 * The play layer's hooks (audio focus, audio attributes, play screen, disc cover), with the app's
 * own behaviour: focus is asked for at once, for music, and a focus change maps to what the
 * player does.
 */

/** Whether audio focus was last granted to the player. */
class FocusState {
    var isGranted = false
        private set

    fun setGranted(granted: Boolean) {
        isGranted = granted
    }
}

private val focusState = FocusState()

fun AppHooks.getFocusState(): FocusState = focusState

fun AppHooks.isDelayedFocusSupported(): Boolean = false

fun AppHooks.getFocusFailedHint(): String = "其他应用正在播放，请稍后再试"

/** The attributes the player plays with; null keeps the player's own. */
val AppHooks.audioAttributes: AudioAttributes?
    get() = null

fun AppHooks.requestAudioFocus(audioManager: AudioManager?, listener: AudioManager.OnAudioFocusChangeListener): Int {
    val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        .setOnAudioFocusChangeListener(listener)
        .build()
    return audioManager?.requestAudioFocus(request) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
}

/** A loss (also a passing one) pauses until focus comes back; a loss that lets others duck lowers the volume. */
fun AppHooks.onAudioFocusChange(focusChange: Int): AudioFocusResult = when (focusChange) {
    AudioManager.AUDIOFOCUS_GAIN -> AudioFocusResult.GAIN_AUDIO_FOCUS_RESUME_VOLUME
    AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> AudioFocusResult.LOSS_AUDIO_FOCUS
    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> AudioFocusResult.LOWER_VOLUME
    else -> AudioFocusResult.UNKNOWN
}

/** The play screen's choices. */
class PlayConfig {
    /** Whether the play screen opens with the play queue beside the lyrics. */
    fun isShowPlayingList(): Boolean = PreferenceUtil.isShowPlayingListOpen()
}

fun AppHooks.getPlayConfig(): PlayConfig = PlayConfig()

/** What the skin gives the disc cover of the play screen. */
class SkinConfig {
    val isCustomBackground: Boolean
        get() = false

    /** The disc turns while playing when animations are on. */
    val isRotationEnabled: Boolean
        get() = PreferenceUtil.isShowAnimation()

    fun isBgImageEnabled(): Boolean = false
}

fun AppHooks.skinConfig(): SkinConfig = SkinConfig()

/** The basic mode player's audio focus. */
fun AppHooks.createAudioFocusProxy(context: Context): AudioFocusProxy = AudioFocusProxy(context)
