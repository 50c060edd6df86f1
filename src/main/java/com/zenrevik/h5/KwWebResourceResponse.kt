package com.zenrevik.h5

import android.webkit.WebResourceResponse
import java.io.InputStream
import logging.Logger2

class KwWebResourceResponse(
    mimeType: String?, encoding: String?, statusCode: Int, reasonPhrase: String,
    responseHeaders: MutableMap<String, String>?, data: InputStream?
) : WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data) {
    constructor(response: WebResourceResponse) : this(
        response.mimeType, response.encoding, response.statusCode,
        DataJsonParser.orDefault(response.reasonPhrase, response.statusCode.toString()), response.responseHeaders, response.data
    )

    companion object {
        const val TAG = "KwWebResourceResponse"
    }

    override fun setData(p0: InputStream?) {
        try {
            super.setData(p0)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setData] error $e")
        }
    }

    override fun setResponseHeaders(p0: MutableMap<String, String>?) {
        try {
            super.setResponseHeaders(p0)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setResponseHeaders] error headers: $p0, $e")
        }
    }

    override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String) {
        try {
            super.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
        } catch (e: Throwable) {
            Logger2.warn(TAG, "[setStatusCodeAndReasonPhrase] error statusCode: $statusCode, reasonPhrase, $reasonPhrase, $e")
        }
    }
}
