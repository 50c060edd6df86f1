/*
 * Tracks paging state for loading more tracks of one album and round-trips it through JSON.
 * toJsonObject writes the album id under "info" plus the base paging fields, and fromJson rebuilds
 * a bare AlbumInfo that holds only that id.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import cn.zenrevik.base.bean.quku.AlbumInfo
import org.json.JSONObject

class AlbumLoader : LoadMoreBase() {

    override val type: String
        get() = "album"
    var album: AlbumInfo? = null

    override fun toJsonObject(obj: JSONObject): JSONObject {
        // With no album, nothing is written into obj and a new empty object is returned.
        return album?.let{
            val infoJson = JSONObject()
            infoJson.put("id", it.id)
            obj.put("info", infoJson)
            super.toJsonObject(obj)
        }?:JSONObject()
    }

    override fun hasItem(): Boolean {
        return album != null
    }

    companion object{
        fun fromJson(obj: JSONObject): AlbumLoader? {
            val infoJson = obj.optJSONObject("info") ?: return null
            val id = infoJson.optString("id", "")
            // A missing or blank id rejects the entry, so its saved paging fields are not restored
            // either.
            if (id.isNullOrBlank()) {
                return null
            }
            val ret = AlbumInfo()
            ret.setId(id)
            return AlbumLoader().apply {
                album = ret
                readFrom(obj, this)
            }
        }
    }

}
