/*
 * Builds a XIANMIAN-type service log line from the inherited content. It appends an optional
 * page_id field, then a fixed EVENT_NAME field, each written as a pipe-separated key:value pair.
 */
package app.log

import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLogBean

class XianmianUseUpLog : ServiceLogBean() {

    private var pageId: String? = null
    private val eventName = "xianmian_useup"

    fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    override fun getContent(): String? {
        val logBuilder = StringBuilder(super.getContent())
        // page_id is left out entirely when setPageId was never called or was given null.
        pageId?.also {
            logBuilder.append("|page_id:").append(it)
        }
        logBuilder.append("|EVENT_NAME:").append(eventName)
        return logBuilder.toString()
    }

    override fun getLogType(): String {
        return LogDef.LogType.XIANMIAN.name
    }
}
