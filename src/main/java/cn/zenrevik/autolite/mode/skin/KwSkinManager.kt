/*
 * Keeps the app's current skin, loads skins through SkinManager, and falls back to other skins
 * when a load fails. initSkin restores the day/night mode and registers the loader and state
 * listener. It then picks a stored, user-chosen default or channel skin and applies it. After that
 * load succeeds, SkinValidator checks the skin online, and handleValidationResult may reapply it,
 * queue a download or revert. applySkin either reuses the skin the engine already holds or goes
 * through loadSkin, whose SkinLoadCallback routes into onSkinLoadSuccess or onSkinLoadFailed. The
 * shared state is currentSkinFlow: it is assigned only on a successful load or on the final
 * fallback, and it is exposed read-only as skinStateFlow.
 */
package cn.zenrevik.autolite.mode.skin

import app.config2.AppConfigHolder
import app.display2.ToastUtils
import app.ui.DefaultSkin
import app.ui.SkinUtils
import player.PlayerManager
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.mode.skin.download.SkinDownloadMgr
import cn.zenrevik.autolite.mode.skin.util.SkinValidator
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import skin.SkinManager
import skin.SkinObservable as StateEvent
import skin.SkinObserver as StateListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import skin.AppStyleSkinLoader
import logging.Logger2

/**
 * 皮肤管理器
 */
object KwSkinManager {

    /**
     * Holds the current skin and starts as null until a load succeeds or the final fallback runs,
     * so the readers below give null a meaning of its own.
     */
    private val currentSkinFlow = MutableStateFlow<SkinInfoForLite?>(null)
    /**
     * Registered with SkinManager in initSkin, and forwards the night mode state to the player on
     * each skin state event it receives.
     */
    private val skinUpdateListener = StateListener { state, info ->
        pushNightModeState(
            state,
            info
        )
    }

    /**
     * Read-only view for observers; it emits whenever currentSkin is assigned.
     */
    val skinStateFlow = currentSkinFlow.asStateFlow()
    /**
     * Read once when the object is initialized; used both to recognise the channel skin by
     * serialNumber and to load it.
     */
    private val channelSkinKey = AppConfigHolder.impl.getChannelSkinKey()

    /** 返回当前皮肤信息 */
    var currentSkin: SkinInfoForLite?
        get() = currentSkinFlow.value
        /**
         * The setter is private, so only the success path and applyDefaultSkinOnFailure change the
         * skin, and each change is published through the flow.
         */
        private set(value) {
            currentSkinFlow.value = value
        }

    var allowedSkinNames: MutableList<String>? = null

    /** 返回当前皮肤ID */
    fun getCurrentSkinId(): Long = currentSkin?.id ?: 0L

    /** 返回当前皮肤名字 */
    val currentSkinName: String
        get() = currentSkin?.name.orEmpty()

    /** 返回默认皮肤信息 */
    val defaultSkin: SkinInfoForLite get() = DefaultSkin.INSTANCE.getDefaultSkin()

    /** 是否处于夜间模式 */
    fun isNightMode(): Boolean = DayNightModMgr.isDark()

    /** 是否未设置皮肤 */
    fun isSkinUnset(): Boolean {
        // A local copy lets the null check smart-cast; an id of 0 counts as unset just like null.
        val currentSkin = currentSkin
        return currentSkin == null || currentSkin.id == 0L
    }

    /**
     * 恢复默认皮肤成功后给出提示
     */
    private class DefaultSkinCallback : SkinManager.LoadListener {
        override fun onStart() {}

        override fun onFailed(error: String?) {}

        /**
         * Only success shows a throttled toast; its text comes from the dress-up config and is
         * empty when the config has none.
         */
        override fun onSuccess() {
            ToastUtils.showThrottled(
                SkinUtils.loadDressUpConfig().membershipLapseToast.orEmpty()
            )
        }
    }

