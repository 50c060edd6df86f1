/*
 * Converts "data.list" into EmptySkinItem entries and returns them with code 0, or returns code
 * 1003 with message and extra text when no JSON was given.
 */
package app.parser2

import app.model.EmptySkinItem
import app.model.ResponseResult
import org.json.JSONArray
import org.json.JSONObject
import logging.Logger2

/**
 * 满血版设置页配置，数据集合解析
 */
class SettingConfParser : BaseJsonParser<List<EmptySkinItem>>() {
    override fun parseJson(json: JSONObject?): ResponseResult<List<EmptySkinItem>> {
        if (json == null) {
            Logger2.warn("SettingConfParser", "json is NULL")

            val response = ResponseResult<List<EmptySkinItem>>()
            response.code = 1003
            response.message = "服务器返回数据异常"
            response.extra = "json is null"
            return response
        } else {
            val jsonData: JSONObject? = json.optJSONObject("data")

            val list :JSONArray? = jsonData?.optJSONArray("list")
            // A missing "data" or "list" gives a length of 0, so the result is an empty list with
            // code 0 rather than an error.
            val len = list?.length()?: 0
            val result = arrayListOf<EmptySkinItem>()
            for (i in 0 until len) {
                // Entries that are not JSON objects are skipped. Absent fields fall back to an
                // empty name or -1, with showValue stored as status, defaultValue as value and
                // keepLocalSettings as type.
                val data: JSONObject? = list?.optJSONObject(i)
                if (data != null) {
                    val item = EmptySkinItem()
                    item.key = data.optString("name", "")
                    item.status = data.optInt("showValue", -1)
                    item.value = data.optInt("defaultValue", -1)
                    item.type = data.optInt("keepLocalSettings", -1)
                    result.add(item)
                }
            }
            val response = ResponseResult<List<EmptySkinItem>>()
            response.code = 0
            response.data = result
            return response
        }
    }

    companion object
}
