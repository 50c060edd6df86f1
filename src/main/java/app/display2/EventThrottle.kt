/*
 * Rate-limits events per type string, using one shared map from type to the time of the last
 * accepted event. A call within the interval returns true and leaves the stored time unchanged. A
 * zero or negative gap counts as not recent, so that call records the current time and returns
 * false.
 */
package app.display2

object EventThrottle {

    private val lastEventTimes: MutableMap<String, Long> = HashMap()

    fun isDefaultThrottled(): Boolean {
        return isThrottled("Default")
    }

    fun isThrottled(eventType: String): Boolean {
        return isRecentEvent(eventType, 500)
    }

    fun isRecentEvent(eventType: String, intervalMs: Long): Boolean {
        val lastTime = lastEventTimes[eventType] ?: 0L
        val currentTime = System.currentTimeMillis()
        val shouldThrottle = currentTime - lastTime > 0 && currentTime - lastTime < intervalMs
        return if (shouldThrottle) {
            true
        } else {
            lastEventTimes[eventType] = currentTime
            false
        }
    }
}
