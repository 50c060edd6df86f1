/*
 * Turns the parsed JSON response into a result carrying the "data" value as a string with code 0,
 * or code 1003 with message and extra text when no JSON was given.
 */
package app.parser2

import app.model.ResponseResult
import org.json.JSONObject
import logging.Logger2

/**
 * 满血版 AllPay 配置解析
 */
class AllPayConfigParser : BaseJsonParser<String?>() {

    override fun parseJson(json: JSONObject?): ResponseResult<String?> {
        if (json == null) {
            Logger2.warn("AllPayConfigParser", "json is NULL")

            val response = ResponseResult<String?>()
            response.code = 1003
            response.message = "服务器返回数据异常"
            response.extra = "json is null"
            return response
        } else {

            val response = ResponseResult<String?>()
            response.code = 0
            // optString yields an empty string when "data" is missing, so success never carries
            // null here.
            response.data = json.optString("data")
            return response
        }
    }

    companion object
}