    /**
     * 皮肤加载回调
     */
    private class SkinLoadCallback(
        private val notifyCallbacks: Boolean,
        private val callback: SkinManager.LoadListener?,
        private val lite: SkinInfoForLite,
        private val mode: DayNightModMgr.DayNightMode
    ) : SkinManager.LoadListener {

        /**
         * Fallback loads pass notifyCallbacks false, so the caller never sees onStart for a skin
         * it did not ask for.
         */
        override fun onStart() {
            if (notifyCallbacks) callback?.onStart()
        }

        override fun onFailed(s: String?) {
            // Every failure enters the fallback chain, whatever notifyCallbacks is, and the chain
            // keeps the same caller callback.
            onSkinLoadFailed(lite, s, this.callback)
        }

        override fun onSuccess() {
            // notifyCallbacks decides whether the caller is told success or failure once this skin
            // is in place.
            onSkinLoadSuccess(lite, mode, callback, notifyCallbacks)
        }
    }

    /**
     * 应用指定皮肤
     * @param skinInfo 皮肤信息
     * @param disableCache 是否禁用缓存
     */
    fun applySkin(
        skinInfo: SkinInfoForLite,
        disableCache: Boolean = false,
        callback: SkinManager.LoadListener? = null
    ) {
        val skinManager = SkinManager.getInstance()
        val versionKey = SkinUtils.getSkinVersionKey(skinInfo)
        // A real load is needed when caching is disabled, when the engine's loaded key differs
        // from this skin's version key, or when the engine's loaded night flag differs from the
        // current dark state; otherwise the success path runs directly, so currentSkin, the saved
        // skin and the player style still update.
        if (disableCache || versionKey != skinManager.getLoadedSkinKey() || DayNightModMgr.isDark() != skinManager.isLoadedNightMode()) {
            loadSkin(skinInfo, callback, true)
        } else {
            onSkinLoadSuccess(skinInfo, DayNightModMgr.getCurrentModeValue(), callback, true)
        }
    }

    /**
     * 加载指定皮肤
     * @param skinInfo 皮肤信息
     * @param callback 加载回调
     * @param notifyCallbacks 是否通知回调
     */
    private fun loadSkin(
        skinInfo: SkinInfoForLite,
        callback: SkinManager.LoadListener?,
        notifyCallbacks: Boolean
    ) {
        Logger2.info(
            "KwSkinManager",
            "Try load skin: " + skinInfo.name + " (ID: " + skinInfo.id + ")"
        )
        // The skin's darkMode can force a mode, and isDark tells the engine which variant to load.
        val (mode, isDark) = resolveDayNightMode(skinInfo)
        SkinManager.getInstance().load(
            skinInfo.id,
            skinInfo.serialNumber,
            skinInfo.skinVersion,
            isDark,
            SkinUtils.getSkinUsageType(skinInfo),
            SkinLoadCallback(notifyCallbacks, callback, skinInfo, mode)
        )
    }

    /**
     * 当前皮肤是否允许指定的日夜模式
     */
    fun isDayNightModeAllowed(mode: DayNightModMgr.DayNightMode): Boolean {
        // With no current skin every mode is allowed; a darkMode value other than 0, 1 or 2 allows
        // no mode at all.
        val info = currentSkin ?: return true
        // 0: 不限制, 1: 仅深色, 2: 仅浅色
        return when (info.darkMode) {
            0 -> true
            1 -> mode == DayNightModMgr.DayNightMode.DARK
            2 -> mode == DayNightModMgr.DayNightMode.LIGHT
            else -> false
        }
    }

    /**
     * 根据皮肤配置推断目标日夜模式：返回目标 DayNightMode 及 isDarkMode 布尔值。
     */
    private fun resolveDayNightMode(skinInfo: SkinInfoForLite): Pair<DayNightModMgr.DayNightMode, Boolean> =
        when (skinInfo.darkMode) {
            // For example, darkMode 1 yields DARK and true whatever the current setting is, while
            // 0 or any unknown value follows the current mode.
            1 ->
                DayNightModMgr.DayNightMode.DARK to true

            2 ->
                DayNightModMgr.DayNightMode.LIGHT to false

            else ->
                DayNightModMgr.getCurrentModeValue() to DayNightModMgr.isDark()
        }

