package netproxy

import java.net.Proxy

/**
 * The proxies the app's OkHttp session may use, one for every request or one for an address.
 * This app configures none, so every request goes direct.
 */
object ProxyConfig {
    @JvmStatic
    fun globalProxy(): Proxy? = null

    @JvmStatic
    fun proxyFor(url: String): Proxy? = null
}
