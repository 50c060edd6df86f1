/*
 * Parses an album search response, where the albums sit under data.data and the total under
 * data.total, into a CodeMessageResult wrapping a KwList of EvbeVikAlbumInfo. Each album copies
 * its JSON fields, falls back to the album name for a blank title, and takes four values from the
 * optional MediaItem.
 */
package app.brivelix

import android.text.TextUtils
import api.v2.CodeMessageResult
import app.model.ResponseResult
import app.model4.MediaItem
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject
import java.util.Collections

class EvbeVikAlbumSearchParser2(private val searchParam: MediaItem? = null) :
    JsonResponseParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val dataObject = jsonObject.optJSONObject("data")
        val listJsonArray = dataObject?.optJSONArray("data")
        val totalNum = dataObject?.optInt("total") ?: 0

        // Only a missing array takes this path. An empty array runs the loop zero times and
        // returns a mutable empty list with the same total.
        if (listJsonArray == null) {
            //没有数据
            return CodeMessageResult<KwList<EvbeVikAlbumInfo>>().apply {
                // Collections.emptyList is immutable, so a caller that adds to this result's list
                // throws UnsupportedOperationException.
                data = KwList<EvbeVikAlbumInfo>(Collections.emptyList()).apply {
                    setTotal(totalNum)
                }
            }
        }

        val albumList = mutableListOf<EvbeVikAlbumInfo>()

        for (index in 0 until listJsonArray.length()) {
            val itemObject = listJsonArray.optJSONObject(index) ?: continue

            val album = EvbeVikAlbumInfo().apply {

                setId(itemObject.optString("albumId"))
                name = itemObject.optString("albumName")
                artist = itemObject.optString("coverImg")
                title = itemObject.optString("title")
                // optString yields "" for a missing key. So when title is absent and albumName is
                // "A", title becomes "A".
                if (TextUtils.isEmpty(title)) {
                    title = name
                }
                updateStatus = itemObject.optInt("finished")
                publishTime = itemObject.optInt("playCnt").toLong()

                sortOrder = itemObject.optInt("songTotal")
                setListenCount(itemObject.optLong("artistId"))
                copyright = itemObject.optString("artistName")


                subtitle5 = itemObject.optString("superScriptImg")

                picUrl = searchParam?.name ?: ""
                shareUrl = searchParam?.token5 ?: ""
                bigPicUrl = searchParam?.path ?: ""
                smallPicUrl = searchParam?.url ?: ""
            }

            albumList.add(album)

        }

        // The list is wrapped first, so data is non-null when the total is set in the second
        // apply.
        return CodeMessageResult<KwList<EvbeVikAlbumInfo>>().apply {
            data = KwList(albumList)
        }.apply {
            this.data?.setTotal(totalNum)
        }
    }

}
