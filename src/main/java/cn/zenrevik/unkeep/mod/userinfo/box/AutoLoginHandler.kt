/*
 * Sends one automatic-login request for the given user. The URL is built from the user's uid and
 * sid and a username and password, falling back to the last locally stored credentials when either
 * is missing. The GET runs on the IO dispatcher with a 10-second timeout inside a
 * CancellableAction. A result that was not canceled goes to a LoginResultHandler, whose callback
 * posts the outcome to the listener through EventBus. cancel sets a flag checked before the
 * request starts, and loginType is read when the request runs and when its result is handled.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import app.config.ConfigManager
import app.log.ReportLogs
import app.network.HttpSessionWrapper
import app.userinfo.CancelableRequest
import app.userinfo.LoginCallback
import app.userinfo.LoginResultHandler
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.UrlManagerUtils
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper
import codec.Base64Coder
import events.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.net.URLEncoder

class AutoLoginHandler(private val userInfo: UserInfo) : CancelableRequest {
    companion object {
        private val TAG = "AutoLoginHandler"
    }

    /**
     * Holds the running request so that cancel, or a later addCallback, can stop it.
     */
    private var loginAction: CancellableAction<HttpResult>? = null
    private var cancelled = false
    private var loginType = 1

    override fun addCallback(listener: LoginCallback) {
        val uid = userInfo.uid
        var username = userInfo.username
        var password = userInfo.password
        var compareLocalUserInfo: UserInfo? = null
        // Local info is loaded only when a credential is missing, and each missing one is then
        // taken from it; both may still be empty when no valid login is stored.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            compareLocalUserInfo = UserInfoDataRWHelper.getLastLocalUserInfo()
            Logger2.d(TAG, "AutoLoginHandler-login-[empty name or password]-oriLoginType:" + ConfigManager.getString("", "login_original_type", "") + "-useLoginUid:" + uid + " localUid:" + compareLocalUserInfo.uid)
        }

        if (TextUtils.isEmpty(username)) username = compareLocalUserInfo?.username
        if (TextUtils.isEmpty(password)) password = compareLocalUserInfo?.password


        // The username is URL-encoded, and the password is Base64-encoded and then URL-encoded;
        // null or empty values pass through unchanged.
        username = if (TextUtils.isEmpty(username)) username else URLEncoder.encode(username!!)
        password = if (TextUtils.isEmpty(password)) password else URLEncoder.encode(Base64Coder.encodeString(password!!))

        var device = DeviceUtils.getDeviceId()
        // An empty device id is sent as "0".
        device = if (TextUtils.isEmpty(device)) "0" else device
        var machine = Build.MODEL
        // Spaces are removed from the model name, so "Pixel 7 Pro" becomes "Pixel7Pro".
        machine = if (machine.contains(" ")) machine.replace(Regex(" "),"") else machine

        val url = UrlManagerUtils.buildLoginAutoUrl(uid, userInfo.sid, username, password, device, machine)
        // After cancel() nothing is sent and the listener is not called.
        if (cancelled) {
            Logger2.i(TAG, "LOGIN---AutoLoginHandler-beforeDo-cancel")
            return
        }
        // Stops any earlier request of this handler before a new one starts.
        loginAction?.cancel()
        loginAction = CancellableAction()

        loginAction?.execute({ //不判断response ok || ret200;
            withContext(Dispatchers.IO) {
                val session = HttpSessionWrapper()
                session.setTimeout(10_000)
                val result = session.get(url)
                // Each response is reported with the current loginType whatever its status, and is
                // then returned unchanged for parsing.
                ReportLogs.report(
                    ReportLogs.ReportEvent("LOGIN")
                        .withResult(result)
                        .setLoginType(loginType.toString())
                )
                result
            }

        })?.onResult({ result, canceled ->
            if (canceled) {
                // The canceled branch only logs and does not call the listener.
                Logger2.d(TAG, "LOGIN---AutoLoginHandler cancel login")
            } else {
                val handler = object : LoginResultHandler(userInfo, loginType) {
                    override fun onLoginResult(ret: Boolean, loginUid: String?, loginSid: String?) {
                        // The base handling runs first, and then the result is posted through
                        // EventBus along with this handler.
                        super.onLoginResult(ret, loginUid, loginSid)
                        val resultHandler = this
                        EventBus.getInstance().post(object : EventBus.Callback() {
                            override fun run() {
                                listener.onResult(ret, loginUid, loginSid, resultHandler)
                            }
                        })
                    }

                }
                Logger2.d(TAG, "LOGIN---AutoLoginHandler parseResult")
                handler.parseResult(result)
            }
        })

    }

    override fun cancel() {
        cancelled = true
        // cancelled stays true, so any later addCallback on this instance returns before sending.
        loginAction?.cancel()
        loginAction = null
        Logger2.d(TAG, "LOGIN---AutoLoginHandler cancel()")
    }

    fun updateLoginType(type: Int) {
        loginType = type
    }
}
