/*
 * Holds one user's payment state, built either directly or by parse from a JSON object.
 * Constructor arguments are copied into vars that only this class can change, and lastCount keeps
 * the remaining count privately. today and balance are computed when the object is built, not
 * passed in, and equals, hashCode and toString all leave them out.
 */
package app.allpay

import cn.zenrevik.base.util.KwDate
import cn.zenrevik.pay.AllPayConfigUtils
import org.json.JSONObject

class AllPayUser(
    endTime: Long? = null,
    serverTime: Long? = null,
    remainCount: Int = Int.MAX_VALUE,
    stageKey : String? = null,
    val identity: String? = null,
    hasGiftTime : Boolean = false
) {

    var endTime: Long? = endTime
        private set

    var serverTime: Long? = serverTime
        private set;

    /**
     * Defaults to Int.MAX_VALUE when no count is given, but parse always passes dayRemain, which
     * becomes 0 when the key is missing.
     */
    private var lastCount: Int = remainCount

    var stageKey: String? = stageKey
        private set

    var hasGiftTime: Boolean = hasGiftTime
        private set

    /**
     * Evaluated at construction, so two users built on different days can still be equal.
     */
    var today: String = KwDate().toCompactDateString()
        private set

    var balance : Long = AllPayConfigUtils.getElapsedTime()
        private set

    /**
     * Compares the six constructor-derived fields, the same set that hashCode mixes, so equal
     * objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllPayUser) return false

        if (endTime != other.endTime) return false
        if (serverTime != other.serverTime) return false
        if (lastCount != other.lastCount) return false
        if (stageKey != other.stageKey) return false
        if (identity != other.identity) return false
        if (hasGiftTime != other.hasGiftTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = endTime?.hashCode() ?: 0
        result = 31 * result + (serverTime?.hashCode() ?: 0)
        result = 31 * result + lastCount
        result = 31 * result + (stageKey?.hashCode() ?: 0)
        result = 31 * result + (identity?.hashCode() ?: 0)
        result = 31 * result + (if (hasGiftTime) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AllPayUser(endTime=$endTime, serverTime=$serverTime, lastCount=$lastCount, stageKey=$stageKey, identity=$identity, hasGiftTime=$hasGiftTime)"
    }

    companion object {
        fun parse(json: JSONObject?): AllPayUser? {
            // A null object and an object with no keys give the same result: null, not a user with
            // defaults.
            if (null == json || json.length() == 0)
                return null

            // The opt readers return 0 or an empty string for missing keys, so a parsed user never
            // has null endTime, serverTime, stageKey or identity.
            val endTime = json.optLong("endTime")
            val serverTime = json.optLong("serverTime")
            val dayRemain = json.optInt("dayRemain")
            val stageKey = json.optString("stageKey")
            // True only for exactly 1; for example, 2 or a missing key gives false.
            val hasGiftTime = json.optInt("hasGiftTime") == 1
            val identity = json.optString("identity")


            return AllPayUser(
                endTime = endTime,
                serverTime = serverTime,
                remainCount = dayRemain,
                stageKey = stageKey,
                identity = identity,
                hasGiftTime = hasGiftTime
            )
        }
    }
}
