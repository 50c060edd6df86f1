/*
 * Reads "data.config" into a ClearConfig and returns it with code 0, or returns code 1003 when no
 * JSON was given.
 */
package app.parser2

import app.model.ClearConfig
import app.model.ResponseResult
import org.json.JSONObject
import logging.Logger2

/**
 * 功能描述：极简版清理缓存
 */
class ClearConfParserForLite : BaseJsonParser<ClearConfig?>() {
    override fun parseJson(json: JSONObject?): ResponseResult<ClearConfig?> {
        if (json == null) {
            Logger2.warn("ClearConfParserForLite", "json is NULL")

            val response = ResponseResult<ClearConfig?>()
            response.code = 1003
            response.message = "服务器返回数据异常"
            response.extra = "json is null"
            return response
        } else {
            val jsonData: JSONObject? = json.optJSONObject("data")

            val config = ClearConfig()
            // A missing "data" or "config" makes the chain null, so priority falls back to -1 and
            // the cache types to an empty string; any non-null response therefore yields a
            // ClearConfig.
            config.priority = jsonData?.optJSONObject("config")?.optInt("id", -1) ?: -1
            config.setCacheTypes(jsonData?.optJSONObject("config")?.optString("cacheType", "") ?: "")

            val response = ResponseResult<ClearConfig?>()
            response.code = 0
            response.data = config
            return response
        }
    }

    companion object
}
