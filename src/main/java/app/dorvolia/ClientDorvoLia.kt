/*
 * Base for log events that describe a client: it adds six CLIENT_ fields, taken from clientInfo,
 * after the DorvoLia content. When clientInfo is null, the content has only the inherited fields.
 * Set clientInfo directly or through setClientInfo before getContent is called.
 */
package app.dorvolia

import app.hotspot.ClientInfo

abstract class ClientDorvoLia : DorvoLia() {

    /**
     * client的相关信息
     */
    @JvmField
    var clientInfo: ClientInfo? = null

    override fun getContent(): String {
        var sb = StringBuilder(super.getContent())
        clientInfo?.apply {
            sb.append("|CLIENT_NAME:" + this.name)
                    .append("|CLIENT_MODEL:" + this.model)
                    .append("|CLIENT_IMEI:" + this.imei)
                    .append("|CLIENT_VER:" + this.version)
                    .append("|CLIENT_ADDRESS:" + this.address)
                    .append("|CLIENT_PORT:" + this.port)
        }
        return sb.toString()
    }

    fun setClientInfo(clientInfo: ClientInfo?) {
        this.clientInfo = clientInfo
    }
}
