/*
 * Keeps the active player style in one state flow and decides which style is current as the app
 * starts, the app skin changes or skins are validated. init must run first: it loads the persisted
 * style, falls back to the default, or checks an independent skin (type 1) in the background.
 * onLoadSkinSuccess and the revert paths load player_style.json from a skin folder, check it, then
 * persist it and publish it together with the associated app skin key. That key, stored under
 * "key_player_style_associated_app_skin" in "appconfig", is how later app skin loads are told
 * apart as reloads, switches or upgrades.
 */
package cn.zenrevik.autolite.mode.playerstyle

import app.config.ConfigManager
import app.display2.ToastUtils
import logging.Logger2
import app.ui.SkinUtils
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.mode.skin.download.SkinDownloadMgr
import cn.zenrevik.autolite.mode.skin.util.SkinValidator
import cn.zenrevik.autolite.util.AppScope
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.DirIdResolver
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * 管理当前生效的播放器样式。
 */
object KwPlayerStyleManager {

    /**
     * Single writable source of truth. Every style change in this object goes through it, and the
     * read-only flows below are views of it.
     */
    private val mutableStyleInfo = MutableStateFlow<PlayerStyleInfo?>(null)

    /**
     * Seeded with the mode at object creation. It is only kept current once init starts its
     * collector.
     */
    private val darkModeFlow =
        MutableStateFlow(DayNightModMgr.isDark())
    private val styleInfoFlow = mutableStyleInfo.asStateFlow()

    /**
     * Started eagerly in AppScope, so it pairs the latest style with the dark flag from the moment
     * the object is first touched. Until combine emits, it reports a null style and the startup
     * dark flag.
     */
    private val uiState: StateFlow<PlayerStyleUiState> = combine(
        mutableStyleInfo,
        darkModeFlow
    ) { styleInfo, isDarkMode ->
        PlayerStyleUiState(
            styleInfo = styleInfo,
            isDarkMode = isDarkMode
        )
    }.stateIn(
        scope = AppScope,
        started = SharingStarted.Eagerly,
        initialValue = PlayerStyleUiState(
            styleInfo = null,
            isDarkMode = DayNightModMgr.isDark()
        )
    )

    private val publicStyleInfoFlow: StateFlow<PlayerStyleInfo?> =
        mutableStyleInfo.asStateFlow()


    /**
     * 初始化。加载保存的样式并进行校验。
     */
    fun init() {
        Logger2.info("KwPlayerStyleManager", "init")
        // Read the persisted style before any skin event so the flow has a value as early as
        // possible.
        val savedStyle = PlayerStyleJsonCodec.getPlayerStyleInfo()
        Logger2.info("KwPlayerStyleManager", "Loaded style info from local: $savedStyle")

        // With nothing saved, the default is published but not persisted. Only the associated key
        // is written.
        if (savedStyle == null) {
            useDefaultStyle(0)
        } else if (PlayerStyleJsonCodec.isValidPlayerStyleInfo(savedStyle)) {
            mutableStyleInfo.value = savedStyle
            // Only independent skins are checked against their online state. The check answers
            // through a callback into handleValidationResult, so the style stays as loaded until
            // then.
            if (savedStyle.skinInfo.type == 1) {
                SkinValidator.checkSkinValidate(savedStyle.skinInfo) {
                    handleValidationResult(it)
                }
            }
        } else {
            clearStyle()
        }

        // collectLatest keeps only the newest mode update, and each one replaces the dark flag
        // that uiState combines.
        AppScope.launchUI {
            DayNightModMgr.getModeSharedFlow().collectLatest { (mode, isDarkMode) ->
                darkModeFlow.value = isDarkMode
                Logger2.info("KwPlayerStyleManager", "DarkMode updated: $mode $isDarkMode")
            }
        }
    }

