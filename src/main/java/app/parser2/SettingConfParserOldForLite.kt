/*
 * Converts "data.list" into SettingItem entries returned with code 0; this form of the settings
 * response carries no skin data. A null JSON gives code 1003 with message and extra text.
 */
package app.parser2

import app.model.ResponseResult
import app.model.SettingItem
import org.json.JSONArray
import org.json.JSONObject
import logging.Logger2

/**
 * 功能描述：极简版设置页配置，数据集合解析（旧版）
 */
class SettingConfParserOldForLite : BaseJsonParser<List<SettingItem>?>() {

    override fun parseJson(json: JSONObject?): ResponseResult<List<SettingItem>?> {
        if (json == null) {
            Logger2.warn("SettingConfParserOldForLite", "json is NULL")

            val response = ResponseResult<List<SettingItem>?>()
            response.code = 1003
            response.message = "服务器返回数据异常"
            response.extra = "json is null"
            return response
        } else {
            val jsonData: JSONObject? = json.optJSONObject("data")

            val list: JSONArray? = jsonData?.optJSONArray("list")
            // With no "data" or "list" the loop runs zero times, and an empty list is returned as
            // success.
            val len = list?.length() ?: 0
            val result = arrayListOf<SettingItem>()
            for (i in 0 until len) {
                // Only JSON object entries become items. Missing fields default to an empty name
                // or -1, and keepLocalSettings is stored in type.
                val data: JSONObject? = list?.optJSONObject(i)
                if (data != null) {
                    val item = SettingItem()
                    item.key = data.optString("name", "")
                    item.status = data.optInt("showValue", -1)
                    item.value = data.optInt("defaultValue", -1)
                    item.type = data.optInt("keepLocalSettings", -1)
                    result.add(item)
                }
            }

            val response = ResponseResult<List<SettingItem>?>()
            response.code = 0
            response.data = result
            return response
        }
    }

    companion object
}
