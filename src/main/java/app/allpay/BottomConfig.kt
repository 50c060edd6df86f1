/*
 * Parses a bottom config from JSON, including a nested child entry under the key freeInfo, and
 * compares instances by value over all five fields.
 */
package app.allpay

import org.json.JSONObject

class BottomConfig(
    val icon: String?,
    val text: String?,
    val textClick: String?,
    val click: AllPayClick?,
    val freeConfig: BottomChildConfig?
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): BottomConfig? {
            if (json == null) return null
            val icon = json.optString("icon")
            val text = json.optString("text")
            // Same key mapping as the child entry: textClick comes from clickText.
            val textClick = json.optString("clickText")
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            // A missing or non-object freeInfo gives a null freeConfig, because optJSONObject then
            // returns null and the child parser returns null on null input.
            val freeConfig = BottomChildConfig.fromJson(json.optJSONObject("freeInfo"))
            return BottomConfig(
                icon,
                text,
                textClick,
                click,
                freeConfig
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomConfig) return false

        if (icon != other.icon) return false
        if (text != other.text) return false
        if (textClick != other.textClick) return false
        if (click != other.click) return false
        if (freeConfig != other.freeConfig) return false

        return true
    }

    /**
     * Folds each field in with the factor 31, with null counting as 0; freeConfig contributes its
     * own hash, so a change inside the nested entry also changes this hash.
     */
    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (textClick?.hashCode() ?: 0)
        result = 31 * result + (click?.hashCode() ?: 0)
        result = 31 * result + (freeConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllPayPlayingBottomConfig(icon=$icon, text=$text, textClick=$textClick, " +
                "click=$click, freeConfig=$freeConfig)"
    }


}