    /**
     * 是否正在使用默认皮肤或渠道默认皮肤
     */
    fun isOnDefaultSkin(): Boolean {
        // A null skin counts as default, so revertToDefaultSkin does nothing before the first skin
        // is set.
        val currentSkin = currentSkin ?: return true
        val skinType = currentSkin.serialNumber
        return skinType == "default"
            || skinType == channelSkinKey
    }

    /**
     * 在代码中手动调用, 此方法可以手动设置夜间模式
     */
    fun setNightModeEnabled(enabled: Boolean) {
        // Only sets the engine flag; DayNightModMgr and currentSkin are left as they are.
        SkinManager.getInstance().setNightMode(enabled)
    }

    /**
     * 初始化皮肤管理器
     */
    fun initSkin() {
        // The saved mode must be restored first, because applySkin and resolveDayNightMode read
        // DayNightModMgr. The loader and listener are set before any load starts.
        DayNightModMgr.restoreSavedMode()
        SkinManager.getInstance().setSkinLoader(AppStyleSkinLoader())
        SkinManager.getInstance().addStateListener(skinUpdateListener)
        val skinUtils = SkinUtils
        // 加载本地存储的皮肤信息
        val localSkin = skinUtils.loadLocalSkinInfo()
        // Precedence: a locally saved skin, then the built-in default if the user chose it, then
        // the channel skin, and finally the built-in default when no channel skin is found.
        val currentDefaultSkin = if (localSkin != null) {
            // 本地有保存的皮肤信息时优先使用
            localSkin
        } else if (skinUtils.isUserSelectedDefault()) {
            // 用户选择了默认皮肤
            defaultSkin
        } else {
            // 用户没选择默认皮肤，采用渠道默认皮肤
            skinUtils.loadChannelDefaultSkin(channelSkinKey) ?: defaultSkin
        }
        Logger2.debug(
            "KwSkinManager",
            "Init skin: '" + currentDefaultSkin.name + "'(ID: " + currentDefaultSkin.id + ",V: " + currentDefaultSkin.skinVersion + ",DV: " + currentDefaultSkin.dressUpVersion + ")"
        )
        // disableCache = true forces a real load at startup, even if the engine reports the same
        // key. Validation starts once the load has succeeded.
        applySkin(currentDefaultSkin, true, object : SkinManager.LoadListener {
            override fun onStart() {}

            override fun onFailed(error: String?) {}

            override fun onSuccess() {
                // 加载完成后校验皮肤是否仍可用
                SkinValidator.checkSkinValidate(currentDefaultSkin, ::handleValidationResult)
            }
        })
    }

    /**
     * 皮肤加载失败回调
     *
     * @param failedSkin 加载失败的皮肤
     */
    fun onSkinLoadFailed(
        failedSkin: SkinInfoForLite,
        errorMsg: String?,
        callback: SkinManager.LoadListener?
    ) {
        Logger2.error(
            "KwSkinManager",
            "Load skin '" + failedSkin.name + "'(ID: " + failedSkin.id + ") failed. Error: " + errorMsg
        )
        // Clearing this flag means the next start without a saved skin goes to the channel skin
        // instead of the built-in default.
        SkinUtils.saveUserSelectedDefault(false)
        // Chain example: any other skin fails, so the channel skin loads; if that fails, the
        // built-in default loads; if "default" fails, applyDefaultSkinOnFailure runs. A null from
        // loadChannelDefaultSkin also ends the chain there.
        val fallbackSkin = resolveFallbackSkin(failedSkin.serialNumber)
        if (fallbackSkin != null) {
            Logger2.warn(
                "KwSkinManager",
                "Fallback to skin: " + fallbackSkin.name + " (ID: " + fallbackSkin.id + ")"
            )
            // notifyCallbacks false makes a successful fallback report onFailed to the caller,
            // because the skin it asked for did not load.
            loadSkin(fallbackSkin, callback, false)
        } else {
            applyDefaultSkinOnFailure(callback)
        }
    }

