/*
 * Process-wide singleton that logs each obtain and recycle and passes them, along with reuse
 * checks, to the current CacheStrategy. The strategy is private and starts as
 * DefaultCacheStrategy.
 */
package webviewcache

import android.content.Context
import com.zenrevik.h5.KwWebView
import logging.Logger2

/**
 * 网页缓存管理
 */
class WebViewCacheManager private constructor() {

    /**
     * 缓存策略
     */
    private var strategy: CacheStrategy = DefaultCacheStrategy()

    fun obtain(context: Context): KwWebView {
        Logger2.log(TAG, "obtain webview ${strategy.javaClass.simpleName}")
        return strategy.obtain(context)
    }

    fun recycle(webView: KwWebView) {
        Logger2.log(TAG, "recycle webview ${strategy.javaClass.simpleName}")
        strategy.recycle(webView)
    }

    /**
     * Unlike obtain and recycle, reuse checks are not logged.
     */
    fun isReusable(webView: KwWebView): Boolean {
        return strategy.isReusable(webView)
    }

    /**
     * The holder object is initialised on first access, so the instance is created lazily under
     * JVM class-initialisation locking.
     */
    private object SingletonHolder {
        val instance = WebViewCacheManager()
    }

    companion object {
        private const val TAG = "[WebView]CacheStrategyManager"

        fun getInstance() = SingletonHolder.instance
    }
}
