/*
 * Builds the grouped settings list for the mine screen, publishes it as a StateFlow, and finds
 * setting rows by type and value. buildMineDataList, also reached through refresh, runs on the IO
 * dispatcher. It reads PreferenceUtil for each optional row's visibility and current state, then
 * groups the rows into MineItemData sections. It stamps each row with its section index and then
 * replaces the whole mineList value in one step. findSettingItem searches whatever list the caller
 * passes in, so it shares no state with the builder, and instances are created through the
 * companion Factory.
 */
package cn.zenrevik.autolite.viewmodel.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.state.CommonUiState
import app.ui.list.MineItemData
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.data.collect.CollectRepository
import setting.IconTextItem
import setting.ListItem
import setting.NavigationItem as SelectionDataItem
import setting.SwitchSettingItem
import config.AppConfig
import startup.StartupPlayListManager
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.Music
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {

    private var mutableUiState =
        MutableStateFlow(CommonUiState<List<Music>>(isLoading = true))
    private val uiState: StateFlow<CommonUiState<List<Music>>> =
        mutableUiState.stateIn(viewModelScope, SharingStarted.Lazily, mutableUiState.value)

    /**
     * Holds the built sections; it starts empty, so collectors see an empty list until the first
     * build finishes.
     */
    private var mutableMineList = MutableStateFlow<List<MineItemData>>(mutableListOf<MineItemData>())

    /**
     * Shared lazily in viewModelScope: upstream collection begins with the first subscriber, and
     * the seed value is the backing flow's value at construction time, which is the empty list.
     */
    val mineList: StateFlow<List<MineItemData>> =
        mutableMineList.stateIn(viewModelScope, SharingStarted.Lazily, mutableMineList.value)


    fun buildMineDataList() {
        // A new list is created on every call and filled inside the coroutine, so each build
        // publishes a fresh list object instead of changing the one collectors already hold.
        val list = mutableListOf<MineItemData>()

        // Preference reads run off the main thread, and StateFlow.update may be called from here.
        // Overlapping calls run independently, and whichever finishes last sets the final value.
        viewModelScope.launch(Dispatchers.IO) {

            // 系统
            val systemSettingList = mutableListOf<ListItem>()
            //音质设置
            systemSettingList.add(IconTextItem("音质设置", R.drawable.ic_sound_quality, false, 1))
            //装扮中心
            if (PreferenceUtil.isItemOn(
                    "SETTING_DRESS_UP_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_DRESS_UP_SHOW")
                )
            ) {
                // Shown only when the dress-up visibility key is on; its third argument comes from
                // isDressUpChanged, while the sound-quality row above always passes false.
                systemSettingList.add(
                    IconTextItem(
                        "装扮中心",
                        R.drawable.ic_skin_center,
                        PreferenceUtil.isDressUpChanged(),
                        2
                    )
                )
            }
            //日夜模式
            if (PreferenceUtil.isItemOn(
                    "SETTING_DAY_NIGHT_MODEL_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_DAY_NIGHT_MODEL_SHOW")
                )
            ) {
                systemSettingList.add(
                    IconTextItem(
                        "日夜模式",
                        R.drawable.ic_day_night,
                        false,
                        3
                    )
                )
            }
            // The sound-quality row is added unconditionally, so this check always passes and the
            // untitled system section is always first, at index 0.
            if (systemSettingList.isNotEmpty()) {
                val systemMineItemData = MineItemData("", systemSettingList)
                list.add(systemMineItemData)
            }

            // 播放设置
            val playSettingList = mutableListOf<ListItem>()
            // Switch states are read once, before the visibility checks, and each value is reused
            // for both its row and its log line.
            val showPlayingListOpen = PreferenceUtil.isShowPlayingListOpen()
            val enterImmersiveOpen = PreferenceUtil.isEnterImmersiveOpen()
            val startInPlayPageOn = PreferenceUtil.isStartInPlayPageOn()
            val autoPlayLaunchOn = PreferenceUtil.isAutoPlayLaunchOn()
            val desktopLyricsOn = PreferenceUtil.isDesktopLyricsOn()
            // Every optional row below follows the same pattern: it is added only if
            // PreferenceUtil.isItemOn is true for its *_SHOW key, with that key's value from
            // getDefaultSettingValue as the second argument. The last SwitchSettingItem argument
            // comes from a matching factory on SwitchSettingItem.
            if (PreferenceUtil.isItemOn(
                    "SETTING_SHOW_PLAYING_LIST_OPEN_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_SHOW_PLAYING_LIST_OPEN_SHOW")
                )
            ) {
                playSettingList.add(
                    SwitchSettingItem(
                        "自动展开播放列表",
                        "仅在16:9及更宽屏幕设备点击播放时触发",
                        showPlayingListOpen,
                        SwitchSettingItem.autoExpandPlayList()
                    )
                )
                Logger2.log(TAG, "自动展开播放列表 $showPlayingListOpen")
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_ENTER_IMMERSIVE_OPEN_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_ENTER_IMMERSIVE_OPEN_SHOW")
                )
            ) {
                playSettingList.add(
                    SwitchSettingItem(
                        "自动进入沉浸式",
                        "播放页10s无操作时进入",
                        enterImmersiveOpen,
                        SwitchSettingItem.fullscreenImmersive()
                    )
                )
                Logger2.log(TAG, "自动进入沉浸式 $enterImmersiveOpen")
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_START_IN_PLAY_PAGE_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_START_IN_PLAY_PAGE_SHOW")
                )
            ) {
                playSettingList.add(
                    SwitchSettingItem(
                        "自动进入播放页",
                        "点击歌曲播放时触发",
                        startInPlayPageOn,
                        SwitchSettingItem.startInPlayPage()
                    )
                )
                Logger2.log(TAG, "自动进入播放页 $startInPlayPageOn")
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_AUTOPALY_LAUNCH_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_AUTOPALY_LAUNCH_SHOW")
                )
            ) {
                playSettingList.add(
                    SwitchSettingItem(
                        "启动后自动播放",
                        "",
                        autoPlayLaunchOn,
                        SwitchSettingItem.autoPlayOnLaunch()
                    )
                )
                Logger2.log(TAG, "启动后自动播放 $autoPlayLaunchOn")
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_START_PLAY_LIST_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_START_PLAY_LIST_SHOW")
                )
            ) {
                // The subtitle is the title of the startup playlist option chosen at build time; a
                // later change of choice shows only after another build.
                val startupPlayListNaviItem = SelectionDataItem(
                    StartupPlayListManager.title,
                    StartupPlayListManager.currentOption().title,
                    4
                )
                playSettingList.add(startupPlayListNaviItem)
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_START_OPEN_PAGE_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_START_OPEN_PAGE_SHOW")
                )
            ) {
                // Same pattern for the startup page: the subtitle is AppConfig's current option
                // title at build time.
                val startupPageNaviItem = SelectionDataItem(
                    AppConfig.title,
                    AppConfig.currentOption().title,
                    5
                )
                playSettingList.add(startupPageNaviItem)
            }
            // If every play row is hidden, this section is left out, and each later section moves
            // down one index.
            if (playSettingList.isNotEmpty()) {
                val playMineItemData = MineItemData("播放设置", playSettingList)
                list.add(playMineItemData)
            }

            // 通用设置
            val commonSettingList = mutableListOf<ListItem>()
            if (PreferenceUtil.isItemOn(
                    "SETTING_RECOMMEND_OPEN_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_RECOMMEND_OPEN_SHOW")
                )
            ) {
                // Unlike the play rows, the common switches read their state inline and read it
                // again for the log call.
                commonSettingList.add(
                    SwitchSettingItem(
                        "个性化推荐",
                        null,
                        PreferenceUtil.isRecommendOpen(),
                        SwitchSettingItem.personalizedRecommend()
                    )
                )
                Logger2.log(TAG, "个性化推荐 " + PreferenceUtil.isRecommendOpen())
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_SHOW_STATEBAR_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_SHOW_STATEBAR_SHOW")
                )
            ) {
                commonSettingList.add(
                    SwitchSettingItem(
                        "显示状态栏",
                        null,
                        PreferenceUtil.isShowStatebar(),
                        SwitchSettingItem.showStatusBar()
                    )
                )
                Logger2.log(TAG, "显示状态栏 " + PreferenceUtil.isShowStatebar())
            }
            if (PreferenceUtil.isItemOn(
                    "SETTING_BOOT_LAUNCH_SHOW",
                    PreferenceUtil.getDefaultSettingValue("SETTING_BOOT_LAUNCH_SHOW")
                )
            ) {
                commonSettingList.add(
                    SwitchSettingItem(
                        "开机启动星河",
                        "设备支持应用自启，并授予星河相应权限",
                        PreferenceUtil.isBootLaunchOn(),
                        SwitchSettingItem.bootLaunch()
                    )
                )
                Logger2.log(TAG, "开机启动星河 " + PreferenceUtil.isBootLaunchOn())
            }
            // The clear-cache row is always added, so the common section is never empty and is
            // always included.
            commonSettingList.add(SelectionDataItem("清除缓存", null, 6))

            val commonMineItemData = MineItemData("通用设置", commonSettingList)
            list.add(commonMineItemData)

            // 其它
            val otherSettingList = mutableListOf<ListItem>()
            // The about row always forms the last section.
            otherSettingList.add(SelectionDataItem("关于我们", null, 3))
            val otherMineItemData = MineItemData("其它", otherSettingList)
            list.add(otherMineItemData)

            // 记录各设置项所属分组的下标
            for ((itemIndex, item) in list.withIndex()) {
                for (settingItem in item.settingItems) {
                    settingItem.position = itemIndex
                }
            }

            // Replaces the entire list in one step, so collectors never see a partly built set of
            // sections.
            mutableMineList.update {
                list
            }
        }
    }

    /**
     * Returns the first row, in section order and then row order, whose type equals type and whose
     * state or selectedValue equals value. The pair holds that row's index inside its own section,
     * while the section index is in the row's position. A null list, no matching value, and the
     * icon-text and navigation types all give null. Example: the second row of a section, a switch
     * whose state equals value, returns Pair(1, row).
     */
    fun findSettingItem(
        type: Int,
        value: Int, // 切换，选项 -> ItemState, ItemValue
        list: List<MineItemData>?
    ): Pair<Int, ListItem>? {
        if (list != null) {
            for (mineItemData in list) {
                for ((itemIndex, settingItem) in mineItemData.settingItems.withIndex()) {
                    if (settingItem.type == type) {
                        when (type) {
                            ListItem.iconTextType() -> {
                                // 目前无
                            }
                            ListItem.switchType() -> {
                                // The cast depends on the type check above: a row reporting the
                                // switch type is expected to be a SwitchSettingItem.
                                if ((settingItem as SwitchSettingItem).state == value) {
                                    return Pair(itemIndex, settingItem)
                                }
                            }
                            ListItem.navigationType() -> {
                                // 目前无
                            }
                            ListItem.selectionType() -> {
                                if ((settingItem as SelectionDataItem).selectedValue == value) {
                                    return Pair(itemIndex, settingItem)
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Rebuilds from current preferences, so labels, switch states and row visibility are read
     * again after a setting changes.
     */
    fun refresh() {
        buildMineDataList()
    }

    companion object {

        private const val TAG = "MineViewModel"

        private val collectRepository: CollectRepository by lazy { CollectRepository() }

        /**
         * Each access returns a new Factory instance.
         */
        val factory: ViewModelProvider.Factory
            get() = Factory()

        class Factory : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always builds a MineViewModel, so it must only be asked
                // for that class.
                return MineViewModel() as T
            }
        }
    }

}
