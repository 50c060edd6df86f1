/*
 * Reads a click action, a type and an optional url, from JSON; AllPayMineConfig.parse uses it for
 * its click field.
 */
package app.allpay

import org.json.JSONObject

data class AllPayClick(
    val type: String?,
    val url: String?,
) : AllPayBaseConfig() {
    companion object Parser {
        /**
         * Returns null when the JSON has no `type`.
         */
        fun fromJson(json: JSONObject?): AllPayClick? {
            if (json == null) {
                return null
            }
            val type = json.optString("type")
            val url = json.optString("url")
            // optString gives an empty string for a missing key, so isEmpty is the check that
            // rejects it; url may stay empty.
            if (type == null || type.isEmpty()) {
                return null
            }
            return AllPayClick(type = type, url = url)
        }
    }
}
