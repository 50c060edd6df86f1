/*
 * Parses one guide text, a minNum, a maxNum and a text, used as list elements by the play-bar
 * config; equality covers all three fields.
 */
package app.allpay

import org.json.JSONObject

class TopGuideText(
    val minNum: Int,
    val maxNum: Int,
    val text: String
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): TopGuideText? {
            if (json == null) return null
            val minNum: Int = json.optInt("minNum")
            val maxNum: Int = json.optInt("maxNum")
            val text: String = json.optString("text")
            return TopGuideText(
                minNum,
                maxNum,
                text
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopGuideText) return false

        if (minNum != other.minNum) return false
        if (maxNum != other.maxNum) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Worked example: minNum 1, maxNum 5 and text "a" give 1, then 36, then 1116 + 97 = 1213. text
     * is non-null, so its hash needs no null check; optString never returns null.
     */
    override fun hashCode(): Int {
        var result = minNum
        result = 31 * result + maxNum
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "AllPayPlayingTopGuideText(minNum=$minNum, maxNum=$maxNum, text=$text)"
    }


}
