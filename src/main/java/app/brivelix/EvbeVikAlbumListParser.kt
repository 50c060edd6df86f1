/*
 * Flattens a two-level child tree into one KwList of EvbeVikAlbumInfo. Each top-level child holds
 * its own child array of album entries, and all of them are appended in order. Entries that are
 * missing or are not objects are skipped at either level. No result or error field is checked, and
 * the total is not set.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject

class EvbeVikAlbumListParser : AbstractJsonParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val kwList = KwList(ArrayList<EvbeVikAlbumInfo>())
        val response: ResponseResult<KwList<EvbeVikAlbumInfo>> = CodeMessageResult()

        // Without a top-level child array, the response still carries an empty list rather than
        // null data.
        val childArray = jsonObject.optJSONArray("child") ?: run {
            response.data = kwList
            return response
        }

        run {
            var i = 0
            val length = childArray.length()
            // Both loops advance their index by hand before each continue; without that increment
            // a skipped entry would loop forever.
            while (i < length) {
                val childObject = childArray.optJSONObject(i)
                if (childObject == null) {
                    i++
                    continue
                }

                val itemChildArray = childObject.optJSONArray("child")
                if (itemChildArray == null) {
                    i++
                    continue
                }

                var j = 0
                val itemChildLength = itemChildArray.length()
                while (j < itemChildLength) {
                    val info = itemChildArray.optJSONObject(j)
                    if (info == null) {
                        j++
                        continue
                    }
                    val item = EvbeVikAlbumInfo().apply {
                        setId(info.optString("id"))
                        name = info.optString("name")
                        picUrl = info.optString("img")
                        desc = info.optString("desc")
                        // The counters land in fields as named here: musiccnt into sortOrder,
                        // listencnt into publishTime, artistid into setListenCount and favcnt into
                        // dateAdded. Readers of those fields get these values.
                        sortOrder = info.optInt("musiccnt")
                        publishTime = info.optLong("listencnt")
                        title = info.optString("subtitle")
                        setListenCount(info.optLong("artistid"))
                        artist = info.optString("artist")
                        dateAdded = info.optLong("favcnt")
                        favorite2 = info.optBoolean("islike")
                    }
                    kwList.list.add(item)
                    j++
                }
                i++
            }
        }

        response.data = kwList
        return response
    }
}
