/*
 * Turns a stored or fetched play-range strong-login config into a Preferences state object and
 * keeps that state current. On construction it loads the config and remaining count saved in
 * ConfigManager, marks noConfig when no positive id was stored, subscribes to login and logout
 * events, and computes the state. applyConfig later replaces the config on the main thread when
 * its id or timestamp changes, and saves it. refreshRemain derives isEnabled and count from
 * noConfig, login status and remainNum, and resolveState hands callers an adjusted copy of that
 * state.
 */
package cn.zenrevik.mod.stronglogin

import android.text.TextUtils
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.MainThreadUtils
import app.config.ConfigManager
import events.EventBus
import events.EventKind
import app.listener2.NoOpUserListener
import logging.ErrorLogger
import logging.Logger2
import app.model.BaseSettings
import org.json.JSONObject
import app.prefs2.Preferences
import app.user.UserInfoHelper

class PlayDateRangeStrongLogin : StrongLoginListener {

    private val logTag = "PlayDateRangeStrongLogin"

    /**
     * Maximum count from the config; only saved and shown by toString, while remainNum is the
     * counter the logic reads.
     */
    private var confNum = 0
    private var configId: Long = 0L
        /**
         * The custom setters on configId, uiDesc and uiUrl copy each assigned value into
         * playRangeState as timestamp, title and subtitle; declared initial values go straight to
         * the field and are not copied.
         */
        private set(value) {
            field = value
            playRangeState.timestamp = value
        }
    /**
     * When this is 1, resolveState returns before applying consume.
     */
    private var confScope = 0
    private var confUpdateTime: Long = 0L
    private var uiDesc = ""
        private set(value) {
            field = value
            playRangeState.title = value
        }
    private var uiUrl = ""
        private set(value) {
            field = value
            playRangeState.subtitle = value
        }
    /**
     * Must stay declared above the init block: Kotlin runs initializers and init blocks in textual
     * order, and the setters above would otherwise use it before it is initialized.
     */
    private val playRangeState = Preferences()
    /**
     * refreshRemain stores remainNum - 1 but leaves this field unchanged, so the lower count is
     * only picked up by a later readFromLocal.
     */
    private var remainNum = 0

