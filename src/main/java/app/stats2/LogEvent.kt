/*
 * A service log entry whose type is the event name; when pageName is set, for example to home, the
 * content gains "|PAGE_NAME:home".
 */
package app.stats2

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLogBean

/**
 * 事件打点: 事件名为日志类型, 可带页面名
 */
class LogEvent(private val eventName: String) : ServiceLogBean() {
    var pageName: String? = null

    override fun getLogType(): String = eventName

    override fun getContent(): String = super.getContent() + (pageName?.let { "|PAGE_NAME:$it" } ?: "")
}
