/*
 * Lets an event through at most once per interval, keyed by event name, through one shared
 * instance. A call returns true and records the time when the name has no record or more than
 * intervalMillis has passed; otherwise it returns false and keeps the old time.
 */
package cn.zenrevik.base.util;

import java.util.HashMap;
import java.util.Map;

public class ThrottleManager {
    private static final ThrottleManager INSTANCE = new ThrottleManager();
    /**
     * Last allowed time per event name. Entries are never removed.
     */
    private Map<String, Long> lastTimeMap = new HashMap<>();

    public boolean isIntervalElapsed(String eventName, long intervalMillis) {
        long now = System.currentTimeMillis();
        if (lastTimeMap != null) {
            Long lastTime = lastTimeMap.get(eventName);
            // With an interval of 1000, calls at 0, 800 and 1001 ms return true, false and true; a
            // call at exactly 1000 would return false.
            if (lastTime != null && now - lastTime <= intervalMillis) {
                return false;
            }
            lastTimeMap.put(eventName, now);
        }
        return true;
    }

    private ThrottleManager() {

    }

    public static ThrottleManager getInstance() {
        return INSTANCE;
    }
}
