/*
 * Maps search results in the data array onto albums. It keeps only entries that carry a
 * route.params object, whose albumId becomes the id. desc falls back to subtitle and title falls
 * back to name when they are empty. The KwList is attached before parsing, so a missing or empty
 * array returns it empty.
 */
package app.brivelix

import android.text.TextUtils
import api.v2.CodeMessageResult
import app.model.ResponseResult
import app.model4.SearchParam
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class EvbeVikSearchParser(private val searchParam: SearchParam) : DataJsonParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseData(json: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val response: ResponseResult<KwList<EvbeVikAlbumInfo>> = CodeMessageResult()
        val albumList = KwList(ArrayList<EvbeVikAlbumInfo>())
        response.data = albumList
        val array: JSONArray? = json.optJSONArray("data")
        // total is the size of the whole data array, counted before any entry is skipped; for
        // example, 5 entries of which 2 lack route give total 5 and 3 albums.
        albumList.total = array?.length() ?: 0

        array?.let {
            // An empty array returns at once with total 0 and no albums.
            if (it.length() == 0) {
                return response
            }
            for (i in 0 until it.length()) {
                val data = it.optJSONObject(i) ?: continue
                val route = data.optJSONObject("route") ?: continue
                val params = route.optJSONObject("params") ?: continue
                val item = EvbeVikAlbumInfo().apply {
                    picUrl = data.optString("imgUrl")
                    publishTime = data.optLong("playCnt")
                    sortOrder = data.optInt("songNum")
                    desc = data.optString("desc")
                    name = data.optString("name")
                    title = data.optString("title")
                    setId(params.optLong("albumId").toString())
                    if (TextUtils.isEmpty(desc)) {
                        desc = data.optString("subtitle")
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = name
                    }
                }
                albumList.list.add(item)
            }
        }
        return response
    }
}
