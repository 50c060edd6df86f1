/*
 * Parses the dataList array of bottom configs into a list, and delegates equality and hashing to
 * that list.
 */
package app.allpay

import org.json.JSONObject

class BottomListConfig(
    val dataList: List<BottomConfig>?
) : AllPayBaseConfig() {
    companion object {
        fun fromJson(json: JSONObject?): BottomListConfig? {
            if (json == null) return null
            val jsonArray = json.optJSONArray("dataList")
            // An absent or empty array leaves dataList null, never an empty list; elements that
            // are not JSON objects are skipped, so [{...}, 5, {...}] yields two entries and an
            // array holding only non-objects yields an empty list.
            return BottomListConfig(jsonArray?.let {
                if (it.length() > 0) it else null
            }?.let {
                val list = ArrayList<BottomConfig>()
                for (i in 0 until it.length()) {
                    BottomConfig.fromJson(it.optJSONObject(i))?.let {
                        list.add(it)
                    }
                }
                list
            })
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomListConfig) return false
        if (dataList != other.dataList) return false
        return true
    }

    override fun hashCode(): Int {
        return dataList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AllPayPlayingBottomListConfig(dataList=$dataList)"
    }


}
