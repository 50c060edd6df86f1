/*
 * Holds one process-wide upgrade state, with every read and write guarded by the same lock.
 */
package cn.zenrevik.autolite.upgrade.widget

object AppVersionCheckState {
    private var state: State = State.INIT

    private val lock = Object()

    @JvmStatic
    fun setState(state: State) {
        synchronized(lock) {
            this.state = state
        }
    }

    @JvmStatic
    fun getState(): State {
        synchronized(lock) {
            return state
        }
    }

    /**
     * value is -1 unless set; DOWNLOADING starts at 0 and, being a mutable field on a singleton
     * constant, is shared by everyone.
     */
    enum class State(var value: Int = -1) {
        INIT, // Initial state
        CHECKING, // Checking update
        DOWNLOADING(0), // Downloading
        DOWNLOAD_SUCCESS, // Download successful
        DOWNLOAD_ERROR, // Download error
        CLEANING // Clean cache
    }
}
