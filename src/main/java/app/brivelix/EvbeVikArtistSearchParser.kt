/*
 * Parses an artist search response into a CodeMessageResult wrapping a KwList of
 * EvbeVikSearchArtistInfo. The artists sit under data.data and the total under data.total. The
 * steps match the album search parser: a missing array gives an empty immutable list carrying the
 * total, entries that are not objects are skipped, and each remaining object is copied field by
 * field with optInt and optString defaults (0 and "") for absent keys.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import app.model4.SearchParam
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.evbevik.EvbeVikSearchArtistInfo
import org.json.JSONObject
import java.util.Collections

class EvbeVikArtistSearchParser(private val searchParam: SearchParam) :
    JsonResponseParser<KwList<EvbeVikSearchArtistInfo>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikSearchArtistInfo>> {
        val dataObject = jsonObject.optJSONObject("data")
        val listJsonArray = dataObject?.optJSONArray("data")
        val totalNum = dataObject?.optInt("total") ?: 0

        // An empty but present array skips this branch and yields a mutable empty list.
        if (listJsonArray == null) {
            //没有数据
            return CodeMessageResult<KwList<EvbeVikSearchArtistInfo>>().apply {
                data = KwList<EvbeVikSearchArtistInfo>(Collections.emptyList()).apply {
                    setTotal(totalNum)
                }
            }
        }

        val albumList = mutableListOf<EvbeVikSearchArtistInfo>()

        for (index in 0 until listJsonArray.length()) {
            // Skipped entries still count toward the loop bound, so the list can be shorter than
            // the array length.
            val itemObject = listJsonArray.optJSONObject(index) ?: continue

            val album = EvbeVikSearchArtistInfo().apply {

                id = itemObject.optInt("top")
                name = itemObject.optString("name")
                pic = itemObject.optString("coverImg")
                songNum = itemObject.optInt("id")
                albumNum = itemObject.optInt("albumCnt")
                desc = itemObject.optString("verify")
                fansNum = itemObject.optInt("online")
                url = itemObject.optString("desc")
                avatar = itemObject.optString("params")
            }

            albumList.add(album)

        }

        // The total comes from the response, not the list size, so it can exceed the number of
        // parsed items.
        return CodeMessageResult<KwList<EvbeVikSearchArtistInfo>>().apply {
            data = KwList(albumList)
        }.apply {
            this.data?.setTotal(totalNum)
        }
    }

}
