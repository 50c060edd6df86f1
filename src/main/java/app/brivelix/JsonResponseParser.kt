/*
 * Base class for the response parsers. parse decodes the bytes as UTF-8, turns them into a
 * JSONObject, checks the server "code" against 200 and only then hands the object to the
 * subclass's parseJson. Each failure returns a result instead of throwing, with code set to one of
 * the companion constants and tag holding the raw text. setEnabled(true) turns the code check off,
 * so a subclass such as BooleanResultParser can see codes other than 200; it must be called before
 * parse.
 */
package app.brivelix

import android.text.TextUtils
import api.v2.CodeMessageResult
import cn.zenrevik.base.util.StringUtils
import logging.Logger2
import app.model.ResponseResult
import org.json.JSONException
import org.json.JSONObject
import app.login.config.ResponseParser
import app.prefs.multiprocess.MultiProcessPrefs

@Suppress("PropertyName")
abstract class JsonResponseParser<T> : ResponseParser<T> {

    /**
     * 忽略状态码检查.
     */
    private var ignoreCodeCheck = false

    /**
     * 请求成功的状态码.
     */
    private var expectedCode = resultSuccessCode

    override fun parse(bytes: ByteArray): ResponseResult<T> {

        // 转原始数据.
        val dataStr = StringUtils.bytesToString(bytes, "UTF-8")

        // An empty decoded string gives resultFailOrigin; this path builds a plain ResponseResult
        // rather than a CodeMessageResult.
        if (TextUtils.isEmpty(dataStr)) {
            return ResponseResult<T>().apply {
                message = "原始数据为空"
                code = resultFailOrigin
                Logger2.i(TAG, "http -> 原始数据返回为空")
                tag = dataStr
            }
        }

        // 转换成 Json 对象
        val dataJson = try {

            val json = JSONObject(dataStr)

            // 打印调试信息
            if (MultiProcessPrefs.getBoolValue("appconfig", "show_response_json", false)) {
                Logger2.d(TAG, "http -> m:parse:${javaClass.simpleName} dataJson:$json")
            }

            json
        } catch (e: Exception) {
            return CodeMessageResult<T>().apply {
                code = resultFailJson
                message = "解析json错误"
                tag = dataStr
                Logger2.e(TAG, "http -> string 2 json e:${e.message}")
            }
        }

        Logger2.d(
            TAG,
            "http -> begin parse ignoreCodeCheck:$ignoreCodeCheck,parser:${javaClass.simpleName}"
        )

        if (!ignoreCodeCheck) { // 不忽略状态检查
            val requestCode = dataJson.optInt("code")
            // A missing "code" reads as 0 and fails the check too. Example:
            // {"code":401,"msg":"no"} returns code 3003, message "no" and extra "401".
            if (requestCode != expectedCode) {
                val msg = dataJson.optString("msg")

                return CodeMessageResult<T>().apply {
                    code = resultFailErr
                    message = msg
                    extra = requestCode.toString()
                    tag = dataStr
                }
            }
        }

        // Exceptions thrown by a subclass while reading fields are caught here and reported as
        // resultFailJson, with extra marking that the specific data failed, unlike the earlier
        // string-to-JSON failure.
        return try {
            parseJson(dataJson)
        } catch (e: Exception) {
            CodeMessageResult<T>().apply {
                code = resultFailJson
                message = "解析json错误"
                extra = "解析具体的数据出错"
                tag = dataStr
                Logger2.e(TAG, "real parse json e:${e.message}")
            }
        }

    }

    /**
     * 解析 Json.
     *
     * @param json Json 对象
     * @return 解析后的结果
     */
    @Throws(JSONException::class)
    abstract fun parseJson(json: JSONObject): ResponseResult<T>

    fun setEnabled(ignoreCodeCheck: Boolean) {
        this.ignoreCodeCheck = ignoreCodeCheck
    }

    companion object {
        private const val TAG = "EvbeVikLegacyBaseParser"

        const val resultSuccessCode = 200
        const val resultFailErr = 3003
        const val resultFailJson = 3005
        const val resultFailOrigin = 3007
    }
}
