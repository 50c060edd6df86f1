/*
 * Forwards cookie calls to the process-wide CookieManager singleton, so each setting made here
 * affects every WebView in the app.
 */
package com.zenrevik.h5

import android.webkit.CookieManager

object WebCookieManager {


    fun setAcceptCookie(accept: Boolean) {
        CookieManager.getInstance().setAcceptCookie(accept)
    }

    fun setCookie(url: String?, value: String?) {
        CookieManager.getInstance().setCookie(url, value)
    }

    /**
     * Writes cookies still held in memory to persistent storage.
     */
    fun flushCookies() {
        CookieManager.getInstance().flush()
    }

    fun setAcceptThirdPartyCookies(webView: KwWebView, accept: Boolean) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept)
    }
}
