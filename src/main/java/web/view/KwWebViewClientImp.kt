package web.view

import android.graphics.Bitmap
import app.dns2.DnsCache
import app.dns2.WebViewListener
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.KwWebViewClient
import com.zenrevik.h5.SslErrorHandlerWrapper
import com.zenrevik.h5.SslErrorWrapper
import com.zenrevik.h5.WebResourceRequestWrapper
import logging.Logger2

/**
 * Each callback goes to the web view's interceptor first, then to the listener.
 */
open class KwWebViewClientImp(private val kwWebView: KwWebView) : KwWebViewClient() {

    private var listener: WebViewListener? = null

    override fun onPageFinished2(view: KwWebView?, url: String?) {
        super.onPageFinished2(view, url)
        // The interceptor is read on every callback, so one set after construction is still
        // reached.
        val webViewClient = kwWebView.interceptor
        webViewClient?.onPageFinished(view, url)
        listener?.onPageFinished(view, url)
        // Logs the DNS cache state after each finished page.
        Logger2.debug(TAG, DnsCache.getInstance().describe())
    }

    override fun onPageStarted2(view: KwWebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted2(view, url, favicon)
        val webViewClient = kwWebView.interceptor
        webViewClient?.onPageStarted(view, url, favicon)
        listener?.onPageStarted(view, url, favicon)
    }

    override fun interceptRequest(
            view: KwWebView?,
            request: WebResourceRequestWrapper?
    ): KwWebResourceResponse? {
        val webViewClient = kwWebView.interceptor
        // When an interceptor is present, it replaces the default handling entirely and super is
        // not called.
        return if (webViewClient == null) {
            request?.getUrl()
            super.interceptRequest(view, request)
        } else {
            webViewClient.interceptRequest(view, request)
        }
    }

    override fun interceptRequestUrl(
            view: KwWebView?,
            url: String?
    ): KwWebResourceResponse? {
        val webViewClient = kwWebView.interceptor
        return if (webViewClient == null) {
            super.interceptRequestUrl(view, url)
        } else {
            webViewClient.interceptRequestUrl(view, url)
        }
    }

    override fun shouldOverrideRequest(
            view: KwWebView?,
            request: WebResourceRequestWrapper?
    ): Boolean {
        // A null interceptor or listener counts as false. A true from the interceptor
        // short-circuits, so the listener is not asked.
        return kwWebView.interceptor?.shouldOverrideUrlLoading(view, request) ?: false ||
                listener?.shouldOverrideUrlLoading(view, request) ?: false
    }

    override fun shouldOverrideUrl(
            view: KwWebView?,
            url: String?
    ): Boolean {
        return kwWebView.interceptor?.shouldOverrideUrlLoading(view, url) ?: false ||
                listener?.shouldOverrideUrlLoading(view, url) ?: false
    }

    /**
     * Errors go only to the listener. Neither super nor the interceptor sees them.
     */
    override fun onReceivedError2(view: KwWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        listener?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpError2(view: KwWebView?, request: WebResourceRequestWrapper?, errorResponse: KwWebResourceResponse?) {
        listener?.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * With no listener set, the load is cancelled as KwWebViewClient does.
     */
    override fun onReceivedSslError2(view: KwWebView?, handler: SslErrorHandlerWrapper?, error: SslErrorWrapper?) {
        listener?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError2(view, handler, error)
    }

    /**
     * Passing null stops listener callbacks. The interceptor path is unaffected.
     */
    fun setListener(listener: WebViewListener?) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "[WebView]KwWebViewClientImp"
    }
}
