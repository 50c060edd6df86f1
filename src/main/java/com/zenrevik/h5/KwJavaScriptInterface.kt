/*
 * Bridges a page shown in a WebWindow and native code in both directions. The page calls the
 * @JavascriptInterface methods, and native code answers through nativeCallJavascript, which loads
 * a "javascript:" URL into the window's web view. get_dev_info gathers device, app, user, login,
 * network and skin details into one map and returns it to the page as a JSON string. webSource,
 * web_command and set_resume_reload pass page events on to the held webWindow. While webWindow is
 * null, those calls and nativeCallJavascript do nothing, so webWindow must be set, for example
 * through the one-argument constructor.
 */
package com.zenrevik.h5

import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.NetworkConfig
import cn.zenrevik.base.util.NetworkStateUtil
import logging.ErrorLogger
import logging.Logger2
import app.misc.CopyrightInfo
import org.json.JSONObject
import app.userinfo.VipManagerProvider
import vip.music.MusicChargeUtils

open class KwJavaScriptInterface {
    var replay: Boolean = false
    var state: Int = 0
    val TAG = "KwJavaScriptInterface"
    var key: String = ""
    var mIsNew: Boolean = true
    var repase: Boolean = true
    var provider: String = ""
    var ringplaystate: String = ""
    var ringwebplayerid: String = ""
    /**
     * Target of every page-to-window callback and of nativeCallJavascript; when it is null those
     * calls are dropped without error.
     */
    var webWindow: WebWindow? = null
    var dralogishow: Boolean = true
    /**
     * Read only by get_dev_info: when history is enabled in BuildConfig and this is true, the
     * device info carries no_back=1.
     */
    var useH5Back: Boolean = true //是否使用h5自带的回退
    var isVipPayFinished = false

    companion object {
        /**
         * Script that sends the innerHTML of the page's first h1 back to webSource through the
         * page-side interface object. The try/catch swallows the error when the page has no h1, so
         * the page sees no exception and webSource is not called.
         */
        val httpStatusCodeJS =
            "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}"
    }

    constructor()

    constructor(webWindow: WebWindow) {
        this.webWindow = webWindow
    }

    //资源回收
    open fun Releace() {
        // Both flags return to their declared initial value true; every other field, including
        // webWindow, keeps its value.
        mIsNew = true
        repase = true
    }

