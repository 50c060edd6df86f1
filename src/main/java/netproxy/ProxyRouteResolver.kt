package netproxy

import okhttp3.Request
import java.net.Proxy

/**
 * The route of a request: the proxy it goes through and the headers that proxy wants.
 */
class ProxyRoute(private val proxy: Proxy, private val headers: Map<String, String>) {
    fun proxy(): Proxy = proxy

    fun headers(): Map<String, String> = headers
}

/**
 * Picks the route of a request from ProxyConfig; none without a proxy for its address.
 */
object ProxyRouteResolver {
    @JvmStatic
    fun resolve(request: Request): ProxyRoute? =
        ProxyConfig.proxyFor(request.url.toString())?.let { ProxyRoute(it, emptyMap()) }
}
