/*
 * Base log bean that adds a transfer message and extra to the parent's content as TRANS_MESSAGE
 * and TRANS_EXTRA. An unset value is written as the text null, because string concatenation turns
 * null into "null".
 */
package app.dorvolia

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLogBean

abstract class DorvoLia : ServiceLevelLogBean() {
    @JvmField
    var transMessage: String? = null

    @JvmField
    var transExtra: String? = null

    override fun getContent(): String {
        return StringBuilder(super.getContent())
                .append("|TRANS_MESSAGE:" + transMessage)
                .append("|TRANS_EXTRA:" + transExtra)
                .toString()
    }

    fun setTransExtra(transExtra: String?) {
        this.transExtra = transExtra
    }


    fun setTransMessage(transMessage: String?) {
        this.transMessage = transMessage
    }
}
