/*
 * Creates, tears down and recycles KwWebView instances with one fixed setup. createWebView sets a
 * transparent background, fixed text size and no zoom, and enables JavaScript. It also tags the
 * user agent, hands downloads to an external VIEW intent and installs a KwWebViewClientImp.
 * recycleWebView clears per-page state and keeps the view, while destroyWebView releases it.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import com.zenrevik.h5.KwWebView
import logging.Logger2
import web.view.KwWebViewClientImp

object WebViewFactory {

    private fun configureSettings(webView: KwWebView) {
        webView.setBackgroundColor(0)
        val settings = webView.getSettings()
        settings.setUseWideViewPort(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        settings.setDisplayZoomControls(false)
        settings.setTextZoom(100)
        settings.setJavaScriptEnabled(true)
        val userAgent = settings.getUserAgentString()
        // The suffix is appended to the current agent string, so each call on the same settings
        // adds another copy.
        settings.setUserAgentString(userAgent + "/ kuwopage")
    }

    private fun setupDownloadListener(webView: KwWebView) {
        webView.setOnDragListener(null)
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            onDownloadStart(webView, url, userAgent, contentDisposition, mimetype, contentLength)
        })
    }

    private fun onDownloadStart(
        webView: KwWebView,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        Logger2.debug(TAG, "onDownloadStart:$url")
        // Any throwable from parsing the URL or starting the activity, for example when no app
        // handles the intent, is logged and dropped.
        try {
            val uri = Uri.parse(url)
            val intent = Intent("android.intent.action.VIEW", uri)
            webView.getContext().startActivity(intent)
        } catch (e: Throwable) {
            Logger2.info(TAG, "onDownloadStart error: ${e.message}")
        }
    }

    fun createWebView(context: Context): KwWebView {
        val wv = KwWebView(context)
        configureSettings(wv)
        setupDownloadListener(wv)
        wv.setClientWrapper(KwWebViewClientImp(wv))
        return wv
    }

    fun destroyWebView(webView: KwWebView) {
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Throwable) {
            Logger2.info(TAG, "destroyWebView error: ${e.message}")
        }
    }

    /**
     * Removes the "KuwoInterface" bridge, stops loading, clears the history and detaches both
     * clients, but does not destroy the view. On the first failure the error is logged and the
     * remaining steps are skipped.
     */
    fun recycleWebView(webView: KwWebView) {
        try {
            Logger2.info(TAG, "recycler")
            webView.removeJavascriptInterface("KuwoInterface")
            webView.stopLoading()
            webView.clearHistory()
            webView.setClientWrapper(null)
            webView.setWebChromeClient(null)
        } catch (e: Throwable) {
            Logger2.info(TAG, "recycler error: ${e.message}")
        }
    }

    private const val TAG = "[WebView]WebViewFactory"
}
