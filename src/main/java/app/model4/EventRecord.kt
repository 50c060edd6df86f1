/*
 * Request model with a timestamp and status code, publicly readable but privately set.
 */
package app.model4

import app.core.BaseRequest

/**
 * 事件记录模型
 * 用于记录事件发生的时间和状态
 */
class EventRecord : BaseRequest() {
    companion object

    /** 记录时间戳 */
    var timestamp: Long = 0
        private set

    /** 状态码 */
    var status: Int = 0
        private set
}
