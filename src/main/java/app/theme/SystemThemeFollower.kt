/*
 * Follows the system night mode. The first isActive registers a configuration callback and reads
 * the current mode, each configuration change re-reads it, and only a real change is pushed to
 * DayNightModMgr. stop unregisters the callback and clears the flag, so the next isActive
 * registers again and re-reads the mode.
 */
package app.theme

import android.app.UiModeManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2

class SystemThemeFollower : Controllable {

    /**
     * Holds the last mode seen; dispatchChangeIfNeeded compares against it, so repeated
     * configuration changes with the same mode do nothing.
     */
    private var nightMode: Boolean = false

    /**
     * compareAndSet lets only one of several concurrent isActive calls register the callback and
     * take the first reading.
     */
    private var registered = AtomicBoolean(false)

    private val configCallback = SystemConfigCallback()

    override fun isActive(): Boolean {
        if (registered.compareAndSet(false, true)) {
            // 注册系统配置监听
            KwApp.getInstance().registerComponentCallbacks(configCallback)
            Logger2.info(TAG, "registered mSystemUiModeCallback")
            nightMode = NightModeChecker.isSystemNightMode(KwApp.getAppContext())
        }
        return nightMode
    }

    override fun stop() {
        // 取消注册系统配置监听
        KwApp.getInstance().unregisterComponentCallbacks(configCallback)
        registered.set(false)
        Logger2.info(TAG, "unregistered mSystemUiModeCallback")
    }

    private inner class SystemConfigCallback : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            try {
                // Exceptions are logged here so that none escape the system callback.
                dispatchChangeIfNeeded()
            } catch (e: Exception) {
                Logger2.error(TAG, "[onConfigurationChanged] newConfig = $newConfig", e)
            }
        }

        override fun onLowMemory() {}
    }

    fun dispatchChangeIfNeeded() {
        val newNightMode = NightModeChecker.isSystemNightMode(KwApp.getAppContext())
        Logger2.info(TAG, "[dispatchChangeIfNeed] lastAction: $nightMode, newAction: $newNightMode")
        if (nightMode != newNightMode) {
            nightMode = newNightMode
            DayNightModMgr.updateState(newNightMode)
        }
    }

    companion object NightModeChecker {
        private const val TAG = "FollowSystem"

        /**
         * Maps MODE_NIGHT_YES and MODE_NIGHT_NO directly. Returns false when the UiModeManager
         * service is unavailable or any exception is thrown.
         */
        fun isSystemNightMode(context: Context): Boolean {
            return try {
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                uiModeManager?.let {
                    Logger2.info(TAG, "convertSystemModeToSkinAction nightMode = ${it.nightMode}")
                    when (it.nightMode) {
                        UiModeManager.MODE_NIGHT_YES -> true
                        UiModeManager.MODE_NIGHT_NO -> false
                        // 其它模式按当前配置判断
                        else -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                    }
                } ?: false
            } catch (e: Exception) {
                Logger2.error(TAG, "convertSystemModeToSkinAction", e)
                false
            }
        }

    }
}
