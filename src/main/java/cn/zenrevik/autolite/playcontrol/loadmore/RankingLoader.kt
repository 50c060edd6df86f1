/*
 * Holds paging state for one ranking, identified by a numeric id. It saves the id under "info"
 * plus the base fields, and fromJson restores both.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import org.json.JSONObject

class RankingLoader: LoadMoreBase() {

    override val type: String
        get() = "ranking"
    var rankingId: Long? = null

    override fun toJsonObject(obj: JSONObject): JSONObject {
        // A null rankingId leaves obj unchanged and yields a new empty object.
        return rankingId?.let{ id ->
            val infoJson = JSONObject()
            infoJson.put("id", id)
            obj.put("info", infoJson)
            super.toJsonObject(obj)
        }?: JSONObject()
    }

    fun copy(): RankingLoader {
        // The copy gets the same rankingId, and copyInto copies the paging fields.
        return copyInto(RankingLoader()).apply {
            rankingId = this@RankingLoader.rankingId
        }
    }

    override fun hasItem(): Boolean{
        return rankingId != null
    }

    companion object{
        fun fromJson(obj: JSONObject): RankingLoader? {
            val infoJson = obj.optJSONObject("info") ?: return null
            val id = infoJson.optLong("id", -1)
            // -1 is the default for a missing id, so a missing id, a non-numeric one or a stored
            // -1 all return null.
            if (id == -1L) {
                return null
            }

            return RankingLoader().apply {
                rankingId = id
                readFrom(obj, this)
            }
        }
    }

}
