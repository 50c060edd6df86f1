/*
 * Delivers user account events. The first three methods register a callback under USER_INFO
 * through EventBus.subscribe, and when run it calls the matching OperationListener method with the
 * captured arguments. notifyLoggedInElsewhere shows a toast instead of using EventBus. @JvmStatic
 * lets Java callers call these methods statically.
 */
package app.userinfo

import app.observer.OperationListener
import events.EventBus
import events.EventKind
import logging.Logger2
import app.display2.ToastUtils

object UserInfoMessageHelper {
    private const val TAG = "UserInfoMessageHelper"

    @JvmStatic
    fun notifyLoginStatusChanged(isSuc: Boolean, msg: String) {
        EventBus.getInstance()
            .subscribe(EventKind.USER_INFO, object : EventBus.TypedCallback<OperationListener>() {
                override fun call() {
                    observer.onLoginStatusChanged(isSuc, msg)
                }
            })
    }

    @JvmStatic
    fun sendOnLoginMessage(isSuc: Boolean, msg: String, retErrType: String) {
        // Only the success flag is logged, not the message or the error type.
        Logger2.info(TAG, "sendOnLoginMessage-kuwoApp-isSuc:$isSuc")
        EventBus.getInstance()
            .subscribe(EventKind.USER_INFO, object : EventBus.TypedCallback<OperationListener>() {
                override fun call() {
                    observer.onLogin(isSuc, msg, retErrType)
                }
            })
    }

    @JvmStatic
    fun notifyLogout(logoutType: Int) {
        EventBus.getInstance()
            .subscribe(EventKind.USER_INFO, object : EventBus.TypedCallback<OperationListener>() {
                override fun call() {
                    // Always reports success with a fixed message; only the logout type varies.
                    observer.onLogout(true, "登出成功", logoutType)
                }
            })
    }

    @JvmStatic
    fun notifyLoggedInElsewhere() {
        ToastUtils.postShow("当前账号在其他设备已注销")
    }
}
