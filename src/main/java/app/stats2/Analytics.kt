/*
 * Sends two kinds of statistics: element events as a psrc log with an ordered field map, and a
 * popup page-in event that is queued once its common fields are filled.
 */
package app.stats2

import java.util.LinkedHashMap

object Analytics {

    /** 用法："psrc" + "elem_id" + 可选 CLOSE_TYPE。 */
    fun reportEvent(psrc: String, elementId: String, closeType: String? = null) {
        // Insertion order is kept, so elem_id always comes before CLOSE_TYPE.
        val d = LinkedHashMap<String, String>()
        d["elem_id"] = elementId
        if (closeType != null) d["CLOSE_TYPE"] = closeType
        app.stats3.StatReporter.sendLog(psrc, null, d)
    }

    /** 弹窗显示页曝光。 */
    fun reportPopupShow() {
        val evt = LogEvent("PAGE_IN").apply { pageName = "运营弹窗" }
        // Common fields are filled before enqueueing, so the queued event already carries them.
        app.servicelog.LogReporter.fillCommonFields(evt)
        app.servicelog.ServiceLogger.enqueue(evt)
    }
}
