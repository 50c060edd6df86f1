/*
 * Turns a response whose data object holds a total and a list of album objects into a
 * CodeMessageResult wrapping a KwList of EvbeVikAlbumInfo. The result and its list are built
 * first, so every return hands back a non-null list. Each album is filled from its JSON fields and
 * then stamped with four values from the optional MediaItem.
 */
package app.brivelix

import app.model.ResponseResult
import app.model4.MediaItem
import api.v2.CodeMessageResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject

class EvbeVikAlbumListParser2(
    private val searchParam: MediaItem? = null
) : DataJsonParser<KwList<EvbeVikAlbumInfo>>() {
    override fun parse(json: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val responseResult = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()
        val kwList = KwList<EvbeVikAlbumInfo>(mutableListOf())
        responseResult.data = kwList
        val dataObject = json.optJSONObject("data")

        // This is set before the list check, so an empty or missing list still reports the server
        // total. A missing data object gives 0.
        kwList.setTotal(dataObject?.optInt("total") ?: 0)

        val listJsonArray = dataObject?.optJSONArray("list")

        if (listJsonArray == null || listJsonArray.length() == 0) {
            return responseResult
        }
        val totalNum = listJsonArray.length()

        for (i in 0 until totalNum) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            val item = listJsonArray.optJSONObject(i) ?: continue

            val lai = EvbeVikAlbumInfo()
            lai.setId(item.optLong("albumId").toString())
            lai.name = item.optString("albumName")
            lai.publishTime = item.optLong("playCnt")
            lai.artist = item.optString("coverImg")
            lai.setListenCount(item.optLong("artistId"))
            lai.copyright = item.optString("artistName")
            lai.sortOrder = item.optInt("songTotal")
            lai.title = item.optString("title")
            lai.updateStatus = item.optInt("finished")

            lai.picUrl = searchParam?.name ?: ""
            lai.shareUrl = searchParam?.token5 ?: ""
            lai.bigPicUrl = searchParam?.path ?: ""
            lai.smallPicUrl = searchParam?.url ?: ""

            kwList.list.add(lai)

        }

        return responseResult
    }

}
