package app.playback2

/** Asked before the start-up auto play: true stops it for good. */
interface ForegroundCheck {
    fun isForeground(): Boolean
}