    /**
     * 按失败皮肤的 type 决定降级策略：失败的是渠道默认 → 默认皮肤；失败的是默认皮肤 → null（兜底处理）；其他 → 渠道默认。
     */
    private fun resolveFallbackSkin(failedSkinType: String?): SkinInfoForLite? = when {
        // The channel key is checked before the "default" literal, so this branch wins if both
        // match.
        failedSkinType == channelSkinKey -> defaultSkin
        failedSkinType == "default" -> null
        else -> SkinUtils.loadChannelDefaultSkin(channelSkinKey)
    }

    /**
     * 皮肤加载最终失败, 兜底落到默认皮肤。
     */
    private fun applyDefaultSkinOnFailure(callback: SkinManager.LoadListener?) {
        Logger2.error(
            "KwSkinManager",
            "Handle final skin load failure. Load default skin."
        )
        // Sets the state without loading through the engine. The saved skin is cleared so the next
        // start does not reuse the failed one, and the engine is told the current dark state.
        val defaultSkin = defaultSkin
        currentSkin = defaultSkin
        KwPlayerStyleManager.onLoadSkinSuccess(defaultSkin)
        SkinUtils.clearCurrentSkin()
        SkinManager.getInstance().applyCustomMode(DayNightModMgr.isDark())
        // The caller always hears failure here, with the same fixed message used for fallback
        // success.
        callback?.onFailed(
            "\u76ae\u80a4\u52a0\u8f7d\u5931\u8d25\uff0c\u5df2\u6062\u590d\u4e3a\u9ed8\u8ba4\u76ae\u80a4"
        )
    }

    /**
     * 皮肤加载成功回调
     *
     * @param loadedSkin 加载成功的皮肤
     */
    fun onSkinLoadSuccess(
        loadedSkin: SkinInfoForLite,
        targetMode: DayNightModMgr.DayNightMode,
        callback: SkinManager.LoadListener?,
        notifyCallbacks: Boolean
    ) {
        Logger2.info(
            "KwSkinManager",
            "Load skin success: " + loadedSkin.name + " (ID: " + loadedSkin.id + ")"
        )

        // 更新当前皮肤, 通过皮肤状态流通知上层
        currentSkin = loadedSkin

        // 设置目标日夜模式 - 仅当模式不同时才切换
        if (DayNightModMgr.getCurrentModeValue() != targetMode) {
            // Skips the switch when already in the target mode.
            DayNightModMgr.setModeNoCheck(targetMode)
        }

        // 保存皮肤信息到本地
        SkinUtils.saveCurrentSkin(loadedSkin)
        // When false, this success belongs to a fallback skin, so the caller receives onFailed
        // with the fixed message instead of onSuccess.
        if (notifyCallbacks) {
            callback?.onSuccess()
        } else {
            callback?.onFailed(
                "\u76ae\u80a4\u52a0\u8f7d\u5931\u8d25\uff0c\u5df2\u6062\u590d\u4e3a\u9ed8\u8ba4\u76ae\u80a4"
            )
        }

        // 同步切换播放器页面样式
        KwPlayerStyleManager.onLoadSkinSuccess(loadedSkin)
    }

    /**
     * 确保当前使用的皮肤可用，否则切换为默认皮肤。
     */
    fun ensureValidSkin() {
        val currentSkin = currentSkin
        // An unusable skin is replaced, and DefaultSkinCallback shows a toast once the replacement
        // reports success.
        if (!SkinValidator.isSkinUsable(currentSkin)) {
            revertToDefaultSkin(DefaultSkinCallback())
        }
    }

