/*
 * Maps each song object under "songs" to a LayoutMargins keyed by the song's own "id". The id goes
 * to offset, and the info flags playable, downable, playright and downright go to the start, end,
 * top and bottom margins.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model3.LayoutMargins
import app.model.ResponseResult
import org.json.JSONObject

internal class SongMapParser : JsonResponseParser<Map<Long, LayoutMargins>>() {
    override fun parseJson(json: JSONObject): ResponseResult<Map<Long, LayoutMargins>> {
        val result = CodeMessageResult<Map<Long, LayoutMargins>>()

        val songObj = json.optJSONObject("songs")

        if(songObj == null || songObj.length() == 0) {
            result.data = emptyMap()
            return  result
        }

        // The outer keys are only used to reach each song. Songs without an object value or an
        // "info" object are skipped, and a missing id reads as 0. If two songs share an id, only
        // the one visited last stays in the map.
        val keys = songObj.keys()
        val map = hashMapOf<Long, LayoutMargins>()
        while (keys.hasNext()) {
            val key = keys.next()
            val song = songObj.optJSONObject(key) ?: continue
            val info = song.optJSONObject("info") ?: continue

            val id = song.optLong("id")
            val playable = info.optInt("playable")
            val downable = info.optInt("downable")
            val playright = info.optInt("playright")
            val downright = info.optInt("downright")
            val policytype = info.optInt("policytype")

            map[(id)] = LayoutMargins().apply {
                offset = id
                startMargin = playable
                endMargin = downable
                topMargin = playright
                bottomMargin = downright
            }
        }
        result.data = map
        return result
    }
}
