package app.config2

import android.content.Context
import app.audio.focus.AudioFocusAdapter
import app.contract.MediaSessionCallback
import cn.zenrevik.autolite.media.KwMediaSessionService
import cn.zenrevik.base.util.AudioFocusHelper

/** The media session's hooks (AppHooks members once the session classes are in the same build as AppHooks). */
fun AppHooks.getMediaSessionCallback(): MediaSessionCallback = MediaSessionCallback.DEFAULT

/** Audio focus of the media session service: the session is active while the app holds focus. */
fun AppHooks.createAudioFocusChangeListener(context: Context): AudioFocusHelper.AudioFocusCallback =
    object : AudioFocusAdapter() {
        override fun updatePlayState(isPlay: Boolean) {
            (context as? KwMediaSessionService)?.setActive(isPlay)
        }
    }
