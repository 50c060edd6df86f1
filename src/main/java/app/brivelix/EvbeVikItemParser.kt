/*
 * Parses a response whose entries sit in the array at data.data into RecommendInfo2 items and
 * wraps them in a CodeMessageResult. The list is attached to the result before it is filled, so a
 * response without that array still yields an empty list, with the raw JSON copied into tag.
 */
package app.brivelix

import api.v2.CodeMessageResult
import org.json.JSONObject
import app.model3.RecommendInfo2
import app.model.ResponseResult

internal class EvbeVikItemParser : JsonResponseParser<List<RecommendInfo2>>() {

    override fun parseJson(json: JSONObject): ResponseResult<List<RecommendInfo2>> {
        val result = CodeMessageResult<List<RecommendInfo2>>()
        val items = mutableListOf<RecommendInfo2>().also { result.setData(it) }
        val data = json.optJSONObject("data")
        val itemArray = data?.optJSONArray("data") ?: run {
            result.tag = json.toString()
            return result
        }
        for (i in 0 until itemArray.length()) {
            // Entries that are not objects are skipped rather than stopping the loop.
            val c = itemArray.optJSONObject(i) ?: continue
            items.add(RecommendInfo2().also { item ->
                item.setId(c.optInt("id"))
                item.setName(c.optString("name"))
                item.setTitle(c.optString("title"))
                item.setType(c.optInt("type"))
                item.setUrl(c.optString("url"))
                item.setPay(c.optInt("pay"))
                item.setStation(c.optInt("station"))
                item.setStatus(c.optInt("status"))
                item.setImg(c.optString("img"))
                item.setSort(c.optInt("sort"))
                // extra carries the superScriptImg value.
                item.setExtra(c.optString("superScriptImg"))
            })
        }
        return result
    }
}
