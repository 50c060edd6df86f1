/*
 * Request model with a nullable timestamp, a status code defaulting to zero, and a message.
 */
package app.model4

import app.core.BaseRequest

/**
 * 定时标签模型
 */
class TimedLabel : BaseRequest() {
    companion object

    /** 时间戳 */
    var timestamp: Long? = null
        private set

    /** 状态码 */
    var code: Int = 0
        private set

    /** 消息内容 */
    var message: String? = null
        private set
}
