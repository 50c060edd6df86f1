/*
 * Builds a COMM_VOICE_PLAY service log line. It appends a fixed set of keys from the params map to
 * the inherited content as pipe-separated key:value pairs.
 */
package app.stats3

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLogBean

class CommVoicePlayLog : ServiceLogBean() {
    private var pageSource: String? = null
    private var params: Map<String, String>? = null

    fun setParams(params: Map<String, String>?) {
        this.params = params
    }

    override fun getContent(): String? {
        val logBuilder = StringBuilder()
        logBuilder.append(super.getContent())

        if (null != pageSource) {
            logBuilder.append("|PSRC:").append(pageSource)
        }

        // Only the eight listed keys are copied, in this order. Other entries are ignored and
        // absent keys add nothing, so params {page_id=3, x=1} adds only |page_id:3. A null map
        // adds nothing at all.
        params?.let {
            it["elem_id"]?.apply {
                logBuilder.append("|elem_id:").append(this)
            }

            it["elem_name"]?.apply {
                logBuilder.append("|elem_name:").append(this)
            }

            it["EVENT_NAME"]?.apply {
                logBuilder.append("|EVENT_NAME:").append(this)
            }

            it["page_id"]?.apply {
                logBuilder.append("|page_id:").append(this)
            }

            it["list_id"]?.apply {
                logBuilder.append("|list_id:").append(this)
            }

            it["list_class"]?.apply {
                logBuilder.append("|list_class:").append(this)
            }

            it["limitedfree"]?.apply {
                logBuilder.append("|limitedfree:").append(this)
            }

            it["freeword"]?.apply {
                logBuilder.append("|freeword:").append(this)
            }
        }
        return logBuilder.toString()
    }

    override fun getLogType(): String {
        return "COMM_VOICE_PLAY"
    }
}
