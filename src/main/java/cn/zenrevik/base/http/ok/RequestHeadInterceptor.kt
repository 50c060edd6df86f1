/*
 * Rewrites each outgoing OkHttp request before it proceeds. It hands the route's proxy to
 * KwProxySelector for the current thread and builds a comma-separated "Cookies" header of device,
 * app and login fields. It also fixes the User-Agent, Accept and Connection headers and adds any
 * extra headers from the resolved route. Values that may hold non-ASCII text pass through
 * sanitizeHeader, which URL-encodes the whole string when any character is outside the allowed
 * range.
 */
package cn.zenrevik.base.http.ok

import android.os.Build

import cn.zenrevik.application.App
import cn.zenrevik.base.util.AppCredentials
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StringUtils

import app.prefs.multiprocess.MultiProcessPrefs
import identity.BasicModeIdentity
import device.DeviceIds
import app.user.UserInfoHelper
import netproxy.ProxyRouteResolver
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

class RequestHeadInterceptor : Interceptor {

    private fun addHeader(
        builder: Request.Builder,
        name: String,
        value: String
    ) {
        // Names and values are checked with different rules because header names may not contain
        // spaces while values may.
        val safeName = sanitizeHeader(name, "name")
        val safeValue = sanitizeHeader(value, "value")
        builder.header(safeName, safeValue)
    }

    private fun sanitizeHeader(s: String, kind: String): String {
        try {
            // The first offending character decides, and the whole string, not just that
            // character, is URL-encoded. For example, a value "Pixel 8" passes unchanged, while a
            // name "my key" contains 0x20 and is encoded.
            for (ch in s) {
                if (kind == "name") {
                    // name 禁止空格及不可见字符，否则整体 URL 编码
                    if (ch < 0x21.toChar() || ch >= 0x7f.toChar()) {
                        Logger2.w("RequestHeadInterceptor", "safeHeader: $kind char $ch invalid of $s")
                        return StringUtils.urlEncode(s, "utf-8")
                    }
                } else if (kind == "value") {
                    // value 允许制表符及可见 ASCII 字符，否则整体 URL 编码
                    if (ch.code != 0x09 && (ch.code < 0x20 || ch.code >= 0x7f)) {
                        Logger2.w("RequestHeadInterceptor", "safeHeader: $kind char $ch invalid of $s")
                        return StringUtils.urlEncode(s, "utf-8")
                    }
                }
            }
        }catch (t: Throwable) {
            // If checking or encoding throws, the error is logged and the original string is
            // returned unchanged.
            Logger2.e("RequestHeadInterceptor", "safeHeader: Exception occurred while encoding $kind", t)
        }
        return s
    }

    private fun encodeValue(s: String): String {
        return sanitizeHeader(s, "value")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val proxy = ProxyRouteResolver.resolve(originalRequest)
        // Stored per thread, so it only affects proxy selection for connections made on this same
        // thread.
        KwProxySelector.setForcedProxy(proxy?.proxy())

        var loginUid = ""
        var loginSid = ""

        val uidSid:Pair<String,String>
        // In the main process the uid and session id come from the user info object. Other
        // processes read copies from multi-process preferences, and missing values become empty
        // strings.
        if (App.getInstance().isMainProcess) {
            val userInfo = UserInfoHelper.getUserInfo()
            loginUid = if (userInfo == null) "" else userInfo.getUid().toString() + ""
            loginSid = if (userInfo == null) "" else userInfo.getSessionId() ?: ""
            uidSid = loginUid to loginSid
        } else {
            uidSid = (MultiProcessPrefs.getStringValue("", "login_uid", "")
                    to MultiProcessPrefs.getStringValue("", "login_sid", ""))
            loginUid = uidSid.first
            loginSid = uidSid.second
        }

        val builderStr = StringBuilder()
        // An existing "Cookies" header is kept as a prefix so fields added earlier survive,
        // followed by this interceptor's fields.
        val oldCookiesStr = originalRequest.header("Cookies")
        if (!oldCookiesStr.isNullOrEmpty()) {
            builderStr.append(oldCookiesStr).append(",")
        }
        builderStr.append("user=").append(encodeValue(DeviceUtils.getDeviceId()))
        builderStr.append(",ct=").append(BuildConfig.getAppType())
        try {
            // The version name with dots removed is sent as a number, e.g. "10.2.3" becomes 1023.
            // A parse error is swallowed.
            builderStr.append(",cv=").append(DeviceUtils.versionName.replace("\\.".toRegex(),"").toLong())
        } catch (t: Throwable) {
        }
        builderStr.append(",chid=").append(encodeValue(DeviceUtils.source))
        builderStr.append(",os_ver=").append(Build.VERSION.SDK_INT)
        builderStr.append(",QIMEI36=").append(encodeValue(DeviceIds.getQ36()))
        builderStr.append(",loginUid=").append(loginUid)
        builderStr.append(",loginSid=").append(loginSid)
        builderStr.append(",tmeAppID=").append(AppCredentials.getAppId())
        builderStr.append(",nettype=").append(encodeValue(NetworkStateUtil.getNetworkType()))
        // In basic mode the appUid field is omitted.
        if (!BasicModeIdentity.isBasicMode()) {
            builderStr.append(",appUid=").append(encodeValue(DeviceUtils.getAppUid()))
        }
        val romVal = "${Build.MANUFACTURER}/${Build.MODEL}/${Build.DEVICE}"
        builderStr.append(",rom=").append(encodeValue(romVal))

        val cookies = builderStr.toString()

        val builder = originalRequest.newBuilder()

        // header() replaces any existing value. User-Agent is removed and then added so exactly
        // one remains.
        builder.header("Cookies", cookies)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", BuildConfig.getUserAgent())
        builder.header("Accept", "*/*")
        builder.header("Connection", "Close")

        // The route is resolved again here. Its extra headers are sanitized and set after the
        // fixed ones, so a route header with the same name overrides them.
        ProxyRouteResolver.resolve(originalRequest)?.headers()?.forEach { (key, value) ->
            addHeader(builder, key, value)
        }

        builder.tag(originalRequest.tag())
        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }
}
