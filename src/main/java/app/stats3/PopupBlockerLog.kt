/*
 * Builds the message for a popup-blocker event: the inherited log string, then an optional PSRC
 * and a fixed set of known extra keys, each written as "|key:value". The page source and extras
 * map are read only when the log string is built, so they must be set before that. Keys outside
 * the known set are dropped, and missing or null-valued keys are skipped.
 */
package app.stats3

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog

/**
 * 弹窗拦截时打点
 * @property pageSource String? PSRC
 * @property extras Map<String, String>?
 */
class PopupBlockerLog : ServiceLevelLog() {
    private var pageSource: String? = null
    /**
     * Only eight known keys are read from this map, and their output order comes from toLogString,
     * not from the map's own order.
     */
    private var extras: Map<String, String>? = null
    /**
     * 把实际字段写入到消息
     */
    override fun toLogString(): String {
        return buildString {
            append(super.toLogString())
            //Source
            pageSource?.let {
                append("|PSRC:")
                append(it)
            }
            //扩展参数 kt的map用get判null而不用containsKey
            extras?.let {
                // The order of these checks fixes the field order, e.g. extras {page_id=p,
                // elem_id=e} yield "|elem_id:e|page_id:p".
                if (it["elem_id"] != null) {
                    append("|elem_id:")
                    append(it["elem_id"]!!)
                }
                if (it["elem_name"] != null) {
                    append("|elem_name:")
                    append(it["elem_name"]!!)
                }
                if (it["EVENT_NAME"] != null) {
                    append("|EVENT_NAME:")
                    append(it["EVENT_NAME"]!!)
                }
                if (it["page_id"] != null) {
                    append("|page_id:")
                    append(it["page_id"]!!)
                }
                if (it["list_id"] != null) {
                    append("|list_id:")
                    append(it["list_id"]!!)
                }
                if (it["list_class"] != null) {
                    append("|list_class:")
                    append(it["list_class"]!!)
                }
                if (it["limitedfree"] != null) {
                    append("|limitedfree:")
                    append(it["limitedfree"]!!)
                }
                if (it["freeword"] != null) {
                    append("|freeword:")
                    append(it["freeword"]!!)
                }
            }
        }
    }

    /**
     * 事件id
     */
    override fun getEventName(): String = "COMM_POPUP_BLOCKER"


    fun setExtras(value: Map<String, String>?) {
        extras = value
    }

    /**
     * PSRC
     */
    fun setPageSource(value: String?) {
        pageSource = value
    }


}
