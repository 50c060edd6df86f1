/*
 * Implements CacheStrategy with WebViewFactory doing the creation and the teardown of views.
 */
package webviewcache

import android.content.Context
import com.zenrevik.h5.KwWebView
import app.webview.WebViewFactory

/**
 * 默认缓存策略：回收时交由工厂回收并销毁，网页能回退时可复用
 */
class DefaultCacheStrategy : CacheStrategy {

    override fun recycle(webView: KwWebView) {
        WebViewFactory.recycleWebView(webView)
        // recycleWebView runs before destroyWebView, so the factory receives the view while it is
        // still alive.
        WebViewFactory.destroyWebView(webView)
    }

    override fun obtain(context: Context): KwWebView {
        // A new view is created on every call and resumed before it is handed out.
        val webView = WebViewFactory.createWebView(context)
        webView.onResume()
        return webView
    }

    override fun isReusable(webView: KwWebView): Boolean {
        return webView.canGoBackNative()
    }
}