    /**
     * 切换到默认皮肤。
     * @param callback 加载回调
     */
    fun revertToDefaultSkin(callback: SkinManager.LoadListener? = null) {
        val skinUtils = SkinUtils
        // The flag and usage type -2 are stored before the early return, so they are written even
        // when no load happens.
        skinUtils.saveUserSelectedDefault(false)
        skinUtils.saveSkinUsageType(-2)

        // Already on the default or channel skin, so success is reported without loading anything.
        if (isOnDefaultSkin()) {
            Logger2.info(
                "KwSkinManager",
                "Already on default/channel skin, no revert needed."
            )
            callback?.onSuccess()
            return
        }
        // Prefers the channel skin and uses the built-in default when none is available.
        val defaultSkin = skinUtils.loadChannelDefaultSkin(channelSkinKey) ?: defaultSkin
        Logger2.info(
            "KwSkinManager",
            "Reverting to default skin " + defaultSkin.name + " (ID: " + defaultSkin.id + "). Attempting to load channel skin."
        )
        loadSkin(defaultSkin, callback, true)
    }

    /**
     * Called by SkinValidator after the startup load. Because the user may have switched skins
     * during the check, each branch first compares the online info with currentSkin.
     */
    private fun handleValidationResult(result: SkinValidator.ValidationResult) {
        when (result) {
            is SkinValidator.ValidationResult.Valid -> {
                Logger2.info(
                    "KwSkinManager",
                    "Skin validation success. '" + result.onlineInfo.name + "'."
                )
                // Strict check: a mismatch in serialNumber, skinVersion, id or dressUpVersion
                // drops the result. applySkin then uses the cache and reloads only if the version
                // key or the night state differ.
                if (isSkinChanged(result.onlineInfo)) {
                    Logger2.info(
                        "KwSkinManager",
                        "Current skin has changed. Ignoring."
                    )
                    return
                }
                applySkin(result.onlineInfo)
            }
            is SkinValidator.ValidationResult.Upgradable -> {
                Logger2.info(
                    "KwSkinManager",
                    "Skin validation needUpgrade. '" + result.onlineInfo.name + "'"
                )
                // 校验期间，用户是否切换过皮肤
                if (isSkinChanged(result.onlineInfo, false)) {
                    Logger2.info(
                        "KwSkinManager",
                        "Current skin has changed. Ignoring."
                    )
                    return
                }
                SkinDownloadMgr.addDownloadTask(
                    result.onlineInfo,
                    result.usageType,
                    result.isMajorUpdate
                )
            }
            is SkinValidator.ValidationResult.Invalid -> {
                Logger2.info(
                    "KwSkinManager",
                    "Skin validation failed:  errorMessage:" + result.errorMessage + " toastMessage:" + result.toastMessage + " .Reverting to default."
                )
                // 校验期间，用户是否切换过皮肤
                if (isSkinChanged(result.onlineInfo)) {
                    Logger2.info(
                        "KwSkinManager",
                        "Current skin has changed. Ignoring."
                    )
                    return
                }
                // An empty toast message is skipped, and the revert passes no callback.
                result.toastMessage.takeIf { it.isNotEmpty() }?.let {
                    ToastUtils.postShow(it)
                }
                revertToDefaultSkin()
            }
        }
    }

    /**
     * 判断服务器返回指定皮肤信息和当前皮肤是否一致
     */
    private fun isSkinChanged(
        onlineSkinInfo: SkinInfoForLite,
        strict: Boolean = true
    ): Boolean {
        // A null current skin counts as changed, so validation results are dropped.
        val currentSkin = currentSkin ?: return true
        // 皮肤标识是否一致
        if (onlineSkinInfo.serialNumber != currentSkin.serialNumber) return true
        // Example: same serialNumber, with current skinVersion 3 and online skinVersion 4; strict
        // returns true, so the result is ignored, while non-strict returns false, so the caller
        // proceeds.
        if (strict) {
            // 如果版本号、ID 或包版本号不一致, 认为皮肤已经被替换
            if (onlineSkinInfo.skinVersion != currentSkin.skinVersion
                || onlineSkinInfo.id != currentSkin.id
                || onlineSkinInfo.dressUpVersion != currentSkin.dressUpVersion
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 皮肤状态变化时向播放器推送夜间模式状态
     */
    private fun pushNightModeState(state: StateEvent, info: Any?) {
        // The value comes from DayNightModMgr, not from the event arguments.
        PlayerManager.getInstance().onNightModeChanged(isNightMode())
    }
}
