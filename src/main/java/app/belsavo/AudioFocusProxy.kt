package app.belsavo

import android.content.Context
import android.media.AudioManager

/** Asks the system for audio focus for music, and gives it back, for one focus listener. */
class AudioFocusProxy(context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    @Suppress("DEPRECATION")
    fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener): Boolean =
        audioManager?.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    @Suppress("DEPRECATION")
    fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener) {
        audioManager?.abandonAudioFocus(listener)
    }
}
