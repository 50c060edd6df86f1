/*
 * Reads the setting list, festival skin info, dress-up config and tag list from "data" into one
 * SkinBundle, returned with code 0; a null JSON yields code 1003. Settings are built with the same
 * field mapping and defaults as the other setting parsers. The two optional objects are decoded by
 * SkinJsonCodec only when present.
 */
package app.parser2

import app.misc.SkinJsonCodec
import app.model.ResponseResult
import app.model.SettingItem
import app.model.SkinBundle
import org.json.JSONArray
import org.json.JSONObject
import logging.Logger2

/**
 * 功能描述：极简版设置页配置，数据集合解析
 */
class SettingConfParserForLite : BaseJsonParser<SkinBundle?>() {

    override fun parseJson(json: JSONObject?): ResponseResult<SkinBundle?> {
        if (json == null) {
            Logger2.warn("SettingConfParserForLite", "json is NULL")

            val response = ResponseResult<SkinBundle?>()
            response.code = 1003
            response.message = "服务器返回数据异常"
            response.extra = "json is null"
            return response
        } else {
            val jsonData: JSONObject? = json.optJSONObject("data")

            val list: JSONArray? = jsonData?.optJSONArray("list")
            val len = list?.length() ?: 0

            val skinBundle = SkinBundle()
            val items = arrayListOf<SettingItem>()
            for (i in 0 until len) {
                // Non-object entries are skipped, so items can be shorter than the list.
                val data: JSONObject? = list?.optJSONObject(i)
                if (data != null) {
                    val item = SettingItem()
                    item.key = data.optString("name", "")
                    item.status = data.optInt("showValue", -1)
                    item.value = data.optInt("defaultValue", -1)
                    item.type = data.optInt("keepLocalSettings", -1)
                    items.add(item)
                }
            }

            val jsonSkinInfo: JSONObject? = jsonData?.optJSONObject("festivalSkinInfo")
            val jsonDressUpCommonConfig: JSONObject? = jsonData?.optJSONObject("dressUpCommonConfig")
            // When either object is absent, the matching SkinBundle field is left as SkinBundle
            // initialises it.
            if (jsonSkinInfo != null) {
                skinBundle.skinInfo = SkinJsonCodec.jsonToSkinInfoForLite(jsonSkinInfo)
            }
            if (jsonDressUpCommonConfig != null) {
                skinBundle.dressUpConfig = SkinJsonCodec.jsonToDressUpCommonConfig(jsonDressUpCommonConfig)
            }
            // Unlike the steps above, this one requires a "data" object: with none, the non-null
            // assertion throws instead of a result being returned.
            skinBundle.tags = SkinJsonCodec.jsonToSerialNumberList(jsonData!!)
            skinBundle.items = items

            val response = ResponseResult<SkinBundle?>()
            response.code = 0
            response.data = skinBundle
            return response
        }
    }

    companion object
}
