/*
 * Parses play-bar settings from JSON, including a list of guide texts built by the guide-text
 * parser, and compares instances field by field. autoHide is declared nullable, but parsing always
 * supplies true or false, so null appears only when the constructor is called directly.
 */
package app.allpay

import org.json.JSONObject

class PlayBarConfig(
    val maxShowNum: Int,
    val clickText: String?,
    val autoHide: Boolean?,
    val hideTime: Int,
    val frequency: Int,
    val guideText: List<TopGuideText>?,
    val click: AllPayClick?
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): PlayBarConfig? {
            if (json == null) return null
            val maxShowNum = json.optInt("maxShowNum")
            val clickText = json.optString("clickText")
            val autoHide = json.optBoolean("autoHide")
            val hideTime = json.optInt("hideTime")
            val frequency = json.optInt("frequency")
            // guideText becomes null for an absent or empty array; non-object elements are
            // dropped, so an array with three objects and one number yields three entries in array
            // order.
            val guideText = json.optJSONArray("guideText")?.let {
                if (it.length() > 0) it else null
            }?.let {
                val list = ArrayList<TopGuideText>()
                for (i in 0 until it.length()) {
                    TopGuideText.fromJson(it.optJSONObject(i))?.let {
                        list.add(it)
                    }
                }
                list
            }
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            return PlayBarConfig(
                maxShowNum,
                clickText,
                autoHide,
                hideTime,
                frequency,
                guideText,
                click
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayBarConfig) return false

        if (maxShowNum != other.maxShowNum) return false
        if (clickText != other.clickText) return false
        if (autoHide != other.autoHide) return false
        if (hideTime != other.hideTime) return false
        if (frequency != other.frequency) return false
        // guideText is compared as a list, so the same guide texts in a different order make two
        // configs unequal.
        if (guideText != other.guideText) return false
        if (click != other.click) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maxShowNum
        result = 31 * result + (clickText?.hashCode() ?: 0)
        // autoHide contributes Boolean.hashCode, which is 1231 for true and 1237 for false, or 0
        // when null; InterceptConfig uses 1 and 0 instead, so the schemes differ between classes.
        result = 31 * result + (autoHide?.hashCode() ?: 0)
        result = 31 * result + hideTime
        result = 31 * result + frequency
        result = 31 * result + (guideText?.hashCode() ?: 0)
        result = 31 * result + (click?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllPayPlayBarConfig(" +
                "maxShowNum=$maxShowNum, " +
                "clickText=$clickText, " +
                "autoHide=$autoHide, " +
                "hideTime=$hideTime, " +
                "frequency=$frequency, " +
                "guideText=$guideText, " +
                "click=$click" +
                ")"
    }
}
