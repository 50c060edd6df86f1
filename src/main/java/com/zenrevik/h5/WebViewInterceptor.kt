package com.zenrevik.h5

import app.dns2.WebViewListener

/**
 * A channel's hook into KwWebView (handed in by its customizer): it hears the page events and may
 * rewrite a URL before it loads (null: don't load) or answer a request itself (null: load it).
 */
interface WebViewInterceptor : WebViewListener {
    fun intercept(view: KwWebView?, url: String): String? = url

    fun interceptRequest(view: KwWebView?, request: WebResourceRequestWrapper?): KwWebResourceResponse? = null

    fun interceptRequestUrl(view: KwWebView?, url: String?): KwWebResourceResponse? = null
}
