package webpay

import events.Listener
import org.json.JSONObject

/**
 * Hears what a pay page asks of the app through the JS bridge (KwJavaScriptInterfaceEx). Each
 * member does nothing unless overridden.
 */
interface WebPayObserver : Listener {
    /** The page asks for a (new) login. */
    fun onPayLogin(token: String?, code: String?) {}

    fun onShowToast(msg: String?) {}

    /** A payment went through: the user's VIP state is to be fetched again. */
    fun onRefreshUserInfo(msg: String?) {}

    fun onOpenPage(jsonObject: JSONObject, closeCurrent: Boolean) {}

    fun onRequestUserInfo() {}

    fun onPayError(desc: String?) {}

    fun onPayState(state: String?) {}

    /** The page asks to be closed. */
    fun onCloseRequested() {}
}

/** A WebPayObserver to override as needed. */
open class WebPayCallback : WebPayObserver
