package com.zenrevik.h5

import android.webkit.JavascriptInterface
import logging.Logger2
import org.json.JSONObject

/**
 * The JS bridge of a page host that wants the page's calls: each jsCallNative whose argument is a
 * JSON object goes to the JsCallback set here.
 */
open class KwJavaScriptInterfaceEx(webWindow: WebWindow) : KwJavaScriptInterface(webWindow) {
    val tag = "KwJavaScriptInterfaceEx"

    private var jsCallback: JsCallback? = null

    fun setOnJsCallback(callback: JsCallback?) {
        jsCallback = callback
    }

    @JavascriptInterface
    override fun jsCallNative(jsonStr: String) {
        super.jsCallNative(jsonStr)
        val json = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            Logger2.debug(tag, "jsCallNative not json: ${e.message}")
            return
        }
        jsCallback?.onJsCall(json)
    }
}
