/*
 * Extracts a like count from a response with a result status. A non-ok result gives code 3003,
 * with msg and result joined in the message. An ok response with like_num returns that value as a
 * string; otherwise it returns the data array's JSON text, or an empty string when there is none.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import org.json.JSONObject

class LikeCountParser : AbstractJsonParser<String>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<String> {
        val response: ResponseResult<String> = CodeMessageResult()
        val msg = jsonObject.optString("msg")
        val result = jsonObject.optString("result")

        //请求失败的情况
        if (!"ok".equals(result, ignoreCase = true)) {
            response.message = "$msg resultCode:$result"
            response.code = 3003
            response.tag = jsonObject.toString()
            return response
        }

        // like_num takes precedence whenever the key exists, even if its value is empty.
        if (jsonObject.has("like_num")) {
            val likeNum = jsonObject.optString("like_num")
            response.data = likeNum
            return response
        }

        val dataStr = jsonObject.optJSONArray("data")?.toString() ?: ""
        response.data = dataStr
        return response
    }
}