    /**
     * 当应用皮肤发生变化时被调用。根据新皮肤同步播放器样式。
     */
    fun onLoadSkinSuccess(newAppSkin: SkinInfoForLite) {
        Logger2.debug("KwPlayerStyleManager", "onLoadSkinSuccess received for app skin: ${newAppSkin.id}")

        // Only app skins (type 0) drive this sync. Independent skins are applied through
        // useIndependentPlayerStyle.
        if (newAppSkin.type != 0) {
            Logger2.warn(
                "KwPlayerStyleManager",
                "onLoadSkinSuccess called with non-app-skin type. Ignoring."
            )
            return
        }

        // Falls back to an empty key when no association was ever written.
        val lastAssociatedAppSkinKey = ConfigManager.getString(
            "appconfig",
            "key_player_style_associated_app_skin",
            ""
        )
        val newAppSkinKey = PlayerStyleJsonCodec.buildSkinKey(newAppSkin)

        // 检查关联的应用皮肤标识是否发生变化
        if (newAppSkinKey == lastAssociatedAppSkinKey) {
            Logger2.info(
                "KwPlayerStyleManager",
                "App skin reloaded without any change. Identifier: $newAppSkinKey. Ignoring."
            )
            return
        }

        // The text before the first underscore is treated as the serial; for example "abc_3" gives
        // "abc". A key with no underscore is used whole.
        val oldAppSkinSerial = lastAssociatedAppSkinKey.substringBefore("_")
        val newAppSkinSerial = newAppSkin.serialNumber

        if (newAppSkinSerial != oldAppSkinSerial) {
            // 情况 A：App 类型皮肤发生切换。应用新皮肤的播放器样式。
            Logger2.info(
                "KwPlayerStyleManager",
                "App skin switched from serial '$oldAppSkinSerial' to '$newAppSkinSerial'. Syncing player style."
            )
            applyAppSkinStyle(newAppSkin)
        } else {
            // 情况 B：App 自身发生了内部升级（例如，从 V1 到 V2）。
            Logger2.info("KwPlayerStyleManager", "App skin upgraded for serial '$newAppSkinSerial'.")

            // 仅当用户当前正在使用关联到 App 的播放器样式时，才刷新它。
            // 如果用户使用的是独立的 Skin 播放器样式，则保持不变。
            val currentSplashInfo = mutableStyleInfo.value
            // True when the current style's serial differs from the new app skin's. If there is no
            // current style, null on the left differs from any non-null serial, so the style is
            // left alone.
            val isUsingSkin = currentSplashInfo?.skinInfo?.serialNumber != newAppSkin.serialNumber

            if (isUsingSkin) {
                Logger2.info(
                    "KwPlayerStyleManager",
                    "Skin upgraded, but an independent player style is active. Player style will not be changed."
                )
            } else {
                Logger2.info(
                    "KwPlayerStyleManager",
                    "Associated player style is active. Refreshing to the latest version from the upgraded skin."
                )
                applyAppSkinStyle(newAppSkin)
            }
        }
    }

    /**
     * 验证当前播放器样式有效性。
     * 仅对独立的 Skin 样式检查是否仍可用，不可用时提示并回退到应用皮肤样式。
     */
    fun validateCurrentStyle() {
        // Read the current value once so the checks below all see the same snapshot.
        val currentInfo = mutableStyleInfo.value
        val currentSkin = currentInfo?.skinInfo

        if (currentSkin == null) {
            return
        }

        if (currentSkin.type != 1) {
            return
        }

        // Only an unusable independent skin triggers the throttled offline toast and the fallback.
        // Usable or non-independent styles are left untouched.
        if (!SkinValidator.isSkinUsable(currentSkin)) {
            ToastUtils.showThrottled(SkinUtils.loadDressUpConfig().offlineToast.orEmpty())
            revertToAppSkinStyle()
            return
        }
    }

    /**
     * 回退到当前应用皮肤关联的样式。
     */
    fun revertToAppSkinStyle() {
        Logger2.info("KwPlayerStyleManager", "Reverting to current app skin's style.")
        // The app skin currently loaded is the target. If it is missing, there is nothing to
        // revert to, so the default is used.
        val currentAppSkin = KwSkinManager.currentSkin

        if (currentAppSkin == null) {
            Logger2.error("KwPlayerStyleManager", "Cannot revert: currentAppSkin is null. Using default style.")
            clearStyle()
            return
        }

        val appSkinStyle = loadStyle(currentAppSkin)
        // The style is persisted, published and associated only when it both loads and passes
        // validation. Otherwise the saved style is cleared.
        if (appSkinStyle != null && PlayerStyleJsonCodec.isValidPlayerStyleInfo(appSkinStyle)) {
            Logger2.info("KwPlayerStyleManager", "Successfully reverted to app skin's style: $appSkinStyle")
            PlayerStyleJsonCodec.setPlayerStyle(appSkinStyle)
            mutableStyleInfo.value = appSkinStyle
            // 同时更新关联的 App 皮肤信息，确保状态一致
            ConfigManager.putString(
                "appconfig",
                "key_player_style_associated_app_skin",
                PlayerStyleJsonCodec.buildSkinKey(currentAppSkin),
                false
            )
        } else {
            Logger2.error("KwPlayerStyleManager", "Failed to load style from current app skin, using default style.")
            clearStyle()
        }
    }

