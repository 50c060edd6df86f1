package app.dns2

import android.graphics.Bitmap
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.SslErrorHandlerWrapper
import com.zenrevik.h5.SslErrorWrapper
import com.zenrevik.h5.WebResourceRequestWrapper

/**
 * Hears a KwWebView's page events through KwWebViewClientImp; a listener overrides the ones it
 * needs, and the override checks say false unless it takes the load.
 */
interface WebViewListener {
    fun onPageStarted(view: KwWebView?, url: String?, favicon: Bitmap?) {}

    fun onPageFinished(view: KwWebView?, url: String?) {}

    fun shouldOverrideUrlLoading(view: KwWebView?, request: WebResourceRequestWrapper?): Boolean = false

    fun shouldOverrideUrlLoading(view: KwWebView?, url: String?): Boolean = false

    fun onReceivedError(view: KwWebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    fun onReceivedHttpError(view: KwWebView?, request: WebResourceRequestWrapper?, errorResponse: KwWebResourceResponse?) {}

    fun onReceivedSslError(view: KwWebView?, handler: SslErrorHandlerWrapper?, error: SslErrorWrapper?) {}
}
