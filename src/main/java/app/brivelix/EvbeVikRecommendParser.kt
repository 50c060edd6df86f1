/*
 * Parses recommended albums from albumlist into a KwList whose total is the top-level total field.
 * The KwList is attached to the response before the array check, so a missing albumlist returns it
 * empty.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject
import java.util.ArrayList

class EvbeVikRecommendParser : AbstractJsonParser<KwList<EvbeVikAlbumInfo>>() {
    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val response = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()
        val kwList=KwList(ArrayList<EvbeVikAlbumInfo>())
        kwList.total = jsonObject.optInt("total")
        response.data=kwList
        val jsonArray = jsonObject.optJSONArray("albumlist") ?: return response

        //遍历所有数据子数据
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i) ?: continue
            val info = EvbeVikAlbumInfo().apply {
                setListenCount(item.optLong("artistid"))
                artist = item.optString("artist")
                picUrl = item.optString("img")
                desc = item.optString("info")
                setId(item.optLong("id").toString())
                sortOrder = item.optInt("musiccnt")
                publishTime = item.optLong("listencnt")
                // summary is the info text with every literal <br> removed, while desc keeps it;
                // for example, "a<br>b" gives desc "a<br>b" and summary "ab".
                summary = item.optString("info").replace("<br>", "")
                name = item.optString("name")
                // score is read as an int, so a fractional value such as 4.5 becomes 4 before it
                // turns into a Float.
                score = item.optInt("score").toFloat()
            }
            kwList.list.add(info)
        }

        return response
    }
}
