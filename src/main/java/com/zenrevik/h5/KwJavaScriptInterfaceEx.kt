package com.zenrevik.h5

import android.webkit.JavascriptInterface
import app.user.UserInfoHelper
import events.EventBus
import events.EventKind
import logging.Logger2
import org.json.JSONObject
import webpay.WebPayObserver

/**
 * The JS bridge of a page host that wants the page's calls. Each jsCallNative whose argument is a
 * JSON object goes to the JsCallback set here; the pay actions in it ("action") are also told to
 * the WEB_PAY observers, and the loading ones to the load observer. The notify/refresh members
 * call the page's function of the same name.
 */
open class KwJavaScriptInterfaceEx(webWindow: WebWindow) : KwJavaScriptInterface(webWindow) {
    val tag = "KwJavaScriptInterfaceEx"

    private var jsCallback: JsCallback? = null
    private var loadObserver: AbstractJsonParser? = null
    private var psrc: String? = null

    fun setOnJsCallback(callback: JsCallback?) {
        jsCallback = callback
    }

    fun setLoadObserver(observer: AbstractJsonParser?) {
        loadObserver = observer
    }

    /** The page path the page was opened from; the page reads it back with getPsrc. */
    fun setPsrc(psrc: String?) {
        this.psrc = psrc
    }

    @JavascriptInterface
    fun getPsrc(): String? = psrc

    @JavascriptInterface
    override fun jsCallNative(jsonStr: String) {
        super.jsCallNative(jsonStr)
        val json = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            Logger2.debug(tag, "jsCallNative not json: ${e.message}")
            return
        }
        when (val action = json.optString("action")) {
            "start_load_dialog" -> webWindow?.getActivity_WebWindow()?.runOnUiThread { loadObserver?.showLoad(action) }
            "cancel_load_dialog" -> webWindow?.getActivity_WebWindow()?.runOnUiThread { loadObserver?.cancelLoad(action) }
            "pay_state" -> {
                val state = json.optString("state")
                if ("pay" == state) {
                    isVipPayFinished = true
                }
                notifyWebPay { it.onPayState(state) }
            }
            "control_login" -> notifyWebPay { it.onPayLogin(json.optString("token"), json.optString("code")) }
            "show_toast" -> notifyWebPay { it.onShowToast(json.optString("msg")) }
            "refresh_user_info" -> notifyWebPay { it.onRefreshUserInfo(json.optString("msg")) }
            "open_page" -> notifyWebPay { it.onOpenPage(json, json.optBoolean("close_current")) }
            "request_user_info" -> notifyWebPay { it.onRequestUserInfo() }
            "pay_error" -> notifyWebPay { it.onPayError(json.optString("msg")) }
            "control_close" -> notifyWebPay { it.onCloseRequested() }
        }
        jsCallback?.onJsCall(json)
    }

    private fun notifyWebPay(event: (WebPayObserver) -> Unit) {
        EventBus.getInstance().subscribe(EventKind.WEB_PAY, object : EventBus.TypedCallback<WebPayObserver>() {
            override fun call() {
                event(observer)
            }
        })
    }

    fun notifyH5Logout() {
        nativeCallJavascript("notifyH5Logout", "")
    }

    fun notifySidUpdate() {
        nativeCallJavascript("notifySidUpdate", UserInfoHelper.getUserInfo()?.sid ?: "")
    }

    /** status "1" logged in, "0" not; uidChanged false when only the session changed. */
    fun refreshWebLoginMsg(uidChanged: Boolean, status: String) {
        nativeCallJavascript("refreshWebLoginMsg", JSONObject().put("status", status).put("uidChanged", uidChanged).toString())
    }

    fun refreshWebLoginMsg(status: String) {
        refreshWebLoginMsg(true, status)
    }

    fun refreshWebDeepMode(skinType: Int) {
        nativeCallJavascript("refreshWebDeepMode", skinType.toString())
    }

    /** status "0" to fetch again, "1" loaded, "2" failed. */
    fun refreshVipInfo(status: String) {
        nativeCallJavascript("refreshVipInfo", status)
    }
}
