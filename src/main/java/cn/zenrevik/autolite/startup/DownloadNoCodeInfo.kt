/*
 * Holds one jump target per membership tier for when downloads run out, each parsed from its own
 * nested JSON object.
 */
package cn.zenrevik.autolite.startup

import org.json.JSONObject

data class DownloadNoCodeInfo(
    val notVip: StartUpJumpInfo?,
    val carVip: StartUpJumpInfo?,
    val sVip: StartUpJumpInfo?
) {
    companion object {
        fun parse(json: JSONObject?): DownloadNoCodeInfo? {
            // A null root yields null rather than an object with empty tiers.
            json ?: return null
            return DownloadNoCodeInfo(
                notVip = StartUpJumpInfo.parse(json.optJSONObject("noVipUseOut")),
                carVip = StartUpJumpInfo.parse(json.optJSONObject("carVipUseOut")),
                sVip = StartUpJumpInfo.parse(json.optJSONObject("svipUseOut"))
            )
        }
    }
}