    /**
     * 应用一个独立的 Skin 播放器样式。
     */
    fun useIndependentPlayerStyle(skinInfo: SkinInfoForLite): Boolean {
        Logger2.info("KwPlayerStyleManager", "Attempting to use independent player style: $skinInfo")
        // Wrong type is rejected without touching the current style.
        if (skinInfo.type != 1) {
            Logger2.error("KwPlayerStyleManager", "useIndependentPlayerStyle called with wrong skin type: ${skinInfo.type}")
            return false
        }

        // Id 0 is treated as a request to drop the independent style, and it counts as success.
        if (skinInfo.id == 0L) {
            revertToAppSkinStyle()
            return true
        }

        // A missing or unreadable file and an invalid style both fall back to the app skin style,
        // but they report false.
        val independentStyle = loadStyle(skinInfo)
        if (independentStyle == null) {
            Logger2.error("KwPlayerStyleManager", "Failed to load independent player style, reverting.")
            revertToAppSkinStyle()
            return false
        }

        if (PlayerStyleJsonCodec.isValidPlayerStyleInfo(independentStyle)) {
            Logger2.info("KwPlayerStyleManager", "Successfully applied independent player style: $independentStyle")
            PlayerStyleJsonCodec.setPlayerStyle(independentStyle)
            mutableStyleInfo.value = independentStyle
            return true
        }

        Logger2.error("KwPlayerStyleManager", "Independent player style is invalid, reverting.")
        revertToAppSkinStyle()
        return false
    }

    /**
     * 当皮肤校验完成后，处理校验结果。
     */
    private fun handleValidationResult(
        result: SkinValidator.ValidationResult
    ) {
        // If no style is active, a late validation result has nothing to update and is dropped.
        val currentStyle = mutableStyleInfo.value ?: return

        when (result) {
            is SkinValidator.ValidationResult.Valid -> {
                Logger2.debug(
                    "KwPlayerStyleManager",
                    "Player style validation success. '${result.onlineInfo.name}' is up-to-date."
                )
                // The callback is asynchronous. If the user switched or reapplied a different skin
                // meanwhile, its result must not overwrite the newer choice.
                if (hasSkinChanged(result.onlineInfo)) {
                    Logger2.debug("KwPlayerStyleManager", "Current skin has changed. Ignoring.")
                    return
                }
                // 皮肤有效，更新当前样式的皮肤信息
                val newStyle = currentStyle.copy(skinInfo = result.onlineInfo)
                mutableStyleInfo.value = newStyle
                PlayerStyleJsonCodec.setPlayerStyle(newStyle)
            }

            is SkinValidator.ValidationResult.Upgradable -> {
                Logger2.debug(
                    "KwPlayerStyleManager",
                    "Player style validation success. '${result.onlineInfo.name}' has an upgrade. Downloading..."
                )
                // checkVersion is false, so differences in version, id or dress-up version do not
                // suppress the download. Only a serial change does.
                if (hasSkinChanged(result.onlineInfo, checkVersion = false)) {
                    Logger2.debug("KwPlayerStyleManager", "Current skin has changed. Ignoring.")
                    return
                }
                SkinDownloadMgr.addDownloadTask(result.onlineInfo, result.usageType, result.isMajorUpdate)
            }

            is SkinValidator.ValidationResult.Invalid -> {
                Logger2.error("KwPlayerStyleManager", "Player style validation failed: ${result.errorMessage}. Toast: ${result.toastMessage}. Reverting to default.")
                // Same guard as above, so a stale failure does not revert a skin chosen after
                // validation began.
                if (hasSkinChanged(result.onlineInfo)) {
                    Logger2.debug("KwPlayerStyleManager", "Current skin has changed. Ignoring.")
                    return
                }
                // 显示提示信息
                if (result.toastMessage.isNotEmpty()) {
                    ToastUtils.postShow(result.toastMessage)
                }
                // 回退到应用皮肤样式
                revertToAppSkinStyle()
            }
        }
    }

