/*
 * Keeps the app's day/night choice as a singleton. restoreSavedMode loads the saved ordinal at
 * startup, migrating a legacy skin id first. setMode, setModeIfNotSet and setModeNoCheck switch
 * modes, persist the choice and reattach the system or time source. updateState records the
 * resulting dark flag, forwards it to KwSkinManager outside init, and emits the (mode, isDark)
 * pair on a replaying shared flow from a UI coroutine.
 */
package cn.zenrevik.autolite.mode.skin.daynight

import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.util.AppScope
import cn.zenrevik.autolite.util.PreferenceUtil
import app.config.ConfigManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.Logger2
import app.config2.AppConfigHolder
import app.config2.createSystemModeSource
import app.config2.createTimeModeSource
import app.ui.SkinUtils
import app.theme.Controllable
import schedule.LoadFooterView
import app.display2.ToastUtils

object DayNightModMgr {

    enum class DayNightMode(val label: String) {
        FOLLOW_SYSTEM("跟随系统"),
        LIGHT("白天模式"),
        DARK("夜晚模式"),
        FOLLOW_TIME("跟随时间");

        companion object {
            /**
             * Returns null for an ordinal outside 0..3.
             */
            fun fromOrdinal(ordinal: Int) = entries.find { it.ordinal == ordinal }
        }
    }

    // 为真时代表夜晚，否则为白天
    private val darkFlag = AtomicBoolean(false)

    // 初始
    private val defaultMode = PreferenceUtil.getDayNightMode()
    private var currentMode: DayNightMode = defaultMode
    private var systemModeSource: Controllable? = null
    private var timeModeSource: LoadFooterView? = null

    /**
     * A replay of 1 lets a new collector receive the latest (mode, isDark) pair at once.
     */
    private val modeFlow = MutableSharedFlow<Pair<DayNightMode, Boolean>>(1)
    private val modeSharedFlow = modeFlow.asSharedFlow()

    // 旧版内置皮肤 id 转换为模式序号
    private fun mapLegacyMode(legacy: Int): Int = when (legacy) {
        0 -> DayNightMode.LIGHT.ordinal
        1 -> DayNightMode.DARK.ordinal
        3 -> DayNightMode.FOLLOW_SYSTEM.ordinal
        else -> DayNightMode.FOLLOW_SYSTEM.ordinal
    }

    fun restoreSavedMode() {
        var savedMode = ConfigManager.getInt("appconfig", "key_day_night_mode", defaultMode.ordinal)

        // 若存在旧版本配置，迁移
        val buildIn = ConfigManager.getInt("appconfig", "skin_build_in_id", -1)
        // A value of -1 means no legacy entry. Resetting it after migration means the migration
        // runs once, so legacy 1 is saved as DARK's ordinal 2.
        if (buildIn != -1) {
            savedMode = mapLegacyMode(buildIn)
            ConfigManager.putInt("appconfig", "key_day_night_mode", savedMode, false)
            ConfigManager.putInt("appconfig", "skin_build_in_id", -1, false)
        }
        // isInit reapplies the mode even if it equals currentMode, and skips both persisting it
        // and calling KwSkinManager. A saved ordinal out of range falls back to defaultMode.
        setModeNoCheck(
            DayNightMode.entries.getOrNull(savedMode) ?: defaultMode, true
        )
    }

    fun setMode(newMode: DayNightMode): Boolean {
        val allowed = KwSkinManager.isDayNightModeAllowed(newMode)
        Logger2.info("DayNightModMgr", "setMode: $newMode, canSwitch: $allowed")
        // On refusal, a toast is shown and false is returned with no state changed.
        if (!allowed) {
            ToastUtils.show(SkinUtils.loadDressUpConfig().nightModeNotSupportedToast)
            return false
        }
        return setModeNoCheck(newMode)
    }

    fun setModeIfNotSet(newMode: DayNightMode, force: Boolean): Boolean {
        // Unless forced, this does nothing once any mode has been stored.
        if (!force && ConfigManager.contains("appconfig", "key_day_night_mode")) {
            return false
        }
        return setMode(newMode)
    }

    fun setModeNoCheck(newMode: DayNightMode, isInit: Boolean = false): Boolean {
        // Selecting the current mode again returns false, but initialization always applies it.
        if (!isInit && currentMode == newMode) return false
        Logger2.info("DayNightModMgr", "setModeNoCheck: $newMode, isInit: $isInit")
        currentMode = newMode
        if (!isInit) {
            ConfigManager.putInt("appconfig", "key_day_night_mode", newMode.ordinal, false)
        }

        // 移除因其他模式下声明的回调
        timeModeSource?.unregister()
        systemModeSource?.stop()
        when (newMode) {
            DayNightMode.LIGHT -> updateState(false, isInit)
            DayNightMode.DARK -> updateState(true, isInit)
            DayNightMode.FOLLOW_SYSTEM -> {
                systemModeSource = systemModeSource ?: AppConfigHolder.impl.createSystemModeSource()
                // If no source could be created, updateState is skipped and the new mode is
                // emitted with the previous dark flag.
                systemModeSource?.let { updateState(it.isActive, isInit) }
                    ?: AppScope.launchUI {
                        modeFlow.emit(newMode to darkFlag.get())
                    }
            }

            DayNightMode.FOLLOW_TIME -> {
                timeModeSource = timeModeSource ?: AppConfigHolder.impl.createTimeModeSource()
                // register() supplies the current dark state for the time-based mode.
                timeModeSource?.let { updateState(it.register(), isInit) }
                    ?: AppScope.launchUI {
                        modeFlow.emit(newMode to darkFlag.get())
                    }
            }
        }
        return true
    }

    fun updateState(isDark: Boolean, isInit: Boolean = false) {
        Logger2.info("DayNightModMgr", "updateLightDark: $isDark isInit:$isInit")
        darkFlag.set(isDark)
        if (!isInit) {
            KwSkinManager.setNightModeEnabled(isDark)
        }
        // Emission is asynchronous, so isDark() already reflects the change before collectors see
        // it.
        AppScope.launchUI {
            modeFlow.emit(currentMode to isDark)
        }
    }

    fun getCurrentModeValue() = currentMode

    fun isDark() = darkFlag.get()

    fun getModeSharedFlow() = modeSharedFlow
}
