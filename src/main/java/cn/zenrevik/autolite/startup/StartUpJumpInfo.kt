/*
 * Builds a StartUpJumpInfo from a pay sub-object and returns null only when that object is absent.
 */
package cn.zenrevik.autolite.startup

import org.json.JSONObject

data class StartUpJumpInfo(
    val type: Int,
    val url: String?,
    val toast: String?
) {
    companion object StartUpJumpInfoParser {
        fun parse(json: JSONObject?): StartUpJumpInfo? {
            json?:return null
            val type = json.optInt("type")
            // A present but empty object still gives an instance, with type 0 and non-null
            // strings.
            val url = json.optString("url")
            val toast = json.optString("toast")
            return StartUpJumpInfo(type, url, toast)
        }
    }
}
