/*
 * Holds one song-list entry parsed from JSON: three strings read with optString and a click parsed
 * from the nested click object, compared by value over all four.
 */
package app.allpay

import org.json.JSONObject

class SongListConfig(
    val clickText: String?,
    val text: String?,
    val icon: String?,
    val click: AllPayClick?
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): SongListConfig? {
            if(json == null) return null

            // Arguments are positional: clickText, text, icon, then click, matching the
            // constructor order; swapping two reads would compile and silently mix up strings,
            // because all three have the type String?.
            return SongListConfig(json.optString("clickText"),
                json.optString("text"),json.optString("icon"), AllPayClick.fromJson(json.optJSONObject("click")))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SongListConfig) return false

        if (clickText != other.clickText) return false
        if (text != other.text) return false
        if (icon != other.icon) return false
        if (click != other.click) return false

        return true
    }

    override fun hashCode(): Int {
        var result = clickText?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (click?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllPaySongListConfig(clickText=$clickText, text=$text, icon=$icon, click=$click)"
    }

}
