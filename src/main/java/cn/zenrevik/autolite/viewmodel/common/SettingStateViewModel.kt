/*
 * Holds settings state for the UI as StateFlows seeded from PreferenceUtil at construction, and
 * pushes local toggles and server-sent configuration into preferences and the player,
 * recommendation and skin managers. UI calls such as setPersonalRecommend update a flow first and
 * then persist the value. fetchClearConf and fetchSettingConf run in viewModelScope, query
 * StartUpConfRepository and apply the response. A non-zero response code schedules the same fetch
 * again on the main looper ten minutes later. Server setting items may overwrite stored values,
 * and skin data from the same response can trigger a login prompt or a skin download.
 */
package cn.zenrevik.autolite.viewmodel.common

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.data.conf.StartUpConfRepository
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.download.SkinDownloadMgr
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import app.misc.SkinJsonCodec
import app.model.ClearConfig
import app.model.SettingItem
import app.model.SkinBundle
import player.PlayerManager
import app.prefs.multiprocess.MultiProcessPrefs
import app.ui.SkinUtils
import app.ui2.updateWindowFullFlag
import app.user2.UserManager
import logging.Logger2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingStateViewModel : ViewModel() {
    /**
     * Created on first fetch, so constructing the view model does no repository work.
     */
    private val startUpConfRepository by lazy { StartUpConfRepository() }
    /**
     * Main-looper handler used only to delay retry fetches.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Seeded once from stored preferences, and refreshed only when a fetched clear config wins the
     * priority check in applyClearConfig.
     */
    private val clearCacheTypesFlow = MutableStateFlow(PreferenceUtil.getClearCacheTypes())
    /**
     * Shared lazily in viewModelScope, starting from the backing flow's value at construction.
     */
    val clearCacheTypes = clearCacheTypesFlow.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        clearCacheTypesFlow.value
    )
    private val personalRecommendFlow = MutableStateFlow(PreferenceUtil.isRecommendOpen())
    /**
     * Initial visibility comes from the stored item state, falling back to the default setting
     * value for the same key.
     */
    private val dressUpShowFlow =
        MutableStateFlow(PreferenceUtil.isItemOn("SETTING_DRESS_UP_SHOW",
            PreferenceUtil.getDefaultSettingValue("SETTING_DRESS_UP_SHOW")))
    val dressUpShow: StateFlow<Boolean> = dressUpShowFlow.asStateFlow()
    val personalRecommend = personalRecommendFlow.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        personalRecommendFlow.value
    )

    /**
     * Updates the flow before persisting so collectors see the change at once. The stored state is
     * inverted: true is saved as 0 and false as 1. The recommendation player is then enabled or
     * disabled to match.
     */
    fun setPersonalRecommend(isRecommend: Boolean) {
        personalRecommendFlow.update { isRecommend }
        PreferenceUtil.setRecommendOpenState(if (!isRecommend) 1 else 0)
        PersonalRecPlayMgr.setRecommendEnable(isRecommend)
    }

    /**
     * Persists through the status-bar preference with the same inverted encoding, so true stores
     * 0. It then reapplies the full-window flag on the current top activity; with no top activity,
     * only the preference changes.
     */
    fun setNightMode(isNightMode: Boolean) {
        PreferenceUtil.setShowStatebarState(if (!isNightMode) 1 else 0)
        AppActivityManager.getInstance().getTopActivity()?.updateWindowFullFlag(isNightMode)
    }

    /**
     * Writes cache types and priority only when PreferenceUtil reports the incoming priority above
     * the stored one. It returns that decision so the caller knows whether to refresh
     * clearCacheTypes. An equal or lower priority leaves both preferences untouched.
     */
    private fun applyClearConfig(clearConfig: ClearConfig): Boolean {
        val isChanged = PreferenceUtil.isClearPriorityAbove(clearConfig.priority)
        if (isChanged) {
            PreferenceUtil.setClearCacheTypes(clearConfig.cacheTypes)
            PreferenceUtil.setClearPriority(clearConfig.priority)
        }
        return isChanged
    }

    /**
     * Applies each server setting item by key and ignores unknown keys. Most keys set a visibility
     * state from status. When cover is allowed, they also write the user-facing value from value,
     * passing isSetting so the preference layer knows the item was forced.
     */
    private fun applySettingItems(items: List<SettingItem>) {
        val isCoverLocal = PreferenceUtil.isNeedCoverLocal()
        // The cover flag is cleared before the loop, so a pending full cover applies to this one
        // batch only; an empty list still consumes it.
        PreferenceUtil.setNeedCoverLocal(false)
        items.forEach { item ->
            val isSetting: Boolean = item.type == 1
            // Server values replace local ones when the item is forced or a full cover is pending
            val isCoverItem = isSetting || isCoverLocal
            // Logs every item, including keys that no branch handles.
            Logger2.d(
                "SettingStateViewModel",
                "service config \uff1a${item.key} - ${item.status} - ${item.value} - ${item.type}"
            )
            when (item.key) {
                "closeKuwoButton" -> {
                    // Visibility only; no value is written for this key.
                    PreferenceUtil.setItemState("SETTING_CLOSEAPP_SHOW", item.status)
                }

                "showStatusBar" -> {
                    // Example: type 1 writes value with isSetting true. Type 2 writes only when a
                    // cover was pending, with isSetting false. Otherwise the local value stays and
                    // only visibility updates.
                    if (isCoverItem) PreferenceUtil.setShowStatebarState(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_SHOW_STATEBAR_SHOW", item.status)
                }

                "dayNightModel" -> {
                    if (isCoverItem) PreferenceUtil.setDayNightModeState(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_DAY_NIGHT_MODEL_SHOW", item.status)
                }

                "startOpenPage" -> {
                    if (isCoverItem) PreferenceUtil.setStartupPage(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_START_OPEN_PAGE_SHOW", item.status)
                }

                "startInPlayPage" -> {
                    if (isCoverItem) PreferenceUtil.setStartInPlayPageState(item.value, isSetting)
                    PreferenceUtil.setItemState(
                        "SETTING_START_IN_PLAY_PAGE_SHOW",
                        item.status
                    )
                }

                "palyPageOpenList" -> {
                    if (isCoverItem) PreferenceUtil.setShowPlayingListOpenState(
                        item.value,
                        isSetting
                    )
                    PreferenceUtil.setItemState(
                        "SETTING_SHOW_PLAYING_LIST_OPEN_SHOW",
                        item.status
                    )
                }

                "playInLaunch" -> {
                    if (isCoverItem) PreferenceUtil.setAutoPlayLaunchState(item.value, isSetting)
                    PreferenceUtil.setItemState(
                        "SETTING_AUTOPALY_LAUNCH_SHOW",
                        item.status
                    )
                }

                "launchInBoot" -> {
                    if (isCoverItem) PreferenceUtil.setBootLaunchState(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_BOOT_LAUNCH_SHOW", item.status)
                }

                "startPlayList" -> {
                    if (isCoverItem) PreferenceUtil.setStartupPlayList(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_START_PLAY_LIST_SHOW", item.status)
                }

                "showDressUp" -> {
                    PreferenceUtil.setItemState("SETTING_DRESS_UP_SHOW", item.status)
                    // Status 0 maps to shown and any other status hides the dress-up entry. The
                    // flow is updated so the UI reacts without rereading preferences.
                    dressUpShowFlow.update { item.status == 0 }
                }

                "versionUpdate" -> {
                    // Values for this and the other value-only keys are written regardless of type
                    // or cover state.
                    PreferenceUtil.setUpdateState(item.value)
                }

                "wifiMusicTransfer" -> {
                    PreferenceUtil.setItemState("SETTING_WIFI_TRANSFER_SHOW", item.status)
                }

                "playForceLogin" -> {
                    // The player's paused flag is set from the state read back after writing, not
                    // from the raw item value.
                    PreferenceUtil.setPlayForceLoginState(item.value)
                    PlayerManager.getPlayControl().setPaused(
                        PreferenceUtil.getPlayForceLoginState())
                }

                "deskLyric" -> {
                    if (isCoverItem) PreferenceUtil.setDesktopLyricsState(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_DESKTOP_LYRICS_SHOW", item.status)
                }

                "autoFullLyric" -> {
                    if (isCoverItem) PreferenceUtil.setEnterImmersiveOpenState(item.value, isSetting)
                    PreferenceUtil.setItemState(
                        "SETTING_ENTER_IMMERSIVE_OPEN_SHOW",
                        item.status
                    )
                }

                "personalRecommend" -> {
                    if (isCoverItem) PreferenceUtil.setRecommendOpenState(item.value, isSetting)
                    PreferenceUtil.setItemState("SETTING_RECOMMEND_OPEN_SHOW", item.status)
                }

                "useRecreate" -> {
                    PreferenceUtil.setUseRecreateState(item.value)
                }

                "mainTabPageSave" -> {
                    PreferenceUtil.setMainTabPageSaveState(item.value)
                }

                "playScrollCard" -> {
                    PreferenceUtil.setPlayScrollCardState(item.value)
                }

                "useWebViewPool" -> {
                    PreferenceUtil.setUseWebViewPoolState(item.value)
                }
            }
        }
    }

    /**
     * Returns immediately; the request runs in a coroutine in viewModelScope, and any retry is
     * posted to the main handler.
     */
    fun fetchClearConf() {
        viewModelScope.launch {
            val response = startUpConfRepository.fetchClearConfForLite()
            if (response.code == 0) {
                // The cast assumes a successful response carries a ClearConfig. The flow is
                // refreshed from preferences only if the config was applied.
                val isCacheTypeChanged = applyClearConfig(response.data as ClearConfig)
                if (isCacheTypeChanged) {
                    clearCacheTypesFlow.update { PreferenceUtil.getClearCacheTypes() }
                }
            } else {
                Logger2.e("SettingStateViewModel", "\u83b7\u53d6\u6e05\u9664\u914d\u7f6e\u51fa\u9519\u4e86")
                // 10 * 60 * 1000 ms is 600000 ms, or ten minutes. The retry calls fetchClearConf
                // again, which launches a new coroutine.
                handler.postDelayed({ fetchClearConf() }, 10 * 60 * 1000L)
            }
        }
    }


    /**
     * On success, applies setting items first, then the festival skin, the dress-up config and the
     * allowed skin names, each only when present in the response.
     */
    fun fetchSettingConf() {
        viewModelScope.launch {
            val response = startUpConfRepository.fetchSettingConfForLite()
            if (response.code == 0) {
                Logger2.e("SettingStateViewModel", "\u83b7\u53d6\u8bbe\u7f6e\u914d\u7f6e\u9879\u6210\u529f")
                // Any exception from the cast or from applying the bundle is caught and the result
                // is not used. Sections after the failing one are skipped, but the coroutine
                // completes normally.
                runCatching {
                    (response.data as SkinBundle).run {
                        items?.let { applySettingItems(it) }
                        // A festival skin is acted on only when SkinUtils reports it changed, and
                        // it is a festival skin or the current skin is available.
                        skinInfo?.let { skinInfo ->
                            if (SkinUtils
                                    .isFestivalSkinChanged(skinInfo) && (skinInfo.festival || SkinUtils
                                    .isSkinAvailable(KwSkinManager.currentSkin))
                            ) {
                                // A skin that requires login shows the login dialog instead of
                                // downloading, unless a login is already pending.
                                if (skinInfo.forceLogin && !UserManager.isLoginPending()) {
                                    Logger2.i("SettingStateViewModel", "festival skin need login")
                                    DialogUtils.showLoginIfNeeded()
                                } else {
                                    Logger2.i("SettingStateViewModel", "festival skin use skin")
                                    SkinDownloadMgr.addDownloadTask(skinInfo, 3)
                                }
                            }
                        }
                        dressUpConfig?.let {
                            // Stored as JSON through MultiProcessPrefs, then the in-memory config
                            // on SkinUtils is replaced.
                            MultiProcessPrefs.setStringValue(
                                "appconfig",
                                "key_dress_up_common_config",
                                SkinJsonCodec.dressUpCommonConfigToJson(it)
                                    .toString(),
                                false
                            )
                            SkinUtils.dressUpConfig = it
                        }
                        tags?.let {
                            // Replaces the allowed skin names wholesale with the server tags.
                            KwSkinManager.allowedSkinNames = it
                        }
                    }
                }
            } else {
                Logger2.e("SettingStateViewModel", "\u83b7\u53d6\u8bbe\u7f6e\u914d\u7f6e\u9879\u51fa\u9519\u4e86")
                // Same ten-minute retry as the clear-config fetch.
                handler.postDelayed({ fetchSettingConf() }, 10 * 60 * 1000L)
            }
        }
    }

    companion object {

        /**
         * Builds a new SettingStateViewModel for whatever class is requested. The unchecked cast
         * holds only when the requested class is SettingStateViewModel or a supertype.
         */
        fun createFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return SettingStateViewModel() as T
                }
            }
        }
    }
}
