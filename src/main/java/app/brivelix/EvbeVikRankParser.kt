/*
 * Turns data.rankDataList into a KwList of albums whose total is data.total, or 0 when data is
 * missing. A missing array gives a KwList over Collections.emptyList, which rejects additions. The
 * normal path wraps a fresh ArrayList instead. Non-object entries are skipped.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class EvbeVikRankParser : AbstractJsonParser<KwList<EvbeVikAlbumInfo>?>() {
    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>?> {
        val array: JSONArray?
        val data = jsonObject.optJSONObject("data")
        array = data?.optJSONArray("rankDataList")
        val total = data?.optInt("total") ?: 0
        if (array == null) {
            val response = CodeMessageResult<KwList<EvbeVikAlbumInfo>?>()
            val albumList = KwList(Collections.emptyList<EvbeVikAlbumInfo>())
            albumList.total = total
            response.data = albumList
            return response
        }
        val albumList = ArrayList<EvbeVikAlbumInfo>()
        for (i in 0 until array.length()) {
            // This local data shadows the outer data object for the rest of the loop body.
            val data = array.optJSONObject(i) ?: continue
            val item = EvbeVikAlbumInfo().apply {
                setId(data.optLong("id").toString())
                name = data.optString("albumName")
                title = data.optString("albumTitle")
                picUrl = data.optString("albumImg")
                // playCnt is read with optInt and widened to Long, so publishTime holds the play
                // count.
                publishTime = data.optInt("playCnt").toLong()
                sortOrder = data.optInt("songNum")
                subtitle5=data.optString("superScriptImg")
            }
            albumList.add(item)
        }
        val response = CodeMessageResult<KwList<EvbeVikAlbumInfo>?>()
        val kwList = KwList(albumList)
        kwList.total = total
        response.data = kwList
        return response
    }
}
