/*
 * Reads the top entry settings from JSON: icon URLs, first-entry and Nth-entry texts, hide timing,
 * a click and a show limit. Equality and hashing cover all ten fields, so any field added must be
 * wired into fromJson, equals, hashCode and toString together.
 */
package app.allpay

import org.json.JSONObject

class TopConfig(
    //入口icon裸露【 可配】
    val iconUrl: String?,

    //入口icon深层【 可配】
    val deepIconUrl: String?,
    //首次提示语出现条件【 可配】
    val firstEnterShow:Boolean?,
    //第N次出现【 可配】
    val provicy: Int,
    //首次显示文案【 可配】
    val firstEnterText: String?,
    //第N次显示文案【 可配】
    val provicyEnterText: String?,
    //文案是否自动隐藏
    val autohide: Boolean,
    //自动隐藏时间
    val hideTime: Long,
    //文案跳转【 可配】
    val click: AllPayClick?,

    val maxShowNum: Int,
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): TopConfig? {
            if (json == null) return null
            // iconUrl is read from the JSON key iconUlr; a payload must use that exact key for the
            // icon to be set.
            val iconUlr = json.optString("iconUlr")
            val deepIconUrl = json.optString("deepIconUrl")
            // firstEnterShow is nullable, but optBoolean always returns true or false, so a parsed
            // value is never null.
            val firstEnterShow = json.optBoolean("firstEnterShow")
            val provicy = json.optInt("provicy")
            val firstEnterText = json.optString("firstEnterText")
            val provicyEnterText = json.optString("provicyEnterText")
            val autohide = json.optBoolean("autohide")
            // hideTime is read as a Long, unlike the Int hide times in the other configs; a
            // missing key gives 0.
            val hideTime = json.optLong("hideTime")
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            val maxShowNum = json.optInt("maxShowNum")
            // Arguments are positional, and several neighbours share a type (firstEnterText and
            // provicyEnterText, provicy and maxShowNum), so reordering them would compile but swap
            // values.
            return TopConfig(iconUlr, deepIconUrl, firstEnterShow, provicy, firstEnterText, provicyEnterText, autohide, hideTime, click, maxShowNum)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopConfig) return false

        if (iconUrl != other.iconUrl) return false
        if (deepIconUrl != other.deepIconUrl) return false
        if (firstEnterShow != other.firstEnterShow) return false
        if (provicy != other.provicy) return false
        if (firstEnterText != other.firstEnterText) return false
        if (provicyEnterText != other.provicyEnterText) return false
        if (autohide != other.autohide) return false
        if (hideTime != other.hideTime) return false
        if (click != other.click) return false
        if (maxShowNum != other.maxShowNum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconUrl?.hashCode() ?: 0
        result = 31 * result + (deepIconUrl?.hashCode() ?: 0)
        result = 31 * result + (firstEnterShow?.hashCode() ?: 0)
        result = 31 * result + provicy
        result = 31 * result + (firstEnterText?.hashCode() ?: 0)
        result = 31 * result + (provicyEnterText?.hashCode() ?: 0)
        result = 31 * result + (if (autohide) 1 else 0)
        // Long.hashCode xors the high and low 32 bits, so a hideTime of 3000 contributes 3000.
        result = 31 * result + hideTime.hashCode()
        result = 31 * result + (click?.hashCode() ?: 0)
        result = 31 * result + maxShowNum

        return result
    }

    override fun toString(): String {
        return "AllPayPlayingTopConfig(iconUlr=$iconUrl, deepIconUrl=$deepIconUrl, firstEnterShow=$firstEnterShow, provicy=$provicy, firstEnterText=$firstEnterText, provicyEnterText=$provicyEnterText, autohide=$autohide, hideTime=$hideTime, click=$click, maxShowNum=$maxShowNum)"
    }

}
