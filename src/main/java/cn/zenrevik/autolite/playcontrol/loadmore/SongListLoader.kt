/*
 * Holds paging state for loading more songs of one song list. It saves the list id under "info"
 * plus the base fields, and fromJson restores a bare SongListInfo that holds only that id.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject

/**
 * 播放列表歌列表
 */
class SongListLoader : LoadMoreBase() {

    override val type: String
        get() = "songList"
    var songList: SongListInfo? = null

    override fun toJsonObject(obj: JSONObject): JSONObject {
        // Without a song list, obj stays unchanged and a new empty object is returned, so no
        // paging state is saved.
        return songList?.let{
            val infoJson = JSONObject()
            infoJson.put("id", it.id)
            obj.put("info", infoJson)
            super.toJsonObject(obj)
        }?:JSONObject()
    }

    /**
     * The copy shares the same SongListInfo reference, and copyInto copies the paging fields.
     */
    fun copy(): SongListLoader {
        return copyInto(SongListLoader()).apply {
            songList = this@SongListLoader.songList
        }
    }

    override fun hasItem(): Boolean{
        return songList != null
    }

    companion object{
        fun fromJson(obj: JSONObject): SongListLoader? {
            val infoJson = obj.optJSONObject("info") ?: return null
            val id = infoJson.optString("id", "")
            // A missing or blank id rejects the whole entry, paging fields included.
            if (id.isNullOrBlank()) {
                return null
            }
            val ret = SongListInfo()
            ret.setId(id)
            return SongListLoader().apply {
                songList = ret
                readFrom(obj, this)
            }
        }
    }

}
