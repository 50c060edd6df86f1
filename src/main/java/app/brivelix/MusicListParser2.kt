/*
 * Parses a page of songs. Music objects from "data"."list" go through
 * EvbeVikAlbumParser.parseMusicSecondary into a KwList, and the list's total is taken from
 * "data"."total" rather than from the number of songs kept.
 */
package app.brivelix

import api.v2.CodeMessageResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import java.util.Collections
import app.model.ResponseResult
import org.json.JSONArray
import org.json.JSONObject

internal class MusicListParser2 : JsonResponseParser<KwList<Music>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<Music>> {

        val data = jsonObject.optJSONObject("data")

        val musicsArr: JSONArray? = data?.optJSONArray("list")
        // The total is read before the list check so that even an empty result reports it; with no
        // "data" object it is 0.
        val totalCount: Int = data?.optInt("total") ?: 0

        // A missing list is not treated as an error: the result keeps its default code and holds
        // an empty KwList.
        if(musicsArr == null) {
            val result = CodeMessageResult<KwList<Music>>()

            result.data = KwList<Music>(Collections.emptyList()).apply {
                setTotal(totalCount)
            }
            return result
        }

        val musics = ArrayList<Music>()
        val count = musicsArr.length()

        for (j in 0 until count) {
            val musicObj = musicsArr.optJSONObject(j) ?: continue
            // Non-object entries and songs parseMusicSecondary rejects are skipped, so the list size can
            // fall below the total.
            val commonMusic = EvbeVikAlbumParser.parseMusicSecondary(musicObj) ?: continue
            musics.add(commonMusic)
        }

        val result = CodeMessageResult<KwList<Music>>()

        result.data = KwList<Music>(musics).apply {
            setTotal(totalCount)
        }
        return result
    }
}
