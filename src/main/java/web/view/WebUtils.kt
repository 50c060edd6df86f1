package web.view

import android.text.TextUtils
import android.webkit.WebSettings
import app.config.ConfigManager
import app.privacy.PrivacyUrlBuilder
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.UrlManagerUtils
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.WebCookieManager
import com.zenrevik.h5.util.PrivacyType
import org.json.JSONObject
import logging.Logger2
import vip.music.MusicChargeUtils
import java.lang.reflect.Method

object WebUtils {

    fun appendKwFlag(url: String?): String? {
        // Null or empty URLs, URLs that already have kwflag, and URLs with a fragment are returned
        // unchanged.
        if (url == null || url.isEmpty() || url.contains("kwflag") || url.contains("#")) {
            return url
        }
        // 没key，加key
        val urlStr = StringBuilder(url)
        if (url.indexOf('?') > 0) {
            if (url.endsWith("&") || url.endsWith("?")) {
                //以&或者?结尾，直接追加
                urlStr.append("kwflag=" + createKwFlag())
            } else {
                // Inserting right after '?' puts kwflag first. For example, "p?a=1" becomes
                // "p?kwflag=U_T&a=1".
                urlStr.insert(url.indexOf('?') + 1, "kwflag=" + createKwFlag() + "&")
            }
        } else {
            // Example: "p" becomes "p?kwflag=U_T".
            urlStr.append("?kwflag=" + createKwFlag())
        }
        return urlStr.toString()
    }

    /**
     * The format is device uid, an underscore, then current millis, so the value differs on each
     * call.
     */
    fun createKwFlag(): String {
        val deviceUid = DeviceUtils.getAppUid()
        val sb = StringBuilder()
        sb.append(deviceUid)
        sb.append("_")
        sb.append(System.currentTimeMillis())
        return sb.toString()
    }

    @JvmStatic
    fun getPrivacyString(type: PrivacyType, isAgree: Boolean): String {
        return PrivacyUrlBuilder.buildUrl(type, isAgree)
    }

    /**
     * src is signed first, then joined with '?' or '&' depending on the existing query.
     */
    fun appendUrlParam(url: String, src: String): String {
        var targetStr = url
        val targetStr3: String = UrlManagerUtils.getSignedUrl(src)
        if (targetStr.contains("?")) {
            if (targetStr.endsWith("?")) {
                targetStr += targetStr3
            } else {
                targetStr = "$targetStr&$targetStr3"
            }
        } else {
            targetStr = "$targetStr?$targetStr3"
        }
        return targetStr
    }

    /**
     * Only URLs matching one of the two hosts get cookies. Any exception is printed and swallowed,
     * leaving cookies unset.
     */
    fun injectLoginCookies(webView: KwWebView?, url: String?) {
        try {
            if (url != null && (url.contains("internal-host.example") || url.contains("public-host.example"))) {
                // A missing uid or sid defaults to "0".
                val uid = ConfigManager.getString(
                    "",
                    "login_uid", "0"
                )
                val sid = ConfigManager.getString(
                    "",
                    "login_sid", "0"
                )
                val cookies = HashMap<Any, Any>()
                cookies["uid"] = uid
                cookies["sid"] = sid
                cookies["apiversion"] = 5
                cookies["device_uid"] = DeviceUtils.getAppUid()
                cookies["dev_id"] = DeviceUtils.getDeviceId()
                cookies["source"] = DeviceUtils.source
                cookies["version_name"] = DeviceUtils.versionName
                // With no temporary user, vuid is "-1" and vsid is empty, and the empty vsid is
                // later skipped when writing cookies.
                var vipuid = -1
                var vipsid = ""
                val user: UserInfo? = MusicChargeUtils.getTemporaryUser()
                if (user != null) {
                    vipuid = user.uid
                    vipsid = user.sessionId
                }
                cookies["vuid"] = "" + vipuid
                cookies["vsid"] = vipsid
                val vinCode = DeviceUtils.getVinCode()
                // An empty VIN is sent as UNKNOWN so that cookie is never skipped.
                cookies["vinCode"] = if (TextUtils.isEmpty(vinCode)) "UNKNOWN" else vinCode
                // This replaces the Int 5 set earlier, so the map holds the string form.
                cookies["apiversion"] = "5"
                // The leading dot scopes the cookies to the domain and its subdomains.
                val domain: String = if (url.contains("internal-host.example")) {
                    ".internal-host.example"
                } else {
                    ".public-host.example"
                }
                setCookiesFromMap(webView, domain, cookies)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCookiesFromMap(webView: KwWebView?, url: String, map: HashMap<Any, Any>) {
        // Does nothing for an empty domain, an empty map, or a null view.
        if (TextUtils.isEmpty(url) || map.isEmpty() || webView == null) return
        var json: JSONObject? = null
        try {
            json = JSONObject(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (json != null) {
            setCookiesFromJson(webView, url, json)
        }
    }

    fun setCookiesFromJson(webView: KwWebView, url: String, json: JSONObject) {
        if (TextUtils.isEmpty(url) || json.length() == 0) return
        val cookieManager: WebCookieManager = WebCookieManager
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        val it: Iterator<*> = json.keys()
        while (it.hasNext()) {
            val key = it.next() as String
            val value = json.optString(key)
            // Cookies with an empty key or value are skipped rather than written blank.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                cookieManager.setCookie(url, "$key=" + json.optString(key))
            }
        }
        // The flush runs on a pool thread, so cookies may not be persisted yet when this returns.
        KwThreadPool.executeNormal { flushCookies(cookieManager) }
    }

    private fun flushCookies(cookieManager: WebCookieManager) {
        try {
            // Any failure is logged and swallowed, since the flush runs off the caller's thread.
            cookieManager.flushCookies()
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger2.info("WebUtils", "cookieManager.flush() e :${Unit}")
        }
    }

    private const val FIRST_FLAG = 0x00000001
    private const val SECOND_FLAG = 0x00000002

    @JvmStatic
    fun applyAppCacheEnabled(settings: WebSettings?, enable: Boolean) {
        if (settings == null) {
            return
        }
        try {
            // Called by reflection because the method is absent from newer WebSettings. A missing
            // method lands in the catch below.
            val webSettingsClass: Class<*> = Class.forName("android.webkit.WebSettings")
            val settingMethod: Method =
                webSettingsClass.getDeclaredMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType)
            // Lets the call go through even if the method is not public.
            settingMethod.setAccessible(true)
            settingMethod.invoke(settings, enable)
            Logger2.info("WebUtils", "[handleWebSettings_setAppCacheEnabled] invoke")
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger2.info("WebUtils", "[handleWebSettings_setAppCacheEnabled] e:${Unit}")
        }
    }
}
