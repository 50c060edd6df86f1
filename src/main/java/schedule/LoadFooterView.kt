package schedule

/** A source of the day/night state that follows the time of day while it is registered. */
interface LoadFooterView {
    /** Starts following the time and returns whether it is night now. */
    fun register(): Boolean

    fun unregister()
}
