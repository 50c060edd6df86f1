/*
 * Parses an album search response into a KwList whose total comes from the top-level total field.
 * A result other than "ok" (case ignored) yields code 3003 with the server's msg, the raw JSON as
 * tag, and no data. Each entry of the data array becomes one album.
 */
package app.brivelix

import android.text.TextUtils
import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject
import java.util.ArrayList

class EvbeVikAlbumSearchParser : AbstractJsonParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val response = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()
        val result = jsonObject.optString("result")
        if (!"ok".equals(result, ignoreCase = true)) {
            response.code = 3003
            response.message = jsonObject.optString("msg")
            response.tag = jsonObject.toString()
            return response
        }
        val kwList = KwList(ArrayList<EvbeVikAlbumInfo>())
        // total is taken as given and does not depend on how many entries are parsed below.
        kwList.total = jsonObject.optInt("total")
        val dataArray = jsonObject.optJSONArray("data")
        if (dataArray != null) {
            for (i in 0 until dataArray.length()) {
                val dataItem = dataArray.optJSONObject(i)
                val item = EvbeVikAlbumInfo().apply {
                    setId(dataItem.optString("id"))
                    artist = dataItem.optString("artist")
                    setListenCount(dataItem.optLong("artistid"))
                    picUrl = dataItem.optString("pic")
                    name = dataItem.optString("name")
                    tags = dataItem.optString("publish")
                    sortOrder = dataItem.optInt("mcnum")
                    title = dataItem.optString("title")
                    // Title falls back to name; for example, an entry with name "A" and an empty
                    // title gets title "A".
                    if (TextUtils.isEmpty(title)) {
                        title = name
                    }
                }
                kwList.list.add(item)
            }
        }
        response.data = kwList

        return response
    }
}
