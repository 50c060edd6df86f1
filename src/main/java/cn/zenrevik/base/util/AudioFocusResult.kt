package cn.zenrevik.base.util

/** What a change of audio focus means for playback (AudioFocusHelper acts on it). */
enum class AudioFocusResult {
    UNKNOWN, LOSS_AUDIO_FOCUS, GAIN_AUDIO_FOCUS_RESUME_VOLUME, RESUME_VOLUME, LOWER_VOLUME, LOSS_AUDIO_FOCUS_TRANSIENT
}

/** Whether the app holds audio focus now, as AudioFocusHelper last learned it. */
class FocusState {
    @Volatile
    private var granted = false

    fun setGranted(granted: Boolean) {
        this.granted = granted
    }

    fun isGranted(): Boolean = granted
}
