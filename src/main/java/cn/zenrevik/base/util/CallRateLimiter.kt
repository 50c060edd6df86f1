/*
 * Throttles calls by name: tryAcquire returns true at most once per interval for each name, timed
 * by elapsed realtime since boot.
 */
package cn.zenrevik.base.util

import android.os.SystemClock
import java.util.Dictionary
import java.util.Hashtable

object CallRateLimiter {

    private val lastCallTimes: Dictionary<Int, Long> = Hashtable()

    /**
     * @param intervalMs 每隔 N ms允许执行一次
     */
    fun tryAcquire(funcName: String, intervalMs: Long = 15000L): Boolean {
        // Names with equal hashCode share one slot.
        val nameHash = funcName.hashCode()
        val now = SystemClock.elapsedRealtime()
        if (lastCallTimes[nameHash] == null) {
            lastCallTimes.put(nameHash, now)
        } else {
            // Example: last call at 1000 ms, now 10000, default interval gives false.
            if (now - lastCallTimes[nameHash]!! >= 0
                && now - lastCallTimes[nameHash]!! < intervalMs
            ) {
                return false
            }
            lastCallTimes.put(nameHash, now)
        }
        return true
    }

    private var lastCheck: Long = -1
}
