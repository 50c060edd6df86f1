/*
 * Reads album records from the nested "data"."data" array and wraps them in a KwList, together
 * with the count from "data"."total". Each record goes through EvbeVikAlbumParser.parseAlbumInfo,
 * and records it returns null for are dropped.
 */
package app.brivelix

import api.v2.CodeMessageResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import java.util.Collections
import app.model.ResponseResult
import org.json.JSONObject

/**
 * 专辑列表通过 [EvbeVikAlbumParser] 解析.
 */
internal class EvbeVikListParser : DataJsonParser<KwList<EvbeVikAlbumInfo>>() {

    override fun parseJson(json: JSONObject): ResponseResult<KwList<EvbeVikAlbumInfo>> {
        val listResult = CodeMessageResult<KwList<EvbeVikAlbumInfo>>()

        val infoObj = json.optJSONObject("data")
        // With no inner array, the result carries an empty list and the raw JSON text in tag, and
        // no total is set.
        val infoArr = infoObj?.optJSONArray("data") ?: run {
            listResult.data = KwList(Collections.emptyList())
            listResult.tag = json.toString()
            return listResult
        }

        val infos = arrayListOf<EvbeVikAlbumInfo>()
        listResult.data = KwList(infos)
        listResult.data?.setTotal(
            json.optJSONObject("data")?.optInt("total") ?: 0
        )

        val size = infoArr.length()

        for (i in 0 until size) {
            val albumObj = infoArr.optJSONObject(i)

            val evbeVikAlbumInfo = EvbeVikAlbumParser.parseAlbumInfo(albumObj)
            evbeVikAlbumInfo?.let { infos.add(it) }
        }
        return listResult
    }
}