    /**
     * 检查校验返回的皮肤信息是否与当前使用的皮肤信息不一致。
     */
    private fun hasSkinChanged(onlineInfo: SkinInfoForLite, checkVersion: Boolean = true): Boolean {
        // No current style counts as changed, so callers ignore the result.
        val currentSkin = mutableStyleInfo.value?.skinInfo ?: return true
        // A serial mismatch always counts. With checkVersion, any difference in skinVersion, id or
        // dressUpVersion also counts.
        return onlineInfo.serialNumber != currentSkin.serialNumber
                || (checkVersion
                    && (onlineInfo.skinVersion != currentSkin.skinVersion
                        || onlineInfo.id != currentSkin.id
                        || onlineInfo.dressUpVersion != currentSkin.dressUpVersion))
    }

    private fun loadStyle(skinInfoForLite: SkinInfoForLite): PlayerStyleInfo? {
        return try {
            // The config path is root / skin type name / id / skinVersion / player_style.json, so
            // each version of a skin has its own file.
            val skinsRoot = File(DirIdResolver.getDirectory(13))
            val configPath = skinsRoot.resolve(SkinUtils.getSkinTypeName(skinInfoForLite.type))
                .resolve(skinInfoForLite.id.toString())
                .resolve(skinInfoForLite.skinVersion.toString())
                .resolve("player_style.json")

            // A missing or zero-length file yields null instead of handing empty text to the
            // parser.
            if (!configPath.exists() || configPath.length() <= 0) {
                Logger2.error(
                    "KwPlayerStyleManager",
                    "loadStyle error configPath:${configPath.absolutePath} not exist"
                )
                return null
            }
            // use closes the reader even if parsing throws. Any exception is caught below and
            // turned into null after logging.
            configPath.bufferedReader().use { reader ->
                PlayerStyleJsonCodec.parseToPlayerStyleInfo(
                    reader.readText(),
                    skinInfoForLite,
                    SkinUtils.isAppStyle(skinInfoForLite)
                )
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("KwPlayerStyleManager", "Failed to load style: $skinInfoForLite", e)
            null
        }
    }

    /**
     * 清除已保存的播放器样式，并使用默认样式。
     */
    private fun clearStyle() {
        // Clear the persisted style before publishing the default, so the next init also starts
        // from the default.
        PlayerStyleJsonCodec.setPlayerStyle(null)
        useDefaultStyle(1)
    }

    private fun applyAppSkinStyle(skinInfoForLite: SkinInfoForLite) {
        // The associated key is only written after a valid style is applied. On failure it is not
        // written by this method, and the key stored by the default style is used instead.
        val appSkinStyle = loadStyle(skinInfoForLite)
        if (appSkinStyle != null && PlayerStyleJsonCodec.isValidPlayerStyleInfo(appSkinStyle)) {
            val newAppSkinKey = PlayerStyleJsonCodec.buildSkinKey(skinInfoForLite)
            Logger2.info("KwPlayerStyleManager", "Applying player style from new app skin: $newAppSkinKey")
            PlayerStyleJsonCodec.setPlayerStyle(appSkinStyle)
            mutableStyleInfo.value = appSkinStyle
            ConfigManager.putString(
                "appconfig",
                "key_player_style_associated_app_skin",
                newAppSkinKey,
                false
            )
        } else {
            Logger2.error(
                "KwPlayerStyleManager",
                "New app skin's player style is invalid, resetting to default style."
            )
            // 应用皮肤样式无效，重置为默认样式。
            clearStyle()
        }
    }

    private fun useDefaultStyle(from: Int) {
        // The argument only tags the log line: 0 comes from init with nothing saved, 1 from
        // clearStyle.
        Logger2.info("KwPlayerStyleManager", "useDefaultStyle from $from")
        val defaultStyle = PlayerStyleJsonCodec.defaultPlayerStyleInfo()
        mutableStyleInfo.value = defaultStyle
        // Associating the default style's skin key means the next real app skin load sees a
        // different key and is not ignored as a reload.
        ConfigManager.putString(
            "appconfig",
            "key_player_style_associated_app_skin",
            PlayerStyleJsonCodec.buildSkinKey(defaultStyle.skinInfo),
            false
        )
    }

    fun getCurrentSkinId(): Long {
        // Returns 0 when no style is active, the same id that useIndependentPlayerStyle treats as
        // a reset.
        return mutableStyleInfo.value?.skinInfo?.id ?: 0L
    }

    fun getStyleInfo(): StateFlow<PlayerStyleInfo?> {
        // Read-only view, so callers can observe the style but only this object changes it.
        return styleInfoFlow
    }

    /**
     * Snapshot of the two inputs combined in uiState.
     */
    data class PlayerStyleUiState(
        val styleInfo: PlayerStyleInfo?,
        val isDarkMode: Boolean
    )
}