    /**
     * The annotation exposes this method to page JavaScript once the object is registered on the
     * web view. Most values are stored as strings, such as "1" for the feature flags, and the map
     * is returned as a JSON object string, or "{}" if building it throws.
     */
    @JavascriptInterface
    fun get_dev_info(): String {
        val devInfo = HashMap<String, Any?>().apply {
            put("apiversion", "5")
            put("car_model", App.getInstance().getCarModel())
            put("dev_id", DeviceUtils.getDeviceId())
            put("version", DeviceUtils.versionName)
            put("version_name", DeviceUtils.versionName)
            put("source", DeviceUtils.source)
            put("packageName", DeviceUtils.getPackageName())
            put("packageSign", DeviceUtils.getPackageSign())
            put("dev_name", Build.MODEL)
            put("batch_pay", "1")
            put("isarearadio", "1")
            put("supportConfmgr", "1")
            put("ip", CopyrightInfo.clientIp)
            // When the condition is false the no_back key is left out entirely rather than set to
            // "0".
            if (BuildConfig.isHistoryEnabled() && useH5Back) {
                put("no_back", "1")
            }
            put("sys_version", Build.VERSION.SDK_INT.toString())
            put("device_uid", DeviceUtils.getAppUid())
            put("total_mem", DeviceUtils.totalMemory.toString())
            put("cache_enabled", "false")
        }

        //传递用户信息
        val user = VipManagerProvider.getInstance().getUserInfo()
        var userName = user.getUsername()
        // A logged-out user, meaning login status 0, sends an empty uname, while uid and sid are
        // still read from the same UserInfo.
        if (TextUtils.isEmpty(userName) || VipManagerProvider.getInstance().getLoginStatus() == 0) {
            userName = ""
        }
        // A double quote is escaped with a backslash before JSON serialisation, so a"b is stored
        // as a\"b, and the page still sees the backslash after parsing the JSON.
        devInfo["uname"] = userName.replace("\"", "\\\"")
        devInfo["uid"] = user.getUid().toString()

        devInfo["isAllowContacts"] = "0"
        // With no temporary user, the page receives temporary_uid "-1" and temporary_sid "".
        var temporaryUid = -1
        var temporarySid = ""
        MusicChargeUtils.getTemporaryUser()?.let {
            temporaryUid = it.getUid()
            temporarySid = it.getSessionId()
        }
        devInfo["temporary_uid"] = temporaryUid.toString()
        devInfo["temporary_sid"] = temporarySid
        devInfo["sid"] = user.getSessionId()

        //登录方式
        var logintype: String? = "3"
        var logintype_show: String? = null
        // No login type gives logintype "0" and an empty logintype_show. An account login gives
        // "1" with "kw". QQ, Sina and any other type keep "3", with "qq", "sina" or "unknown".
        if (user.getLoginType() != null) {
            if (user.getLoginType() == UserInfo.LOGIN_TYPE_ACCOUNT) {
                logintype = "1"
                logintype_show = "kw"
            } else if (user.getLoginType() == UserInfo.LOGIN_TYPE_QQ) {
                logintype_show = "qq"
            } else if (user.getLoginType() == UserInfo.LOGIN_TYPE_SINA) {
                logintype_show = "sina"
            } else {
                logintype_show = "unknown"
            }
        } else {
            logintype = "0"
            logintype_show = ""
        }
        devInfo["logintype"] = logintype
        devInfo["logintype_show"] = logintype_show

        // netstatus is "0" with no network, "1" for a usable unmetered network and "2" for a
        // metered one; isMetered is only checked when a network is available.
        var netStatus = "0"
        if (NetworkStateUtil.isNetworkAvailable()) {
            netStatus = "1"
            if (NetworkStateUtil.isMetered()) {
                netStatus = "2"
            }
        }
        devInfo["netstatus"] = netStatus
        devInfo["isnewuser"] = "1"
        devInfo["hasclosebutton"] = "1"
        devInfo["jumpSetAualityView"] = "1"

        // A null or empty VIN is reported as "UNKNOWN".
        var vinCode = DeviceUtils.getVinCode()
        if (TextUtils.isEmpty(vinCode)) {
            vinCode = "UNKNOWN"
        }
        devInfo["vinCode"] = vinCode


        //读取汽车信息
        // The channel customizer (apk/customizer, out of the build) would give the car's details;
        // its default gives none.
        val carInfo: String? = null
        if (carInfo != null && carInfo.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(carInfo)
                val keysIterator = jsonObject.keys()
                while (keysIterator.hasNext()) {
                    val key = keysIterator.next()
                    jsonObject.optString(key)?.let { value ->
                        if (value.isNotEmpty()) {
                            devInfo[key] = value
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.info(TAG, "get_dev_info parse carInfo error: ${e.message}")
            }
        }
        //皮肤信息
        devInfo["skinType"] = DeviceUtils.skinType.toString()
        devInfo["hidePopupMask"]=NetworkConfig.hidePopupMask
        devInfo["enableRoundedCorners"]=NetworkConfig.enableRoundedCorners

        // JSONObject(Map) escapes the values; any failure falls back to an empty JSON object
        // rather than reaching the page as an exception.
        return try {
            JSONObject(devInfo).toString()
        } catch (e: Exception) {
            "{}"
        }
    }

    /**
     * In this class the call only logs the payload; the method is open so a subclass can handle
     * the message.
     */
    @JavascriptInterface
    open fun jsCallNative(jsonStr: String) {
        Logger2.info(TAG, "jsCallNative: $jsonStr")
    }


    //call javascript
    open fun nativeCallJavascript(scriptName: String, result: String?) {
        // An empty scriptName returns at once. scriptName is placed as-is after "javascript:", so
        // it must be a callable JavaScript expression.
        if (scriptName.isEmpty()) return
        try {
            val execJs = buildString {
                append("javascript:")
                append(scriptName)
            }
            // 转义单引号，防止JS脚本注入
            val args = when {
                // With scriptName "onPay": result null gives javascript:onPay(), "" gives
                // javascript:onPay(''), and it's gives javascript:onPay('it&#39;s'). The page
                // receives the entity text and not an apostrophe.
                result == null -> "()"
                result.isEmpty() -> "('')"
                else -> "('${result.replace("'", "&#39;")}')"
            }
            Logger2.info("TAg", "nativeCallJavascript scriptName:$scriptName ," + args)
            // Nothing is loaded if either webWindow or its web view is null.
            webWindow?.getWebView_WebWindow()?.let { webView ->
                webView.loadUrl(execJs + args)
            }
        } catch (e: Exception) {
            // Failures are printed and not rethrown to the caller.
            e.printStackTrace()
        }
    }

    /**
     * The page asks its window to reload on resume; the window only receives the flag here.
     */
    @JavascriptInterface
    fun set_resume_reload() {
        ErrorLogger.log(TAG, "set_resume_reload: ")
        webWindow?.setResume_Reload(true)
    }

    /**
     * Receives the h1 text sent by httpStatusCodeJS. Blank text is ignored. Otherwise text such as
     * "HTTP Status 500 - error", or any text containing "Service Temporarily Unavailable", makes
     * the window show its error state.
     */
    @JavascriptInterface
    fun webSource(html: String) { // 监听返回的js代码
        Logger2.debug(TAG, "webSource: $html")
        if (html.isBlank()) {
            return
        }
        try {
            // 检查是否包含 HTTP 状态不为200的特征
            val bl = Regex("""HTTP Status \d+ -[\s\S]*""").containsMatchIn(html)
            // 检查是否包含 Service Temporarily Unavailable的特征
            val blService = Regex("Service Temporarily Unavailable").containsMatchIn(html)
            // 任一条件满足则通知页面出错
            if (bl || blService) {
                webWindow?.onWebError_WebWindow()
            }

        } catch (e: Exception) {
            Logger2.error(TAG, " m:webSource ", e)
        }
    }

    /**
     * The command string is passed to the window unchanged; parsing it is left to webWindow.
     */
    @JavascriptInterface
    fun web_command(command: String) { // 监听返回的js代码
        Logger2.debug(TAG, "web_command:$command")
        webWindow?.webCommand_WebWindow(command)
    }

    /**
     * The title is only logged and is not applied to any view.
     */
    @JavascriptInterface
    fun set_title(title: String) { // 监听返回的js代码
        ErrorLogger.log(TAG, "set_title: $title")
    }


}
