package app.config2

import android.content.Context
import android.media.AudioAttributes
import app.belsavo.AudioFocusProxy
import cn.zenrevik.autolite.util.PreferenceUtil

/**
 * The play layer's hooks (audio attributes, play screen, disc cover, basic-mode focus), with the
 * app's own behaviour.
 */

/** The attributes the player plays with; null keeps the player's own. */
val AppHooks.audioAttributes: AudioAttributes?
    get() = null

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
