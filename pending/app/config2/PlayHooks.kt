package app.config2

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import cn.zenrevik.base.util.AudioFocusHelper.AudioFocusResult

/**
 * The play layer's hooks (audio focus, audio attributes), with the app's own behaviour: focus is
 * asked for at once, for music, and a focus change maps to what the player does.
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
