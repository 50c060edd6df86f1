package com.zenrevik.h5

import android.webkit.CookieManager

object WebCookieManager {


    fun setAcceptCookie2(v: Boolean) {
        CookieManager.getInstance().setAcceptCookie(v)
    }

    fun setCookie2(url: String?, value: String?) {
        CookieManager.getInstance().setCookie(url, value)
    }

    fun flushCookies() {
        CookieManager.getInstance().flush()
    }

    fun setAcceptThirdPartyCookies2(webView: KwWebView, v: Boolean) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, v)
    }
}
