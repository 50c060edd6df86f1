/*
 * Wraps one icon URL read from JSON; parse returns null only for null input, and a missing iconUrl
 * becomes an empty string.
 */
package app.allpay

import org.json.JSONObject

data class AllPayMineIconConfig(
    val iconUrl: String?,
) : AllPayBaseConfig() {
    companion object Parser {
        fun parse(json: JSONObject?): AllPayMineIconConfig? {
            if (json == null) {
                return null
            }
            return AllPayMineIconConfig(iconUrl = json.optString("iconUrl"))
        }
    }
}
