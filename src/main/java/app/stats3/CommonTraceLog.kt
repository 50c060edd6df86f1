/*
 * A trace log of type COMM_TRACE. Its content appends, after the base content, the source, the
 * page_id and elem_id taken from the extended parameters, and the message, each only when present.
 */
package app.stats3

/**
 * 通用打点: 页面来源(PSRC)、page_id、elem_id 与消息, 再加 ExtendedParamsLog 认识的扩展参数
 */
class CommonTraceLog : ExtendedParamsLog() {
    private var transMessage: String? = null
    private var transExtra: String? = null

    var extendedParams: Map<String, String>?
        get() = extraParams
        set(value) {
            extraParams = value
        }

    fun setTransExtra(transExtra: String?) {
        this.transExtra = transExtra
    }

    fun setTransMessage(transMessage: String?) {
        this.transMessage = transMessage
    }

    override fun getLogType(): String = "COMM_TRACE"

    /**
     * With transExtra "list" and only elem_id "e1" set, the base content is followed by
     * "|PSRC:list|elem_id:e1".
     */
    override fun getContent(): String? = buildString {
        append(super.getContent())
        transExtra?.let { append("|PSRC:").append(it) }
        extraParams?.get("page_id")?.let { append("|page_id:").append(it) }
        extraParams?.get("elem_id")?.let { append("|elem_id:").append(it) }
        transMessage?.let { append("|TRANS_MESSAGE:").append(it) }
    }
}
