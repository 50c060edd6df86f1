/*
 * Parses a collection from data.list into a KwList of albums. The total comes from data.total, or
 * is 0 when data is missing. Without a list array, the empty KwList is still returned as data.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject
import java.util.ArrayList

class EvbeVikCollectionParser : AbstractJsonParser<KwList<EvbeVikAlbumInfo>>() {
    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val albumList= KwList(ArrayList<EvbeVikAlbumInfo>())
        val response = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()
        val dataObj=jsonObject.optJSONObject("data")
        albumList.total=dataObj?.optInt("total") ?: 0
        val jsonArray = dataObj?.optJSONArray("list") ?: run {
            response.data = albumList
            return response
        }

        //遍历所有数据子数据
        for (i in 0 until jsonArray.length()) {
            val dataItem = jsonArray.optJSONObject(i) ?: continue
            val item = EvbeVikAlbumInfo().apply {
                setId(dataItem.optString("id"))
                name = dataItem.optString("name")
                picUrl = dataItem.optString("pic")
                desc = dataItem.optString("desc")
                sortOrder = dataItem.optInt("musicnum")
                publishTime = dataItem.optLong("listencnt")
                title=dataItem.optString("subtitle")
                // The nested data object holds artist and the star flag. When it is missing,
                // artist is null and isPaid is false, since null == 1 is false. isstar defaults to
                // 1, so a data object without isstar marks the album paid.
                artist = dataItem.optJSONObject("data")?.optString("artist")
                isPaid = dataItem.optJSONObject("data")?.optInt("isstar",1)==1
            }
            albumList.list.add(item)
        }
        response.data = albumList
        return response
    }
}
