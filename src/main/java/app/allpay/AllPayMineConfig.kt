/*
 * Reads one mine-page entry from JSON: text, desc, plain and deep variants of the icon, code and
 * background URLs, a nested click and vip info, and a pay-icon flag. Parse rejects entries with
 * nothing visible to show.
 */
package app.allpay

import org.json.JSONObject

data class AllPayMineConfig(
    val iconUrl: String?,
    val deepIconUrl: String?,
    val text: String?,
    val desc: String?,
    val click: AllPayClick?,
    val vipInfo: PayVipInfo?,
    val showPayIcon: Boolean,
    val codeUrl: String?,
    val deepCodeUrl: String?,
    val bgUrl: String?,
    val deepBgUrl: String?,
) : AllPayBaseConfig() {
    companion object Parser {
        fun parse(json: JSONObject?): AllPayMineConfig? {
            if (json == null) {
                return null
            }
            val iconUrl = json.optString("iconUrl")
            val deepIconUrl = json.optString("deepIconUrl")
            val text = json.optString("text")
            val desc = json.optString("desc")
            // Null when click is absent or has no type; a bad click does not reject the whole
            // entry.
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            val vipInfo = PayVipInfo.parse(json.optJSONObject("vipInfo"))
            val codeUrl = json.optString("codeUrl")
            val deepCodeUrl = json.optString("deepCodeUrl")
            val bgUrl = json.optString("bgUrl")
            val deepBgUrl = json.optString("deepBgUrl")
            // Becomes true only when the value is exactly 1; a missing key or any other number
            // gives false.
            val showPayIcon = json.optInt("showPayIcon")
            // Nothing to show when icons, text, desc and vip info are all missing.
            if ((iconUrl == null || iconUrl.isEmpty()) && (deepIconUrl == null || deepIconUrl.isEmpty()) && (text == null || text.isEmpty()) && (desc == null || desc.isEmpty()) && vipInfo == null) {
                return null
            }
            return AllPayMineConfig(iconUrl = iconUrl, deepIconUrl = deepIconUrl, text = text, desc = desc, click = click, vipInfo = vipInfo, showPayIcon = showPayIcon == 1, codeUrl = codeUrl, deepCodeUrl = deepCodeUrl, bgUrl = bgUrl, deepBgUrl = deepBgUrl)
        }
    }
}
