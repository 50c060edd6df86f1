/*
 * Connects the app to the TMEMatrix push library: init registers with a config built from the
 * current uid, device id and Q36, refreshes app state, then installs a listener that forwards
 * library logs to Logger2. logout sends a newly built config of the same shape.
 */
package app.push3

import device.DeviceIds
import logging.Logger2
import app.pushlog.PushLog
import app.user.UserInfoHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.util.DeviceUtils
import com.lordaren.push.matrix.TMEMatrix

object PushManager {
    private const val TAG = "PushUtils"

    /**
     * Reads the identifiers fresh on every call, so a config built after the user changes carries
     * the new uid.
     */
    private fun buildPushConfig(): TMEMatrix.Config {
        val uid = UserInfoHelper.getUserInfo().getUid().toString()
        val alias = DeviceUtils.getDeviceId()
        val q36 = DeviceIds.getQ36()
        val config = TMEMatrix.Config()
        config.setUid(uid)
        config.setAlias(alias)
        config.addCustom("pushVersion", "1")
        config.setQimei36(q36)
        Logger2.info(TAG, "getPushConfig uid:$uid,alisaId:$alias,q36:$q36")
        return config
    }

    /**
     * 退出登录
     */
    fun logout() {
        Logger2.info(TAG, "Logout")
        TMEMatrix.logout(buildPushConfig())
    }

    /**
     * 初始化推送
     */
    fun init() {
        Logger2.info(TAG, "init")
        TMEMatrix.init(KwApp.getInstance(), buildPushConfig(), null)
        TMEMatrix.refreshAppState()
        // The listener is installed only after init and refreshAppState have run, so it cannot
        // route messages those two calls produce.
        TMEMatrix.setLogger(createLogListener())
    }

    private fun createLogListener(): PushLog.LogListener {
        return PushLogListener()
    }

    fun getTag(): String = TAG

    /**
     * Maps each library level to the same Logger2 level under the PushUtils tag and folds both
     * arguments into one message.
     */
    private class PushLogListener : PushLog.LogListener {
        override fun d(s: String, s1: String) {
            Logger2.debug(getTag(), "s:$s,s1:$s1")
        }

        override fun e(s: String, s1: String) {
            Logger2.error(getTag(), "s:$s,s1:$s1")
        }

        override fun i(s: String, s1: String) {
            Logger2.info(getTag(), "s:$s,s1:$s1")
        }

        override fun v(s: String, s1: String) {
            Logger2.verbose(getTag(), "s:$s,s1:$s1")
        }

        override fun w(s: String, s1: String) {
            Logger2.warn(getTag(), "s:$s,s1:$s1")
        }
    }
}
