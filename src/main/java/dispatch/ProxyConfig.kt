/*
 * Holds an optional proxy socket address in two slots: a private settable value and a public Java
 * field.
 */
package dispatch

import java.net.InetSocketAddress

class ProxyConfig {
    private var address: InetSocketAddress? = null

    @JvmField
    var socketAddress: InetSocketAddress? = null

    fun setAddress(address: InetSocketAddress?) {
        this.address = address
    }

    companion object
}