    private var noConfig = false
    /**
     * Uses the same keys readFromLocal parses; empty UI strings are left out and come back as ""
     * through readFromLocal's defaults. Any exception gives null, which saveToLocal and toString
     * handle.
     */
    private fun createConfigJson(): String? {
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("mConfNum", confNum)
            jsonObject.putOpt("mId", configId)
            jsonObject.putOpt("mConfScope", confScope)
            jsonObject.putOpt("mConfUpdateTime", confUpdateTime)
            if (!TextUtils.isEmpty(uiDesc)) jsonObject.putOpt("mConfUIDesc", uiDesc)
            if (!TextUtils.isEmpty(uiUrl)) jsonObject.putOpt("mConfUIUrl", uiUrl)
            return jsonObject.toString()
        } catch (e: Exception) {
            ErrorLogger.log(logTag, "createConfigJson-ex:${e.message}")
            return null
        }
    }

    init {
        readFromLocal()
        // An empty or unparsable stored string leaves configId at 0, so the instance starts as
        // noConfig until applyConfig gets a positive id.
        if (configId <= 0L) { noConfig = true }

        registerConfigListener()

        refreshRemain()
    }


    /**
     * The first matching case wins: no config gives count 1, a pending or running login gives 3,
     * remaining uses give 2, and exhausted uses give an enabled state with count 0.
     */
    private fun refreshRemain() {
        val logTag = logTag
        if (noConfig) {
            playRangeState.isEnabled = false
            playRangeState.count = 1
            Logger2.info(logTag, "refreshRemain()-noConfig")
            return
        }
        if (UserInfoHelper.isLoginPending()) {
            playRangeState.isEnabled = false
            playRangeState.count = 3
            return
        }
        if (StrongLoginManager.isLoggingIn()) {
            playRangeState.isEnabled = false
            playRangeState.count = 3
            return
        }

        // Example: remainNum 3 with no login activity stores 2, disables the state and sets count
        // 2; remainNum 0 enables it with count 0.
        if (remainNum > 0) {
            ConfigManager.putInt("stronglogin", "sl_conf_play_range_remain", remainNum -1, false)
            playRangeState.isEnabled = false
            playRangeState.count = 2
            Logger2.info(logTag, "refreshRemain()-remain:${remainNum - 1}")
        } else {
            playRangeState.isEnabled = true
            playRangeState.count = 0
            Logger2.info(logTag, "refreshRemain()-config-end-remain:${remainNum}")
        }
    }

    private fun readFromLocal() {
        val logTag = logTag
        Logger2.info(logTag, "readFromLocal()")
        val localConfigStr = ConfigManager.getString("stronglogin", "sl_conf_play_range", "")
        Logger2.info(logTag, "readFromLocal-localConfigStr:$localConfigStr")
        if (TextUtils.isEmpty(localConfigStr)) return
        try {
            // The JSONObject constructor throws on malformed text before any field is assigned, so
            // the catch leaves all fields at their previous values.
            val localConfigJson = JSONObject(localConfigStr)
            confNum = localConfigJson.optInt("mConfNum")
            configId = localConfigJson.optLong("mId", 0L)
            confScope = localConfigJson.optInt("mConfScope", 0)
            confUpdateTime = localConfigJson.optLong("mConfUpdateTime", 0L)
            uiDesc = localConfigJson.optString("mConfUIDesc", "")
            uiUrl = localConfigJson.optString("mConfUIUrl", "")

            // The remaining count is stored under its own key and is read only when the config
            // string parsed.
            remainNum = ConfigManager.getInt("stronglogin", "sl_conf_play_range_remain", 0)
            Logger2.info(logTag, "readFromLocal-remainNum:$remainNum")
        } catch (ex: Exception) {
            Logger2.info(logTag, "readFromLocal-ex:${ex.message}")
        }
    }


    /**
     * Assignments here go to the value returned by copy(), not to playRangeState. The login checks
     * do not return, so with consume true and confScope not 1 the count ends as 2 even when a
     * login check set 3.
     */
    fun resolveState(consume:Boolean): Preferences {
        val current = playRangeState.copy()
        if (!current.isEnabled) return current
        if (UserInfoHelper.isLoginPending()) {
            current.isEnabled = false
            current.count = 3
        }
        if (StrongLoginManager.isLoggingIn()) {
            current.isEnabled = false
            current.count = 3
        }
        if (confScope == 1) return current
        if (consume) {
            current.isEnabled = false
            current.count = 2
        }
        return current
    }

    /**
     * If serialization fails, neither key is written.
     */
    private fun saveToLocal() {
        ErrorLogger.log(logTag, "save2Local()")
        val configStr = createConfigJson()
        if (configStr == null) {
            ErrorLogger.log(logTag, "save2Local()-error-return")
            return
        }

        ConfigManager.putInt("stronglogin", "sl_conf_play_range_remain", remainNum, false)
        ConfigManager.putString("stronglogin", "sl_conf_play_range", configStr, false)
        ErrorLogger.log(logTag, "save2Local-ok:$configStr")
    }

    /**
     * Returns the no-config label when noConfig is set or the JSON cannot be built; otherwise it
     * returns the JSON plus confUpdateTime formatted as a date.
     */
    override fun toString(): String {
        if (noConfig) return "播放区间配置：无配置"
        val configStr = createConfigJson()
        if (configStr == null) return "播放区间配置：无配置"
        return "播放区间配置：$configStr 友好日期-${KwDate(confUpdateTime).toDateString()}"
    }

    override fun getConfigType(): Int {
        return 4
    }

    override fun applyConfig(config: BaseSettings?) {
        MainThreadUtils.runOnMainThread {
            val logTag = logTag
            Logger2.info(logTag, "onFetchConfigSuccess()-config:${config.toString()}")
            try {
                // Every exit, including a null config or m <= 0, still reaches refreshRemain
                // through finally.
                noConfig = config == null
                if (config == null) return@runOnMainThread
                if (config.id <= 0) {
                    noConfig = true
                    return@runOnMainThread
                }
                noConfig = false
                // Only an id or timestamp change resets remainNum, so fetching the same config
                // again keeps the count. Example: a new id with frequency 5 saves 5, then
                // refreshRemain in finally overwrites the stored remain with 4.
                val iChanged = config.id != configId || config.timestamp != confUpdateTime
                if (iChanged) {
                    Logger2.info(logTag, "onFetchConfigSuccess-id-changed")
                    configId = config.id
                    confNum = config.frequency
                    confScope = config.scope
                    remainNum = config.frequency
                    confUpdateTime = config.timestamp
                    uiDesc = config.desc
                    uiUrl = config.descUrl
                    saveToLocal()
                }
            } finally {
                refreshRemain()
            }
        }
    }

    private fun registerConfigListener() {
        // Attached once from init; both callbacks recompute playRangeState.
        EventBus.getInstance().attach(EventKind.USER_STATE, object :
            NoOpUserListener() {
            // Success and failure both recompute the state, because the login checks in
            // refreshRemain depend on user state.
            override fun onLogout(success: Boolean, message: String, code: Int) {
                refreshRemain()
            }
            override fun onLogin(success: Boolean, message: String, reason: String) {
                refreshRemain()
            }
        })
    }

    /**
     * A failed fetch only logs; the loaded config and current state stay as they are.
     */
    override fun onFetchConfigFailed() {
        Logger2.info(logTag, "onFetchConfigFailed()")
    }
}
