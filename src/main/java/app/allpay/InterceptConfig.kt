/*
 * Reads intercept display settings and two click objects, click and autoClick, from JSON into a
 * value type with field-wise equals and hashCode.
 */
package app.allpay

import org.json.JSONObject

class InterceptConfig(
    val autoHide: Boolean,
    val hideTime: Int,
    val frequency: Int,
    val maxShowNum: Int,
    val click: AllPayClick?,
    val autoClick:AllPayClick?
):AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?):InterceptConfig? {
            if(json == null)return null
            // Missing keys read as false for autoHide and 0 for each integer, so an empty object
            // parses without error.
            val autoHide = json.optBoolean("autoHide")
            val hideTime = json.optInt("hideTime")
            val frequency = json.optInt("frequency")
            val maxShowNum = json.optInt("maxShowNum")
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            val autoClick = AllPayClick.fromJson(json.optJSONObject("autoClick"))
            return InterceptConfig(autoHide, hideTime, frequency, maxShowNum, click, autoClick)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InterceptConfig) return false

        if (autoHide != other.autoHide) return false
        if (hideTime != other.hideTime) return false
        if (frequency != other.frequency) return false
        if (maxShowNum != other.maxShowNum) return false
        if (click != other.click) return false
        if (autoClick != other.autoClick) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked example: autoHide true, hideTime 3, frequency 2, maxShowNum 0 and both clicks
        // null give 1, 34, 1056, 32736, 1014816, then 31459296; larger values simply wrap on
        // overflow.
        var result = if (autoHide) 1 else 0
        result = 31 * result + hideTime
        result = 31 * result + frequency
        result = 31 * result + maxShowNum
        result = 31 * result + (click?.hashCode() ?: 0)
        result = 31 * result + (autoClick?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label is AllPayPlayInterceptConfig, not the class name.
        return "AllPayPlayInterceptConfig(autoHide=$autoHide, hideTime=$hideTime, frequency=$frequency, maxShowNum=$maxShowNum, click=$click, autoClick=$autoClick)"
    }


}
