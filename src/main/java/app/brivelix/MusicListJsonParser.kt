/*
 * Parses songs from data.child through EvbeVikAlbumParser.parseMusicSecondary and keeps only those
 * with a positive rid. A KwList is set as data before any check. When data or child is missing, it
 * returns with the raw JSON in tag and no songs.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import org.json.JSONObject
import java.util.ArrayList

class MusicListJsonParser : DataJsonParser<KwList<Music>?>() {

    override fun parseData(json: JSONObject): ResponseResult<KwList<Music>?> {
        val response: ResponseResult<KwList<Music>?> = CodeMessageResult()
        val musicList = ArrayList<Music>()
        response.data = KwList(musicList)

        val childArray = json.optJSONObject("data")?.optJSONArray("child") ?: run {
            response.tag = json.toString()
            return response
        }
        (response.data as? KwList)?.let {
            (it as KwList<*>).total = json.optJSONObject("data")?.optInt("total") ?: 0
        }

        //遍历所有数据
        for (i in 0 until childArray.length()) {
            val jsonMusic = childArray.optJSONObject(i) ?: continue
            val music: Music = EvbeVikAlbumParser.parseMusicSecondary(jsonMusic) ?: continue
            // Entries that fail to parse or have a rid of 0 or less are dropped.
            if (music.rid <= 0) continue
            musicList.add(music)
        }
        return response
    }

}
