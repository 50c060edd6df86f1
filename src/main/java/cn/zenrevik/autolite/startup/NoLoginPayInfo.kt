/*
 * Carries background, icon and description strings read from a JSON object, with separate deep
 * variants of the background and icon.
 */
package cn.zenrevik.autolite.startup

import org.json.JSONObject

data class NoLoginPayInfo(
    val bgUrl: String?,
    val deepBgUrl: String?,
    val iconUrl: String?,
    val deepIconUrl: String?,
    val desc: String?,
) {
    companion object {
        fun parse(json: JSONObject?): NoLoginPayInfo? {
            json ?: return null
            // optString gives an empty string for absent keys, so these fields are never null
            // after parsing.
            return NoLoginPayInfo(
                bgUrl = json.optString("bgUrl"),
                iconUrl = json.optString("iconUrl"),
                desc = json.optString("desc"),
                deepBgUrl = json.optString("deepBgUrl"),
                deepIconUrl = json.optString("deepIconUrl"),
            )
        }
    }
}
