/*
 * Same three audio fields as the back config plus backInfo, which parse fills by handing the
 * backInfo object to AllPayAudioBackConfig.parse, so a missing one stays null.
 */
package app.allpay

import org.json.JSONObject

data class AllPayAudioConfig(
    val audioUrl: String?,
    val maxShowNum: Int,
    val frequency: Int,
    val backInfo: AllPayAudioBackConfig?,
) : AllPayBaseConfig() {
    companion object Parser {
        fun parse(json: JSONObject?): AllPayAudioConfig? {
            if (json == null) {
                return null
            }
            return AllPayAudioConfig(audioUrl = json.optString("audioUrl"), maxShowNum = json.optInt("maxShowNum"), frequency = json.optInt("frequency"), backInfo = AllPayAudioBackConfig.parse(json.optJSONObject("backInfo")))
        }
    }
}
