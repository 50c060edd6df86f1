/*
 * Holds an audio URL, a show limit and a frequency from JSON; parse returns null only for null
 * input, and missing keys become empty strings or 0.
 */
package app.allpay

import org.json.JSONObject

data class AllPayAudioBackConfig(
    val audioUrl: String?,
    val maxShowNum: Int,
    val frequency: Int,
) : AllPayBaseConfig() {
    companion object Parser {
        fun parse(json: JSONObject?): AllPayAudioBackConfig? {
            if (json == null) {
                return null
            }
            return AllPayAudioBackConfig(audioUrl = json.optString("audioUrl"), maxShowNum = json.optInt("maxShowNum"), frequency = json.optInt("frequency"))
        }
    }
}
