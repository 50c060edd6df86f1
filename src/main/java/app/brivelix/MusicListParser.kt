/*
 * Parses songs from a top-level child array through EvbeVikAlbumParser.parseMusic into a KwList of
 * Music. It keeps only songs with a positive rid and takes total from the top-level total. A
 * missing child array returns with no songs and the raw JSON in tag.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import org.json.JSONObject
import java.util.ArrayList

class MusicListParser : AbstractJsonParser<KwList<Music>>() {
    init {
        setEnabled(true)
    }

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<Music>> {
        val response: ResponseResult<KwList<Music>> = CodeMessageResult()
        val musicList = ArrayList<Music>()
        response.data = KwList(musicList)

        val childArray = jsonObject.optJSONArray("child") ?: run {
            response.tag = jsonObject.toString()
            return response
        }
        (response.data as? KwList)?.let {
            (it as KwList<*>).total = jsonObject.optInt("total", 0)
        }

        //遍历所有数据
        for (i in 0 until childArray.length()) {
            val jsonMusic = childArray.optJSONObject(i) ?: continue
            val music: Music = EvbeVikAlbumParser.parseMusic(jsonMusic) ?: continue
            // Songs that fail to parse or have a rid of 0 or less are left out, so the list can be
            // shorter than total.
            if (music.rid <= 0) continue
            musicList.add(music)
        }
        return response
    }
}
