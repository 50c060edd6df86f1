/*
 * Turns startup JSON text into a StartUpConfig. The poll time and the contact are read from the
 * top level, and every other setting comes from the nested "pay" object. Each nested object is
 * passed to the parse method of its own info type, and that method gets null when the key is
 * absent.
 */
package cn.zenrevik.autolite.startup

import org.json.JSONObject

/**
 * Numbers and flags fall back to 0 and false when their keys are missing, so only the info objects
 * can be null.
 */
data class StartUpConfig(
    val noLoginPayInfo: NoLoginPayInfo?,
    val vip: StartUpJumpInfo?,
    val vipCenter: StartUpJumpInfo?,
    val song: StartUpJumpInfo?,
    val album: StartUpJumpInfo?,
    val supervip: StartUpJumpInfo?,
    val tsvip: StartUpJumpInfo?,
    val freeModeInfoPollTime: Int,
    val supportHires: Boolean,
    val supportZP: Boolean,
    val supportDb: Boolean,
    val animationFrequency: Int,
    val showZpIcon: Boolean,
    val showDolbyIcon: Boolean,
    val qualityPayInfo: QualityPayInfo?,
    val downloadNoEnough: DownloadNoCodeInfo?,
    val qq: String?
) {
    companion object StartUpConfigParser {

        fun parse(content: String?): StartUpConfig? {
            // Null or empty text returns null before the JSON parser is touched.
            if (content.isNullOrEmpty()) {
                return null
            }
            // Text that is not a JSON object throws JSONException out of parse instead of
            // returning null.
            val jsonObject = JSONObject(content)
            val freeModeInfoPollTime = jsonObject.optInt("freeModeInfoPollTime")
            // Without a "pay" object the whole config is rejected, even when the top-level keys
            // are present.
            val payObject = jsonObject.optJSONObject("pay") ?: return null
            // optString never returns null, so qq is non-null whenever parse succeeds.
            val qq = jsonObject.optString("contact")
            val qualityPayInfo = QualityPayInfo.parse(payObject.optJSONObject("quality"))
            val noLoginPayInfo = NoLoginPayInfo.parse(payObject.optJSONObject("noLoginPayInfo"))
            val downloadNoEnough = DownloadNoCodeInfo.parse(payObject.optJSONObject("download"))
            val vip = StartUpJumpInfo.parse(payObject.optJSONObject("vip"))
            val song = StartUpJumpInfo.parse(payObject.optJSONObject("song"))
            val album = StartUpJumpInfo.parse(payObject.optJSONObject("album"))
            val supervip = StartUpJumpInfo.parse(payObject.optJSONObject("supervip"))
            val tsvip = StartUpJumpInfo.parse(payObject.optJSONObject("tsvip"))
            val vipCenter = StartUpJumpInfo.parse(payObject.optJSONObject("vipCenter"))
            val supportHires = payObject.optBoolean("supportHires")
            val supportZP = payObject.optBoolean("supportZP")
            val supportDb = payObject.optBoolean("supportDb")
            val animationFrequency = payObject.optInt("animationFrequency")
            val showZpIcon = payObject.optBoolean("showZpIcon")
            val showDolbyIcon = payObject.optBoolean("showDolbyIcon")
            // Arguments are positional and follow the constructor order, not the order they were
            // read; for example, vipCenter is read last among the jump infos but passed third.
            return StartUpConfig(noLoginPayInfo, vip, vipCenter, song, album, supervip, tsvip, freeModeInfoPollTime, supportHires, supportZP, supportDb,animationFrequency, showZpIcon,showDolbyIcon,qualityPayInfo,downloadNoEnough,qq)
        }
    }
}
