/*
 * Day/night display mode, read from the app config map with FLOW_SYSTEM as the fallback.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

// 0 - 跟随系统  1 -白天 2 - 夜间 3-跟随时间
enum class DayNightType {
    FLOW_SYSTEM,
    LIGHT,
    NIGHT,
    FLOW_TIME;

    companion object {
        /**
         * Matches on enum position, so reordering the entries changes the mapping.
         */
        fun findByOrdinal(type: Int): DayNightType? {
            for (entry in values()) {
                if (entry.ordinal == type) {
                    return entry
                }
            }
            return null
        }

        fun getCurrentType(): DayNightType {
            // A missing key gives 0, which is FLOW_SYSTEM. An out-of-range Int such as 7 becomes
            // null and also falls back to FLOW_SYSTEM. A value that is not an Int makes the cast
            // throw.
            val type = findByOrdinal(AppConfigHolder.impl.getConfigMap()["SETTING_DAY_NIGHT_MODEL_STATE"] as Int? ?: FLOW_SYSTEM.ordinal)
            return type ?: FLOW_SYSTEM
        }
    }
}
