/*
 * Maps an album info response onto EvbeVikAlbumInfo, taking the id from the JSON albumid field.
 * Unlike the detail parser, zb_tag is read here as a nested object rather than as JSON text in a
 * string.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import app.model4.AlbumInfoRequest
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject

class EvbeVikAlbumInfoParser(private val httpParam: AlbumInfoRequest) : AbstractJsonParser<EvbeVikAlbumInfo>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<EvbeVikAlbumInfo> {

        val response: ResponseResult<EvbeVikAlbumInfo> = CodeMessageResult()
        val info = EvbeVikAlbumInfo().apply {
            // optLong gives 0 when albumid is missing, so the id then becomes "0".
            setId(jsonObject.optLong("albumid").toString())
            artist = jsonObject.optString("artist")
            cover = jsonObject.optString("artpic")
            bigCoverImg = jsonObject.optString("big_pic")
            picUrl = jsonObject.optString("pic")
            name = jsonObject.optString("name")
            publishTime = jsonObject.optLong("pnum")
            sortOrder = jsonObject.optInt("mcnum")
            desc = jsonObject.optString("desc")
            summary = jsonObject.optString("richtext")
        }

        // If any of the zb_tag, data or params levels is missing or not an object, categoryId2 is
        // left unset.
        jsonObject.optJSONObject("zb_tag")?.optJSONObject("data")?.let { data ->

            data.optJSONObject("params")?.let { params ->
                info.categoryId2 = params.optInt("categoryId")
            }
        }

        response.data = info
        return response
    }
}
