/*
 * Chooses the proxy for each connection from per-thread settings. Unless the calling thread has
 * enabled proxying, the connection goes direct; when enabled, a per-thread forced proxy wins over
 * the global proxy from ProxyConfig. Values set through the companion are ThreadLocal, so only
 * select calls on the same thread see them.
 */
package cn.zenrevik.base.http.ok

import androidx.annotation.WorkerThread

import netproxy.ProxyConfig

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class KwProxySelector : ProxySelector() {
    @WorkerThread
    override fun select(uri: URI?): MutableList<Proxy?> {
        // A missing flag counts as disabled, so a thread that never called setProxyEnabled(true)
        // gets NO_PROXY.
        if (proxyEnabled.get() != true) { // 默认强制不走代理
            proxyEnabled.remove() // 只使用一次
            return mutableListOf(Proxy.NO_PROXY)
        }

        val forcedProxy = KwProxySelector.forcedProxy.get()
        if (forcedProxy != null) {
            KwProxySelector.forcedProxy.remove() // 只使用一次
            return mutableListOf(forcedProxy)
        }
        if (ProxyConfig.globalProxy() != null) {
            return mutableListOf(ProxyConfig.globalProxy()!!)
        }
        return mutableListOf(Proxy.NO_PROXY)
    }

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
        // 连接失败不做处理
    }

    companion object {
        private var proxyEnabled: ThreadLocal<Boolean> = ThreadLocal()
        private var forcedProxy: ThreadLocal<Proxy?> = ThreadLocal()

        fun setProxyEnabled(enabled: Boolean) {
            proxyEnabled.set(enabled)
        }

        fun setForcedProxy(proxy: Proxy?) {
            forcedProxy.set(proxy)
        }

        /**
         * Reports whether a URI would go through a non-direct proxy: the forced proxy, else the
         * per-URI proxy from ProxyConfig, else the global one. It ignores the enabled flag and
         * leaves the forced proxy in place.
         */
        fun isProxied(uri: URI): Boolean {
            var forcedProxy: Proxy? = KwProxySelector.forcedProxy.get() ?: ProxyConfig.proxyFor(uri.toString())
            if (forcedProxy == null) {
                forcedProxy = ProxyConfig.globalProxy()
            }
            return forcedProxy != null && Proxy.Type.DIRECT != forcedProxy.type()
        }
    }
}
