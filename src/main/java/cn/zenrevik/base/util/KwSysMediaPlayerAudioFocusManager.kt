package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Audio focus for one short playback through the system MediaPlayer: taken for the track, each
 * focus change handed to the caller's listener, given back when the track is done.
 */
class KwSysMediaPlayerAudioFocusManager {

    interface FocusListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    private var audioManager: AudioManager? = null
    private var request: AudioFocusRequest? = null

    /** True when the focus was granted; the listener then hears each change until abandonFocus. */
    fun requestFocus(context: Context, listener: FocusListener): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(AudioAttributesHolder.getAttributes())
            .setOnAudioFocusChangeListener { listener.onAudioFocusChange(it) }
            .build()
        if (manager.requestAudioFocus(focusRequest) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false
        }
        audioManager = manager
        request = focusRequest
        return true
    }

    fun abandonFocus() {
        request?.let { audioManager?.abandonAudioFocusRequest(it) }
        request = null
        audioManager = null
    }
}
