/*
 * Holds membership icons and per-quality tier strings read from JSON; StartUpConfigMgrImpl reads
 * the quality strings by position to decide which tier each quality needs.
 */
package cn.zenrevik.autolite.startup

import org.json.JSONObject

data class QualityPayInfo(
    val svipIcon: String?,
    val carIcon: String?,
    val vipIcon: String?,
    val playQuality: String?,
    val downloadQuality: String?,
    val tsDownloadQuality: String?,
    val tsPlayQuality: String?
) {
    companion object {
        fun parse(json: JSONObject?): QualityPayInfo? {
            json ?: return null
            return QualityPayInfo(
                svipIcon = json.optString("svipIcon"),
                carIcon = json.optString("carIcon"),
                vipIcon = json.optString("vipIcon"),
                playQuality = json.optString("playQuality"),
                downloadQuality = json.optString("downloadQuality"),
                tsDownloadQuality = json.optString("bookDownloadQuality"),
                tsPlayQuality = json.optString("bookPlayQuality")
            )
        }
    }
}
