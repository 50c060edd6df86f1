/*
 * Wraps one platform WebViewClient and routes its callbacks to open hooks that a subclass
 * overrides. The hooks receive a KwWebView and wrapper types in place of the platform request,
 * error, response and SSL objects. Only callbacks whose view is a KwWebView are routed; for any
 * other view the platform default runs. By default the hooks override no URL, intercept no request
 * and ignore page and error events, and the SSL hook cancels. KwWebView.setClientWrapper installs
 * the object returned by getClient.
 */
package com.zenrevik.h5

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

open class KwWebViewClient {
    companion object

    /**
     * Built once per instance; getClient always returns this same object, so every hook call goes
     * through this instance's overrides.
     */
    private val client: WebViewClient = object : WebViewClient() {
        // The hook runs before the platform default for both page events.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (view is KwWebView) {
                onPageStarted2(view, url, favicon)
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (view is KwWebView) {
                onPageFinished2(view, url)
            }
            super.onPageFinished(view, url)
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // A null from interceptRequest falls through to super, which lets the WebView load the
            // resource itself.
            if (view is KwWebView) {
                val response =
                    interceptRequest(view, WebResourceRequestWrapper(request))
                if (response != null) {
                    return response
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        // For a KwWebView the hook's answer is final. A return of true stops the WebView from
        // loading the URL, and the default false lets it load.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view is KwWebView) {
                return shouldOverrideUrl(view, url)
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Unlike the request-based overload below, this one does not call super.
            if (view is KwWebView) {
                onReceivedError2(view, errorCode, description, failingUrl)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // super runs first, then the hook gets wrapped copies of the request and error.
            super.onReceivedError(view, request, error)
            if (view is KwWebView) {
                onReceivedRequestError(
                    view,
                    WebResourceRequestWrapper(request),
                    WebResourceErrorWrapper(error)
                )
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (view is KwWebView) {
                onReceivedHttpError2(
                    view,
                    WebResourceRequestWrapper(request),
                    if (errorResponse == null) {
                        null
                    } else {
                        KwWebResourceResponse(errorResponse)
                    }
                )
            }
        }

        // For a KwWebView super is never called, so the handler is left to onReceivedSslError2,
        // which must proceed or cancel it. The default implementation cancels.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
            if (view is KwWebView) {
                onReceivedSslError2(
                    view,
                    SslErrorHandlerWrapper(handler),
                    SslErrorWrapper(error)
                )
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?
        ): WebResourceResponse? {
            if (view is KwWebView) {
                val interceptRequestUrl = interceptRequestUrl(view, url)
                if (interceptRequestUrl != null) {
                    return interceptRequestUrl
                }
            }
            return super.shouldInterceptRequest(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            if (view is KwWebView) {
                return shouldOverrideRequest(view, WebResourceRequestWrapper(request))
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Java callers see this method as webViewClient().
     */
    @JvmName("webViewClient")
    fun getClient(): WebViewClient {
        return client
    }

    /**
     * Hook for the string-based overload; shouldOverrideRequest below serves the request-based
     * one.
     */
    open fun shouldOverrideUrl(view: KwWebView?, url: String?): Boolean {
        return false
    }

    open fun shouldOverrideRequest(
        view: KwWebView?,
        request: WebResourceRequestWrapper?
    ): Boolean {
        return false
    }

    /**
     * A non-null response is served to the WebView in place of a network load; null means no
     * interception.
     */
    open fun interceptRequest(
        view: KwWebView?,
        request: WebResourceRequestWrapper?
    ): KwWebResourceResponse? {
        return null
    }

    /**
     * Same contract as interceptRequest, but for the older URL-only callback.
     */
    open fun interceptRequestUrl(view: KwWebView?, url: String?): KwWebResourceResponse? {
        return null
    }

    open fun onPageStarted2(view: KwWebView?, url: String?, favicon: Bitmap?) {}
    open fun onPageFinished2(view: KwWebView?, url: String?) {}

    open fun onReceivedError2(
        view: KwWebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {

    }

    open fun onReceivedRequestError(
        view: KwWebView,
        request: WebResourceRequestWrapper,
        error: WebResourceErrorWrapper?
    ) {

    }

    open fun onReceivedHttpError2(
        view: KwWebView?,
        request: WebResourceRequestWrapper?,
        errorResponse: KwWebResourceResponse?
    ) {

    }


    open fun onReceivedSslError2(
        view: KwWebView?, handler: SslErrorHandlerWrapper?,
        error: SslErrorWrapper?
    ) {
        // The default refuses every certificate error by cancelling the load.
        handler?.cancel()
    }
}
