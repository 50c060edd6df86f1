/*
 * Holds paging state for loading more of one artist's items and saves it to JSON as the artist id
 * under "info" plus the base fields. fromJson restores a bare ArtistInfo that holds only that id.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import cn.zenrevik.base.bean.quku.ArtistInfo
import org.json.JSONObject

class ArtistLoader : LoadMoreBase() {

    override val type: String
        get() = "artist"
    var artist: ArtistInfo? = null

    override fun toJsonObject(obj: JSONObject): JSONObject {
        // A null artist leaves obj unchanged and yields a new empty object.
        return artist?.let {
            val infoJson = JSONObject()
            infoJson.put("id", it.id)
            obj.put("info", infoJson)
            super.toJsonObject(obj)
        }?:JSONObject()
    }

    /**
     * The copy shares the same ArtistInfo reference, while copyInto copies the paging fields.
     */
    fun copy(): ArtistLoader {
        return copyInto(ArtistLoader()).apply {
            artist = this@ArtistLoader.artist
        }
    }

    override fun hasItem(): Boolean{
        return artist!=null
    }

    companion object{
        fun fromJson(obj: JSONObject): ArtistLoader? {
            val infoJson = obj.optJSONObject("info") ?: return null
            val id = infoJson.optString("id", "")
            if (id.isNullOrBlank()) {
                return null
            }
            val ret = ArtistInfo()
            ret.setId(id)
            return ArtistLoader().apply {
                artist = ret
                readFrom(obj, this)
            }
        }
    }

}
