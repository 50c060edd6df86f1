/*
 * Parses purchased albums from the top-level "buyData" array into a KwList, each through
 * EvbeVikAlbumParser.parseAlbumInfoWithFallbackKeys, dropping entries that are not objects or that
 * it returns null for.
 */
package app.brivelix

import api.v2.CodeMessageResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import app.model.ResponseResult
import org.json.JSONObject

/**
 * 付费专辑解析器
 */
internal class PurchasedAlbumParser
    : JsonResponseParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseJson(json: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {

        val listResult = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()

        val kwList = KwList<EvbeVikAlbumInfo>(ArrayList<EvbeVikAlbumInfo>())

        // The total comes from the top-level "total" field, not from a nested data object, and is
        // set even when "buyData" is missing.
        kwList.setTotal(json.optInt("total"))

        listResult.data = kwList

        // 不显示错误
        val dataArr = json.optJSONArray("buyData") ?: return listResult

        val size = dataArr.length()

        for (i in 0 until size) {
            val albumObj = dataArr.optJSONObject(i) ?: continue

            val evbeVikAlbumInfo: EvbeVikAlbumInfo = EvbeVikAlbumParser.parseAlbumInfoWithFallbackKeys(albumObj) ?: continue

            kwList.list.add(evbeVikAlbumInfo)
        }

        return listResult
    }
}
