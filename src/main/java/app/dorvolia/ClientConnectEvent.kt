/*
 * Log event marking a client connection under action TRANS_CLIENT_CONNECT, with the inherited
 * client fields.
 */
package app.dorvolia

class ClientConnectEvent : ClientDorvoLia() {
    override fun getAction(): String = "TRANS_CLIENT_CONNECT"

    companion object
}
