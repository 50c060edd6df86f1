package webviewcache

import android.content.Context
import com.zenrevik.h5.KwWebView

/**
 * How WebViewCacheManager hands out, takes back and reuses web views.
 */
interface CacheStrategy {
    fun obtain(context: Context): KwWebView

    fun recycle(webView: KwWebView)

    fun isReusable(webView: KwWebView): Boolean
}
