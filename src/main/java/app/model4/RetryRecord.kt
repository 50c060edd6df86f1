/*
 * Request model with a timestamp and a retry count that starts at 3.
 */
package app.model4

import app.core.BaseRequest

/**
 * 重试记录模型
 */
class RetryRecord : BaseRequest() {
    companion object

    /** 记录时间戳 */
    var timestamp: Long = 0
        private set

    /** 重试次数 */
    var retryCount: Int = 3
        private set
}
