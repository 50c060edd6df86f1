/*
 * Lets a WebResourceResponse be copied and its setters be called without throwing. The platform
 * setters reject bad input, such as a status code outside 100–599 or an empty reason phrase. These
 * overrides log such errors as warnings instead of letting them reach the caller. KwWebViewClient
 * uses the copy constructor to wrap HTTP error responses.
 */
package com.zenrevik.h5

import android.webkit.WebResourceResponse
import java.io.InputStream
import logging.Logger2

class KwWebResourceResponse(
    mimeType: String?, encoding: String?, statusCode: Int, reasonPhrase: String,
    responseHeaders: MutableMap<String, String>?, data: InputStream?
) : WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data) {
    /**
     * DataJsonParser.orDefault chooses between the original reason phrase and the status code as
     * text, for example "404".
     */
    constructor(response: WebResourceResponse) : this(
        response.mimeType, response.encoding, response.statusCode,
        DataJsonParser.orDefault(response.reasonPhrase, response.statusCode.toString()), response.responseHeaders, response.data
    )

    companion object {
        const val TAG = "KwWebResourceResponse"
    }

    /**
     * Any Throwable from the platform setter is logged and swallowed, and the two setters below do
     * the same.
     */
    override fun setData(data: InputStream?) {
        try {
            super.setData(data)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setData] error $e")
        }
    }

    override fun setResponseHeaders(headers: MutableMap<String, String>?) {
        try {
            super.setResponseHeaders(headers)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setResponseHeaders] error headers: $headers, $e")
        }
    }

    /**
     * An invalid code or phrase rejected by the platform only shows up in the log, so callers
     * cannot tell that the call failed.
     */
    override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String) {
        try {
            super.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setStatusCodeAndReasonPhrase] error statusCode: $statusCode, reasonPhrase, $reasonPhrase, $e")
        }
    }
}
