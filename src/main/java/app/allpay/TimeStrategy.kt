/*
 * Parses time strategies, each a minimum, a maximum and a key, either singly or from an array,
 * with value equality so that lists of them can be compared directly.
 */
package app.allpay

import org.json.JSONArray
import org.json.JSONObject

class TimeStrategy(
    val minTime: Int?,
    val maxTime: Int?,
    val timeStrategyKey: String?
) {
    companion object {
        fun fromJson(json: JSONObject?): TimeStrategy? {
            if(json==null) return null
            // minTime and maxTime are nullable, but optInt gives 0 for absent keys, so parsed
            // values are never null.
            val minTime = json.optInt("minTime")
            val maxTime = json.optInt("maxTime")
            val timeStrategyKey = json.optString("timeStrategyKey")

            return TimeStrategy(
                minTime,
                maxTime,
                timeStrategyKey
            )
        }

        /**
         * Unlike the other list parsers here, an empty array yields an empty list rather than
         * null; only a null array gives null, and non-object elements are skipped.
         */
        fun fromJsonArray(jsonArray: JSONArray?): List<TimeStrategy>? {
            if(jsonArray==null) return null
            val list = ArrayList<TimeStrategy>()
            for (i in 0 until jsonArray.length()) {
                fromJson(jsonArray.optJSONObject(i))?.let {
                    list.add(it)
                }
            }

            return list
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeStrategy) return false

        if (minTime != other.minTime) return false
        if (maxTime != other.maxTime) return false
        if (timeStrategyKey != other.timeStrategyKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = minTime?.hashCode() ?: 0
        result = 31 * result + (maxTime?.hashCode() ?: 0)
        result = 31 * result + (timeStrategyKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllPayTimeStrategy(minTime=$minTime, maxTime=$maxTime, timeStrategyKey=$timeStrategyKey)"
    }


}
