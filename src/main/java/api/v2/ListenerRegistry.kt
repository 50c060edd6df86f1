/*
 * Keeps a process-wide listener list and a per-mode map of instances keyed by class, both reached
 * through synchronized methods. The starting mode is 1 when FeatureFlags.flavor is 1 and 0
 * otherwise.
 */
package api.v2

import app.audio.FeatureFlags

object ListenerRegistry {

    fun interface Listener {
        fun onModeChanged(mode: Int)
    }

    private val listeners = ArrayList<Listener>()

    private val instances = HashMap<Int, HashMap<Class<*>, Any>>()

    @Volatile
    private var currentMode = if (FeatureFlags.flavor == 1) 1 else 0

    @JvmStatic
    @Synchronized
    fun addListener(listener: Listener) {
        listeners += listener
    }

    @JvmStatic
    @Synchronized
    fun addListenerAndNotify(listener: Listener) {
        addListener(listener)
        // The new listener hears the current mode at once, while the lock is still held.
        listener.onModeChanged(currentMode)
    }

    @JvmStatic
    @Synchronized
    fun <T> getInstance(mode: Int, clazz: Class<T>): T? {
        return instances[mode]?.get(clazz) as T?
    }

}
