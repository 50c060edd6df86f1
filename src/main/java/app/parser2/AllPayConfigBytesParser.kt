/*
 * Decodes the response bytes as UTF-8 and returns the text itself as data with code 0. When the
 * decoded text is empty, it returns code 3007 with a message and no data.
 */
package app.parser2

import android.text.TextUtils
import app.login.config.ResponseParser
import app.model.ResponseResult
import cn.zenrevik.base.util.StringUtils
import logging.Logger2

/**
 * 功能描述：AllPay 配置原始数据解析
 */
class AllPayConfigBytesParser : ResponseParser<String?> {

    override fun parse(bytes: ByteArray): ResponseResult<String?> {
        val json = StringUtils.bytesToString(bytes, "UTF-8")
        // TextUtils.isEmpty is true for both null and a zero-length string.
        if (TextUtils.isEmpty(json)) {
            val response = ResponseResult<String?>()
            response.message = "原始数据为空"
            response.code = 3007
            Logger2.info("AllPayConfigParser", "原始数据返回为空")
            return response
        }
        val response = ResponseResult<String?>()
        response.data = json
        response.code = 0
        return response
    }

    companion object
}
