/*
 * Carries display texts and image URLs parsed from a JSON object. parse returns null for a null
 * object, or when all four of desc, subDesc, iconUrl and bgUrl are empty. equals and hashCode
 * cover all six fields.
 */
package app.allpay

import org.json.JSONObject

class PayVipInfo(
    val desc: String?,
    val subDesc: String?,
    val iconUrl: String?,
    val deepIconUrl: String?,
    val deepBgUrl: String?,
    val bgUrl: String?
) : AllPayBaseConfig() {
    /**
     * All six fields take part, matching the fields mixed in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayVipInfo) return false

        if (desc != other.desc) return false
        if (subDesc != other.subDesc) return false
        if (iconUrl != other.iconUrl) return false
        if (deepIconUrl != other.deepIconUrl) return false
        if (deepBgUrl != other.deepBgUrl) return false
        if (bgUrl != other.bgUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = desc?.hashCode() ?: 0
        result = 31 * result + (subDesc?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (deepIconUrl?.hashCode() ?: 0)
        result = 31 * result + (deepBgUrl?.hashCode() ?: 0)
        result = 31 * result + (bgUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PayVipInfo(desc=$desc, subDesc=$subDesc, iconUrl=$iconUrl, deepIconUrl=$deepIconUrl, deepBgUrl=$deepBgUrl, bgUrl=$bgUrl)"
    }

    companion object {
        fun parse(json: JSONObject?): PayVipInfo? {
            if (null == json) {
                return null
            }

            // optString returns an empty string for absent keys, so fields built through parse are
            // never null.
            val desc = json.optString("desc")
            val subDesc = json.optString("subDesc")
            val iconUrl = json.optString("iconUrl")
            val bgUrl = json.optString("bgUrl")
            val deepBgUrl = json.optString("deepBgUrl")
            val deepIconUrl = json.optString("deepIconUrl")

            // deepBgUrl and deepIconUrl are not checked here; for example, an object holding only
            // deepIconUrl gives null.
            if (desc.isNullOrEmpty() && subDesc.isNullOrEmpty() && iconUrl.isNullOrEmpty() && bgUrl.isNullOrEmpty()) {
                return null
            }

            // Named arguments keep each value on the right parameter even though the order differs
            // from the constructor.
            return PayVipInfo(
                desc = desc,
                subDesc = subDesc,
                iconUrl = iconUrl,
                bgUrl = bgUrl,
                deepBgUrl = deepBgUrl,
                deepIconUrl = deepIconUrl
            )
        }
    }
}
