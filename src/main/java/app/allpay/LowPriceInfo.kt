/*
 * Wraps a single price string read from JSON text. parse returns null for null or empty text and
 * for text that fails to parse, logging the failure instead of throwing.
 */
package app.allpay

import org.json.JSONObject
import logging.Logger2

class LowPriceInfo(val price : String?) : AllPayBaseConfig() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LowPriceInfo) return false

        if (price != other.price) return false

        return true
    }

    override fun hashCode(): Int {
        return price?.hashCode() ?: 0
    }


    override fun toString(): String {
        return "LowPriceInfo(price=$price)"
    }

    companion object {
        private const val TAG = "LowPriceInfo"

        fun parse(text: String?): LowPriceInfo? {
            if (text == null || text.isEmpty()) {
                return null
            }

            // Any Throwable, such as one from malformed JSON, is logged at info level and falls
            // through to the null return.
            try {
                val json = JSONObject(text)
                // The price is read from the "vip_17" key; a missing key yields an empty string
                // rather than null.
                return LowPriceInfo(
                    price = json.optString("vip_17"),
                )
            } catch (e: Throwable) {
                Logger2.i(TAG, "fromString error: $e")
            }

            return null
        }
    }

}
