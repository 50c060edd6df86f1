/*
 * Asks the server for a playable track URL. buildUrl forms a query from the track's rid plus fixed
 * flac parameters, passes it through KpkUtil.kpk and sends the result as the q parameter, using a
 * scheme chosen by the HTTPS build flag. parseResponse accepts only a RESULT of "SUCCESS" with a
 * non-empty URL. Every other reply becomes an error result, which KwHttpTask delivers to the
 * listener.
 */
package app.playback.vinyl

import android.os.Handler
import cn.zenrevik.base.util.UrlManagerUtils
import api.facade.ApiCallback
import app.http.KwHttpTask
import app.model.ResponseResult
import app.network.HttpUtil
import cn.zenrevik.base.util.ApiUrls
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.utils.KpkUtil
import logging.Logger2
import org.json.JSONObject
import antisteal.RequestHelper

/**
 * 防盗链请求任务。
 * 关键参数包括 format=flac、cid 空值、sn=123456789。
 */
class VinylAntiStealingTask(
    handler: Handler,
    private val requestParams: RequestHelper.RequestParams,
    listener: ApiCallback<String>
) : KwHttpTask<String>(handler, null, listener) {
    /**
     * Read once at construction, so a later change to the flag does not affect this task.
     */
    private val scheme: String = if (BuildConfig.isHttpsEnabled()) "https" else "http"

    private fun buildRequestUrl(): String {
        val params = UrlManagerUtils.buildQueryString(requestParams.music.rid)
        return "http://$params&format=flac&from=HIFIBOX&encver=1.0&ver=&cid=&sn=123456789"
    }

    override fun buildUrl(): String? {
        val initialUrl = buildRequestUrl()
        logPlayProcess("request \u8bf7\u6c422496\u9632\u76d7\u94fe params: $initialUrl")
        val token = KpkUtil.kpk(initialUrl)
        return "$scheme://external2496anti.example/2496test2?q=$token"
    }

    override fun parseResponse(data: ByteArray): ResponseResult<String> {
        val rawText = StringUtils.bytesToUtf8String(data)
        return try {
            val root = JSONObject(rawText)
            val result = root.optString("RESULT")
            // Any other RESULT, or "SUCCESS" with an empty URL, falls through to code 1003 after
            // the raw body is logged.
            if ("SUCCESS" == result) {
                val url = root.optString("URL")
                if (!url.isNullOrEmpty()) {
                    val response = ResponseResult<String>()
                    if (BuildConfig.isHttpsEnabled()) {
                        response.setData(HttpUtil.toHttps(url))
                    } else {
                        response.setData(url)
                    }
                    return response
                }
            }
            logPlayProcess("error data: $rawText")
            val invalid = ResponseResult<String>()
            invalid.setCode(1003)
            invalid.setMessage("服务器返回数据异常")
            invalid
        } catch (e: Exception) {
            logPlayProcess("parse error data: $rawText, e: ${e.message}")
            val parseError = ResponseResult<String>()
            parseError.setCode(3102)
            parseError.setMessage("解析异常")
            parseError
        }
    }

    private fun logPlayProcess(message: String) {
        Logger2.verbose("VinylAntiStealing", "playProcess -> $message")
    }
}
