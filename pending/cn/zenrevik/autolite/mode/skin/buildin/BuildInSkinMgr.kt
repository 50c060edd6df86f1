/*
 * Serves the four built-in skin choices (light, dark, follow time, follow system) and applies them
 * through the skin loader. The id stored under skin_build_in_id selects the current choice.
 * switchSkin turns a choice into a light or dark action and starts the clock or system listener
 * for the two automatic choices. updateSkin loads the dark skin or restores the default one only
 * when the loaded skin name differs, and release stops both listeners.
 */
package cn.zenrevik.autolite.mode.skin.buildin

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import app.config.ConfigManager
import logging.Logger
import skin.SkinInfo
import skin.getBuildInSkinType
import skinconfig.SkinConfig
import skinloader.SkinLoader
import skinmgr.SkinMgr

class BuildInSkinMgr : SkinMgr {

    /**
     * Ids 0 to 3 are also the persisted value and the dispatch keys in switchSkin, so they must
     * stay in step with getSkinById.
     */
    companion object {
        private val lightMode: Lazy<SkinInfo.BuildIn> = lazy { SkinInfo.BuildIn(0, R.drawable.ic_skin_day_item, "白天模式", "light") }
        private val darkMode: Lazy<SkinInfo.BuildIn> = lazy { SkinInfo.BuildIn(1, R.drawable.ic_skin_night_item, "夜晚模式", "dark") }
        private val autoMode: Lazy<SkinInfo.BuildIn> = lazy { SkinInfo.BuildIn(2, R.drawable.ic_skin_follow_time_item, "跟随时间", "auto") }
        private val followSystemMode: Lazy<SkinInfo.BuildIn> = lazy { SkinInfo.BuildIn(3, R.drawable.ic_skin_follow_time_item, "跟随系统", "followSystem") }

        fun getSkinById(id: Int): SkinInfo? {
            return when (id) {
                0 -> getLightMode()
                1 -> getDarkMode()
                2 -> getAutoMode()
                3 -> getFollowSystemMode()
                else -> null
            }
        }

        fun getLightMode() = lightMode.value

        fun getDarkMode() = darkMode.value

        fun getAutoMode() = autoMode.value

        fun getFollowSystemMode() = followSystemMode.value
    }

    private var skinList = emptyList<SkinInfo>()

    /**
     * There is one BuildInAutoMode per manager, so release unregisters the same receiver instance
     * that switchSkin registered.
     */
    private val buildInAutoMode = lazy { BuildInAutoMode() }

    private fun getBuildInAutoMode() = buildInAutoMode.value

    /**
     * A stored id outside 0 to 3 yields null, not a fallback skin.
     */
    override suspend fun getCurrentSkin(): SkinInfo? {
        val skinConfig: Int = ConfigManager.getInt(
            "appconfig",
            "skin_build_in_id",
            KwSkinManager.getSkinModeProvider().getDefaultBuildInId()
        )
        return getSkinById(skinConfig)
    }

    override suspend fun getSkinList(): List<SkinInfo> {
        // The list is built on the first call, then reused, and is in id order.
        if (skinList.isEmpty()) {
            skinList = listOf(
                getLightMode(),
                getDarkMode(),
                getAutoMode(),
                getFollowSystemMode(),
            )
        }
        return skinList
    }

    override fun release() {
        getBuildInAutoMode().unregister()
        KwSkinManager.getSkinModeProvider().unregisterFollowSystem()
    }

    /**
     * 当前是否是黑暗模式
     */
    fun isDarkMode(): Boolean {
        val curSkinName = SkinConfig.getInstance().getCurSkinName()
        // A loaded skin name takes precedence, and only "dark" counts as dark.
        if (!curSkinName.isNullOrEmpty()) {
            return curSkinName == "dark"
        }

        // 还没有加载过皮肤时，按默认配置判断
        return KwSkinManager.getSkinModeProvider().getDefaultSkinType() == getBuildInSkinType() &&
            KwSkinManager.getSkinModeProvider().getDefaultBuildInId() == 1
    }

    fun switchSkin(skinInfo: SkinInfo, saveConfig: Boolean, forceUpdate: Boolean) {
        // Only built-in skins are handled; any other kind is logged, and nothing is applied or
        // saved.
        val buildInSkinInfo = skinInfo as? SkinInfo.BuildIn
        if (buildInSkinInfo == null) {
            Logger.error("BuildInSkin", "switchSkin type error " + skinInfo.name)
            return
        }

        when (buildInSkinInfo.id) {
            0 -> {
                updateSkin("cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN", forceUpdate)
            }

            1 -> {
                updateSkin("cn.zenrevik.kwmusiccar.ACTION_DARK_SKIN", forceUpdate)
            }

            // The automatic choices register their listener first, then apply the skin that the
            // current time or system state calls for.
            2 -> {
                val buildInAutoMode = getBuildInAutoMode()
                buildInAutoMode.register()
                updateSkin(buildInAutoMode.getExpectedSkinAction(), forceUpdate)
            }

            3 -> {
                KwSkinManager.getSkinModeProvider().registerFollowSystem()
                updateSkin(KwSkinManager.getSkinModeProvider().getFollowSystemAction(), forceUpdate)
            }
        }

        // The skin type and the built-in id are both saved, so getCurrentSkin can restore the same
        // choice later.
        if (saveConfig) {
            ConfigManager.putInt(
                "appconfig",
                "skin_type",
                buildInSkinInfo.type,
                false
            )
            ConfigManager.putInt(
                "appconfig",
                "skin_build_in_id",
                buildInSkinInfo.id,
                false
            )
        }
    }

    private fun updateSkin(skinAction: String, forceUpdate: Boolean) {
        Logger.info("BuildInSkin", "updateSkin skinAction = $skinAction")
        val curSkinName = SkinConfig.getInstance().getCurSkinName()
        // Only the light action maps to "light"; any other action string maps to "dark".
        val expectSkinName =
            if (skinAction == "cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN") "light" else "dark"
        Logger.info(
            "BuildInSkin",
            "updateSkin curSkinName = $curSkinName expectSkinName = $expectSkinName"
        )
        // The reload is skipped when the loaded skin already matches, unless forceUpdate is set; a
        // current "light" with a dark action loads "dark", while light is applied by restoring the
        // default skin.
        if (curSkinName != expectSkinName || forceUpdate) {
            if (expectSkinName == "dark") {
                SkinLoader.getInstance()?.loadSkin("dark", 1)
            } else {
                SkinLoader.getInstance()?.restoreDefaultSkin()
            }
        }
    }
}
