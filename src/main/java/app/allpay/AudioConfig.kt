/*
 * Turns a JSON object into audio settings, with org.json defaults for missing keys; no equals is
 * overridden, so two instances compare by identity.
 */
package app.allpay

import org.json.JSONObject

class AudioConfig(
    val audioUrl: String?,
    val bgAudioUrl: String?,
    val hideTime: Int,
    val autoHide: Boolean,
    val click: AllPayClick?
) {

    companion object {
        /**
         * A null object yields null rather than a config filled with defaults.
         */
        fun fromJson(json: JSONObject?): AudioConfig? {
            if (json == null) return null
            val audioUrl = json.optString("audioUrl")
            val bgAudioUrl = json.optString("bgAudioUrl")
            val hideTime = json.optInt("hideTime")
            val autoHide = json.optBoolean("autoHide")
            val click = AllPayClick.fromJson(json.optJSONObject("click"))
            return AudioConfig(audioUrl, bgAudioUrl, hideTime, autoHide, click)
        }
    }
}
