/*
 * Runs callbacks one at a time, in queue order, on a single background thread. The thread starts
 * when the object is first used, and nothing here stops it.
 */
package app.display2

import android.os.Handler
import android.os.HandlerThread

/**
 * A simple background thread utility for running tasks asynchronously.
 */
object BackgroundHandler {

    /**
     * The second argument is the thread's priority.
     */
    private val backgroundThread = HandlerThread("backH", 10).also { it.start() }

    private val backgroundHandler = Handler(this.backgroundThread.looper)

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // A delay of zero or less posts the runnable to run as soon as possible.
        if (delayMillis <= 0) {
            this.backgroundHandler.post(runnable)
        } else {
            this.backgroundHandler.postDelayed(runnable, delayMillis)
        }
    }

    fun removeCallbacks(runnable: Runnable) {
        this.backgroundHandler.removeCallbacks(runnable)
    }
}
