/*
 * Builds one child entry of a bottom config from JSON and gives it value equality over its four
 * fields, so two parses of the same JSON compare equal as long as their click objects do.
 */
package app.allpay

import org.json.JSONObject

class BottomChildConfig(
    val icon: String?,
    val text: String?,
    val textClick: String?,
    val click: AllPayClick?
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): BottomChildConfig? {
            if (json == null) return null
            val icon = json.optString("icon")
            val text = json.optString("text")
            // The textClick field is filled from the JSON key clickText, not textClick.
            val textClick = json.optString("clickText")
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            return BottomChildConfig(
                icon,
                text,
                textClick,
                click
            )
        }
    }

    /**
     * Equality and hashCode use the same four fields in the same order, so both must change
     * together when a field is added.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomChildConfig) return false

        if (icon != other.icon) return false
        if (text != other.text) return false
        if (textClick != other.textClick) return false
        if (click != other.click) return false

        return true
    }

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (textClick?.hashCode() ?: 0)
        result = 31 * result + (click?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label is AllPayPlayingBottomChildConfig rather than the class name, so log
        // searches should use that label.
        return "AllPayPlayingBottomChildConfig(icon=$icon, text=$text, textClick=$textClick, click=$click)"
    }


}
