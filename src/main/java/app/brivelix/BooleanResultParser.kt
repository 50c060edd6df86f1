package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import org.json.JSONObject

internal class BooleanResultParser : JsonResponseParser<String>() {

    override fun parseJson(json: JSONObject): ResponseResult<String> {

        val result = CodeMessageResult<String>()

        // The base class only lets code 200 through unless setEnabled(true) was called, so
        // -2 arrives only with the check off. Any other code gives resultFailErr with the server
        // "msg".
        result.data = when (json.optInt("code")) {
            -2 -> "false"
            200 -> "true"
            else -> {
                result.code = resultFailErr
                result.message = json.optString("msg")
                return result
            }
        }

        return result
    }
}
