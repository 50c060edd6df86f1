package app.brivelix

import app.model.ResponseResult
import app.model4.EventRecord
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import org.json.JSONObject

/**
 * Parser of an album's song page (the URL that `EventRecord` builds): songs in data.list and the
 * total in data.total, read as the other song-list pages are.
 */
class EvbeVikEventParser(private val request: EventRecord) : JsonResponseParser<KwList<Music>>() {

    override fun parseJson(json: JSONObject): ResponseResult<KwList<Music>> = MusicListParser2().parseJson(json)
}
