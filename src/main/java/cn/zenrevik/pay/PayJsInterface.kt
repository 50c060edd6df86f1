/*
 * Bridges a WebWindow's page and native code for the pay pages. The page calls jsCallNative with a
 * JSON string carrying an action, and native code answers by loading a javascript: URL into the
 * window's web view. Two actions are handled here: a close request, which hands the JSON to the
 * login flow, and a free-mode stage query, answered with AllPayModMgr.strategyKey. Every other
 * action goes to the base class.
 */
package cn.zenrevik.pay

import android.webkit.JavascriptInterface
import app.userinfo.VipManagerProvider
import com.zenrevik.h5.KwJavaScriptInterfaceEx
import com.zenrevik.h5.WebWindow
import eventcore.EventDispatcher
import logging.Logger2
import org.json.JSONObject

class PayJsInterface(kwWebWindowInterface: WebWindow) :
    KwJavaScriptInterfaceEx(kwWebWindowInterface) {

    /**
     * Sends {"skinType":1} for night mode and {"skinType":0} otherwise to the page's getNightMode
     * function.
     */
    fun notifyNightMode(nightMode:Boolean)
    {
        try {
            val json = JSONObject()
            json.putOpt("skinType",if(nightMode) 1 else 0)
            val jsonStr:String = json.toString()
            nativeCallJavascript("getNightMode", jsonStr)
        }catch ( e:Exception){
            Logger2.debug(tag, "notifyDeepSwitch-exception:${e.localizedMessage}")
        }
    }

    /**
     * Replies under the same name the page used to ask, with the strategy key read from
     * AllPayModMgr at call time.
     */
    fun notifyFreeModeStage(){
        val stageStr = AllPayModMgr.strategyKey
        try {
            val json = JSONObject()
            json.putOpt("strategyKey",stageStr)
            val jsonStr:String = json.toString()
            nativeCallJavascript(KwH5Config.freeModeStageKey, jsonStr)
            Logger2.debug(tag, "notifyDeepSwitch-data:$jsonStr")
        }catch ( e:Exception){
            Logger2.debug(tag, "notifyDeepSwitch-exception:${e.localizedMessage}")
        }

    }


    /**
     * A string that is not valid JSON is logged and dropped, so it reaches neither the handlers
     * here nor the base class. An object without an action gets "" from optString and goes to the
     * base class.
     */
    @JavascriptInterface
    override fun jsCallNative(json: String) {
        Logger2.info(tag, "jsCallNative:$json")
        var obj:JSONObject? = null
        try{
            obj = JSONObject(json)
        }catch (e: Exception) {
            Logger2.debug(tag, "jsCallNative-exception:${e.message}")
        }
        if (obj != null) {
            var action = obj.optString("action")
            if("close_vehiclecode_page" == action){
                postCloseEvent(obj)
            }else if(KwH5Config.freeModeStageKey == action) {
                notifyFreeModeStage()
            }else{
                super.jsCallNative(json)
            }
        }
    }

    /**
     * Builds a call such as javascript:getNightMode('{"skinType":1}'). A null arg gives an empty
     * call, and an empty arg passes ''. Single quotes in arg are replaced by &#39; so they cannot
     * end the quoted literal early. If the window or its web view is null, nothing is loaded.
     */
    override fun nativeCallJavascript(scriptName: String, arg: String?) {
        try {
            val callBuilder = StringBuilder().append("javascript:").append(scriptName)
            val argStr = when {
                arg == null -> "()"
                arg.isEmpty() -> "('')"
                else -> "('" + arg.replace("\'", "&#39;") + "')"
            }
            Logger2.info("TAg", "nativeCallJavascript scriptName:$scriptName ," + argStr + "," + webWindow?.webView_WebWindow)

            webWindow?.webView_WebWindow?.loadUrl(callBuilder.toString() + argStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers a callback with EventDispatcher whose call() passes the page's JSON to
     * scanQRLogin. When that call runs is up to the dispatcher.
     */
    private fun postCloseEvent(json: JSONObject) {
        EventDispatcher.getInstance().register(object : EventDispatcher.Callback() {

            override fun call() {
                VipManagerProvider.getInstance().scanQRLogin(json)
            }
        })

    }

}
