/*
 * Tracks the startup-range strong-login config and reports it through a ResultCallback as a
 * true/false flag plus a code. init loads the saved config and remaining count from ConfigManager.
 * applyConfig and onFetchConfigFailed later decide noConfig, and both end in refreshLoginRemain,
 * which derives showState and then calls notifyCallbackIfNeeded. That final step runs on the main
 * thread, checks login status before config state, delivers at most one result and clears the
 * callback.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import app.callback.ResultCallback
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtils
import app.config.ConfigManager
import logging.ErrorLogger
import logging.Logger2
import app.model.BaseSettings
import org.json.JSONObject
import app.user.UserInfoHelper

class StartupDateRangeStrongLogin : StrongLoginListener {

    private val logTag = "StartupDateRangeStrongLogin"

    //<editor-fold desc="配置信息">
    private var confNum: Int = 0//后台最大配置次数
    private var configId: Long = 0L//本次配置id,为变更判断
    /**
     * Together with configId, decides whether applyConfig treats an incoming config as new;
     * toString formats it as a date.
     */
    private var confUpdateTime: Long = 0L

    private var uiDesc = ""
    private var uiUrl = ""
    private var noConfig = false
    /**
     * Stays -1 until refreshLoginRemain first runs, then becomes 1 when remainNum > 0 and 0
     * otherwise; notifyCallbackIfNeeded treats any value but 1, including -1, as code 2.
     */
    private var showState = -1
    /**
     * Set back to null after every notification attempt, so it gets at most one onResult call.
     */
    private var callback: ResultCallback? = null

    /**
     * Uses the same keys readFromLocal parses; empty UI strings are left out. An exception returns
     * null, and saveToLocal then writes nothing.
     */
    private fun createConfigJson(): String? {
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("mConfNum", confNum)
            jsonObject.putOpt("mId", configId)
            jsonObject.putOpt("mConfUpdateTime", confUpdateTime)
            if (!TextUtils.isEmpty(uiDesc)) jsonObject.putOpt("mConfUIDesc", uiDesc)
            if (!TextUtils.isEmpty(uiUrl)) jsonObject.putOpt("mConfUIUrl", uiUrl)
            return jsonObject.toString()
        } catch (e: Exception) {
            ErrorLogger.log(logTag, "createConfigJson-ex:${e.message}")
            return null
        }
    }

    /**
     * Reset to the config frequency when a new config arrives; refreshLoginRemain only compares it
     * with zero.
     */
    private var remainNum = 0
    //</editor-fold>

    init {
        // Loading does not set noConfig; only applyConfig and onFetchConfigFailed do. A missing
        // stored config shows up as configId 0 until onFetchConfigFailed marks it.
        readFromLocal()
    }

    private fun readFromLocal() {
        val logTag = logTag
        Logger2.info(logTag, "readFromLocal()")
        val localConfigStr = ConfigManager.getString("stronglogin", "sl_conf_startup_range", "")
        Logger2.info(logTag, "readFromLocal-localConfigStr:$localConfigStr")
        if (TextUtils.isEmpty(localConfigStr)) return
        try {
            // The !! cannot throw here, because TextUtils.isEmpty returns true for null and the
            // method has already returned in that case.
            val localConfigJson = JSONObject(localConfigStr!!)
            confNum = localConfigJson.optInt("mConfNum")
            configId = localConfigJson.optLong("mId", 0L)
            confUpdateTime = localConfigJson.optLong("mConfUpdateTime", 0L)
            uiDesc = localConfigJson.optString("mConfUIDesc", "")
            uiUrl = localConfigJson.optString("mConfUIUrl", "")

            // Read only after the config string parsed; a malformed string leaves remainNum at its
            // previous value.
            remainNum = ConfigManager.getInt("stronglogin", "sl_conf_startup_range_remain", 0)
            Logger2.info(logTag, "readFromLocal-remainNum:$remainNum")
        } catch (ex: Exception) {
            Logger2.info(logTag, "readFromLocal-ex:${ex.message}")
        }
    }


    /**
     * The finally block means even the noConfig early return reaches notifyCallbackIfNeeded.
     */
    private fun refreshLoginRemain() {
        val logTag = logTag
        try {
            if (noConfig) {
                showState = 0
                Logger2.info(logTag, "refreshLoginRemain-noConfig")
                return
            }
            if (remainNum > 0) {
                showState = 1
            } else {
                showState = 0
            }
            Logger2.info(logTag, "refreshLoginRemain-curRemain:$remainNum")
        } finally {
            notifyCallbackIfNeeded()
        }
    }

    /**
     * Writes the remaining count first, then the config string; a null JSON skips both writes.
     */
    private fun saveToLocal() {
        val logTag = logTag
        ErrorLogger.log(logTag, "save2Local()")
        val configStr = createConfigJson()
        if (configStr == null) {
            ErrorLogger.log(logTag, "save2Local()-error-return")
            return
        }

        ConfigManager.putInt("stronglogin", "sl_conf_startup_range_remain", remainNum, false)
        ConfigManager.putString("stronglogin", "sl_conf_startup_range", configStr, false)
        ErrorLogger.log(logTag, "save2Local-ok:$configStr")
    }

    /**
     * Returns the no-config label when noConfig is set or the JSON cannot be built.
     */
    override fun toString(): String {
        if (noConfig) return "启动区间配置：无配置"
        val configStr = createConfigJson()
        if (configStr == null) return "启动区间配置：无配置"
        return "启动区间配置：$configStr 友好日期-${KwDate(confUpdateTime).toDateString()}"
    }

    override fun getConfigType(): Int {
        return 3
    }

    /**
     * The finally block runs refreshLoginRemain on every path, including a null config or a
     * non-positive id, so a waiting callback is always answered.
     */
    override fun applyConfig(config: BaseSettings?) {
        MainThreadUtils.runOnMainThread {
            val logTag = logTag
            Logger2.info(logTag, "onFetchConfigSuccess()")
            try {
                noConfig = config == null
                if (noConfig) {
                    Logger2.info(logTag, "onFetchConfigSuccess-noConfig")
                }
                if (config == null) return@runOnMainThread

                if (config.id <= 0) {
                    noConfig = true
                    return@runOnMainThread
                }
                // An unchanged id and timestamp keep remainNum. Example: a new id with frequency 3
                // sets remainNum to 3, saves it, and refreshLoginRemain then sets showState to 1.
                var iChanged = config.id != configId || config.timestamp != confUpdateTime
                if (iChanged) {
                    Logger2.info(logTag, "onFetchConfigSuccess-id changed")
                    configId = config.id
                    confNum = config.frequency
                    remainNum = config.frequency
                    confUpdateTime = config.timestamp
                    uiDesc = config.desc
                    uiUrl = config.descUrl
                    saveToLocal()
                }
            } finally {
                refreshLoginRemain()
            }
        }
    }

    /**
     * A stored config with a positive id keeps noConfig false, so a failed fetch still reports
     * from saved data; only without one is the config marked missing.
     */
    override fun onFetchConfigFailed() {
        MainThreadUtils.runOnMainThread {
            if (configId <= 0L) {
                noConfig = true
            }
            refreshLoginRemain()
        }
    }

    /**
     * The result codes are 3 for a pending or running login, 1 for no config, 2 for showState not
     * 1, and true with 0 otherwise, checked in that order.
     */
    private fun notifyCallbackIfNeeded() {
        MainThreadUtils.runOnMainThread {
            val logTag = logTag
            Logger2.info(logTag, "notifyCallbackIfNeeded()")

            try {
                if (callback == null) {
                    Logger2.info(logTag, "notifyCallbackIfNeeded-callback=null")
                    return@runOnMainThread
                }

                // The login checks come before noConfig, so a login in progress reports 3 even
                // when no config exists.
                if (UserInfoHelper.isLoginPending()) {
                    Logger2.info(logTag, "notifyCallbackIfNeeded-userLogined")
                    callback?.onResult(false, 3)
                    return@runOnMainThread
                }

                if (StrongLoginManager.isLoggingIn()) {
                    Logger2.info(logTag, "notifyCallbackIfNeeded-userLogining")
                    callback?.onResult(false, 3)
                    return@runOnMainThread
                }

                //无配置
                if (noConfig) {
                    Logger2.info(logTag, "notifyCallbackIfNeeded-noConfig")
                    callback?.onResult(false, 1)
                    return@runOnMainThread
                }
                //有配置次数用完
                if (1 != showState) {
                    callback?.onResult(false, 2)
                    Logger2.info(logTag, "notifyCallbackIfNeeded-remain==0")
                    return@runOnMainThread
                }
                //有配置次数存在
                callback?.onResult(true, 0)
                Logger2.info(logTag, "notifyCallbackIfNeeded-show")
            } catch (ex: Exception) {
                Logger2.info(logTag, "notifyCallbackIfNeeded-Exception:${ex.message}")
            } finally {
                // Runs after every branch, including the catch and the early returns.
                callback = null
            }
        }
    }
}
