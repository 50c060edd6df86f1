/*
 * Reads and writes app settings in the "appconfig" section of ConfigManager, taking defaults from
 * AppConfigHolder.impl or from the small holder classes beside it. Most switches are stored as
 * ints where 0 means on, so each getter compares the stored value, or its default, with 0. Setters
 * go through putIntSetting or putStringSetting, whose needRepeat flag decides whether an existing
 * key may be overwritten. Dress-up serials are stored as a JSON array of URL-encoded strings, and
 * isDressUpChanged compares them with the skins KwSkinManager allows. Startup page, startup play
 * list and day/night mode are handed to AppConfig, StartupPlayListManager and DayNightModMgr.
 */
package cn.zenrevik.autolite.util

import app.config.ConfigManager
import app.config2.AppConfigHolder
import config.AppConfig
import startup.StartupPlayListManager
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr.DayNightMode
import cn.zenrevik.autolite.viewmodel.mine.StartupPageOptionItem
import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem
import cn.zenrevik.base.util.StringUtils
import org.json.JSONArray
import logging.Logger2

/**
 * 偏好设置工具类
 */
object PreferenceUtil {
    private const val TAG = "PrefrenceUtil"

    /** 播放页滑动显示专辑图 */
    fun isShowHeadPic(): Boolean {
        return isSettingOn("SETTING_SHOW_HEAD_PIC")
    }

    /** 列表滑动播放动画 */
    fun isShowAnimation(): Boolean {
        return isSettingOn("SETTING_SHOW_ANIMATION")
    }

    /** 播放页滑动切歌 */
    fun isPlayScrollCardOn(): Boolean {
        // Unlike the other switches, the default here comes from
        // AppConfigHolder.impl.getSettingValue for the same key, so it applies only while nothing
        // is stored.
        return ConfigManager.getInt("appconfig", "SETTING_PLAY_SCROLL_CARD_STATE", AppConfigHolder.impl.getSettingValue("SETTING_PLAY_SCROLL_CARD_STATE")) == 0
    }

    /**
     * 保存偏好播放页滑动切歌
     * @param openState 0 开启 1 非开启
     */
    fun setPlayScrollCardState(openState: Int) {
        putIntSetting("appconfig", "SETTING_PLAY_SCROLL_CARD_STATE", openState, false)
    }

    /** 播放页显示专辑图 */
    fun isShowPlayFragmentAlbum(): Boolean {
        return isSettingOn("SETTING_SHOW_PLAY_FRAGMENT_ALBUM")
    }

    /** 列表是否显示专辑图 */
    fun isShowMusicListAlbum(): Boolean {
        return isSettingOn("SETTING_SHOW_MUSIC_LIST_ALBUM")
    }

    /** 是否使用专辑图片主色背景 */
    fun isUseAlbumPicColor(): Boolean {
        return isSettingOn("SETTING_USE_ALBUM_PIC_COLOR")
    }

    /** 可用皮肤中是否有未记录在装扮中心序号里的 */
    fun isDressUpChanged(): Boolean {
        // Returns true only when some allowed skin is missing from the stored serial list; extra
        // stored entries do not count. Example: allowed [a, b] and stored [a] leave {b}, so true;
        // stored [a, b, c] leaves an empty set, so false. A null or empty skin list, or any
        // exception while reading, gives false.
        val allowSkins = KwSkinManager.allowedSkinNames
        if (!allowSkins.isNullOrEmpty()) {
            try {
                val cacheSkins = getDressUpCenterSerialNumbers()
                val diff = allowSkins.toSet() - cacheSkins.toSet()
                return diff.isNotEmpty()
            } catch (e: Throwable) {
                Logger2.error(TAG, e)
            }
        }
        return false
    }

    /**
     * 设置给定设置项为给定状态
     *
     * @param itemFlag 设置配置项名
     * @param openState 0 开启 1 非开启
     */
    fun setItemState(itemFlag: String, openState: Int) {
        // needRepeat keeps its default of true, so an existing value is always overwritten.
        putIntSetting("appconfig", itemFlag, openState, false)
    }

    /**
     * 获取当前给定设置项是否开启
     *
     * @return 值为 0 时表示开启
     */
    fun isItemOn(itemFlag: String, defaultOpenState: Int): Boolean {
        // Any value other than 0, such as 1 or 2, counts as off; defaultOpenState is only the read
        // default.
        val item = ConfigManager.getInt("appconfig", itemFlag, defaultOpenState)
        return item == 0
    }

    /** 获取播放是否强制登录 */
    fun getPlayForceLoginState(): Boolean {
        // PlayForceLoginSetting falls back to 0, so forced login counts as on when neither a
        // stored value nor a config default exists.
        val openState = ConfigManager.getInt("appconfig", "SETTING_PLAY_FORCE_LOGIN_STATE", PlayForceLoginSetting.state)
        val b = openState == 0
        // Logs the derived boolean, not the raw stored int.
        Logger2.debug(TAG, "getPlayForceLoginState openState : $b")
        return b
    }

    /**
     * 设置播放是否强制登录
     * @param openState 0 开启 1 非开启
     */
    fun setPlayForceLoginState(openState: Int) {
        Logger2.debug(TAG, "setPlayForceLoginState openState : $openState")
        putIntSetting("appconfig", "SETTING_PLAY_FORCE_LOGIN_STATE", openState, false)
    }

    fun saveDressUpCenterSerialNumbers(serialNumbers: List<String>?) {
        // A null or empty list returns before any write, so the list stored earlier stays in
        // place.
        if (serialNumbers.isNullOrEmpty()) {
            Logger2.info(TAG, "saveDressUpCenterSerialNumbers null or empty")
            return
        }
        try {
            val list = mutableListOf<String>()
            for (serialNumber in serialNumbers) {
                // Each serial is URL-encoded before it goes into the JSON array;
                // getDressUpCenterSerialNumbers decodes each one back.
                list.add(StringUtils.urlEncodeUtf8(serialNumber))
            }
            val addStr = JSONArray(list).toString()
            // The whole list replaces the stored string on each call; entries are not merged with
            // earlier ones.
            putStringSetting("appconfig", "DRESS_UP_CENTER_SERIAL", addStr, false)
            Logger2.info(TAG, "DecorateSerialNumbers->$addStr")
        } catch (e: Throwable) {
            Logger2.error(TAG, e)
        }
    }

    fun getDressUpCenterSerialNumbers(): List<String> {
        val list = mutableListOf<String>()
        val serials = ConfigManager.getString("appconfig", "DRESS_UP_CENTER_SERIAL", "")
        // An absent or empty stored string yields an empty list, which makes every allowed skin
        // count as changed in isDressUpChanged.
        if (serials.isNullOrEmpty()) {
            Logger2.info(TAG, "getDressUpCenterSerialNumbers null or empty")
            return list
        }
        try {
            val serialsArr = JSONArray(serials)
            val serialsNum = serialsArr.length()
            for (i in 0 until serialsNum) {
                // A missing entry becomes an empty string through the optString default, and a
                // null decode result also becomes an empty string, so the list keeps one slot per
                // array element.
                list.add(StringUtils.urlDecodeUtf8(serialsArr.optString(i, "")) ?: "")
            }
            Logger2.info(TAG, "UpCenterSerialNumbers->$serials")
        } catch (e: Throwable) {
            // After an exception the entries decoded so far are still returned; if the whole
            // string fails to parse as a JSON array, the list is empty.
            Logger2.error(TAG, e)
        }
        return list
    }

    fun getStartupPage(): StartupPageOptionItem {
        // This maps the value held by StartOpenPageSetting, not a value read from ConfigManager;
        // an id that findById does not know yields NOW_PLAYING.
        val state = StartOpenPageSetting.state
        return StartupPageOptionItem.findById(state) ?: StartupPageOptionItem.NOW_PLAYING
    }

    fun setStartupPage(openState: Int, isApply: Boolean) {
        // Example: 1 saves RECOMMEND, while 0, 2 or -1 all save NOW_PLAYING.
        val startPage = when (openState) {
            0 -> StartupPageOptionItem.NOW_PLAYING
            1 -> StartupPageOptionItem.RECOMMEND
            else -> StartupPageOptionItem.NOW_PLAYING
        }

        AppConfig.saveStartupPage(startPage, isApply)
    }

    fun getStartupPageOption(): StartupPageOptionItem {
        // Reads through AppConfig, the store that setStartupPage writes to, unlike getStartupPage.
        return AppConfig.loadStartupPage()
    }

    fun getStartupPlayList(): StartupPlayListOptionItem {
        val state = StartupPlayListOptionHolder.getPlayListStartState()
        // An id that findById does not know yields RECOMMEND.
        return StartupPlayListOptionItem.findById(state) ?: StartupPlayListOptionItem.RECOMMEND
    }

    fun getDayNightMode(): DayNightMode {
        // The conversion goes by ordinal, so it depends on DayNightType and DayNightMode listing
        // their values in the same order; a null from fromOrdinal yields FOLLOW_SYSTEM.
        return DayNightMode.fromOrdinal(DayNightType.getCurrentType().ordinal) ?: DayNightMode.FOLLOW_SYSTEM
    }

    fun setDayNightModeState(modeValue: Int, fastClick: Boolean) {
        // Valid values run from 0 to the entry count minus one; with three entries, 3 or -1 is
        // logged and ignored.
        if (modeValue < 0 || modeValue >= DayNightMode.entries.size) {
            Logger2.warn(TAG, "setDayNightModelState param is invalid $modeValue")
            return
        }
        // A value equal to the current mode's ordinal makes no call, so picking the active mode
        // again changes nothing; fastClick is passed on to setModeIfNotSet.
        if (modeValue != DayNightModMgr.getCurrentModeValue().ordinal) {
            DayNightModMgr.setModeIfNotSet(DayNightMode.entries[modeValue], fastClick)
        }
    }

    fun getSupportedHighestMusicQuality(): Int {
        return getSettingValue("SETTING_SUPPORTED_HIGHEST_MUSIC_QUALITY")
    }

    fun getSupportedLowestMusicQuality(): Int {
        return getSettingValue("SETTING_SUPPORTED_LOWEST_MUSIC_QUALITY")
    }

    fun isNeedCoverLocal(): Boolean {
        return ConfigManager.getBooleanDefault("appconfig", "NEED_COVER_LOCAL_SETTING", true)
    }

    fun isClearPriorityAbove(curPriority: Int): Boolean {
        // Strictly greater: with a stored priority of 0, which is also the read default, 1 returns
        // true and 0 returns false.
        return curPriority > getClearPriority()
    }

    fun getClearPriority(): Int {
        return ConfigManager.getInt("appconfig", "SETTING_CLEAR_PRIORITY", 0)
    }

    fun shouldLoadVisibleBitmapOnly(): Boolean {
        // Same as isSettingOn: returns true when the value is 0, the "on" value.
        return isSettingOn("SETTING_ONLY_LOAD_VISIBLE_BITMAP")
    }

    fun clearCache() {
        // After the empty string is stored, getClearCacheTypes returns null.
        setClearCacheTypes("")
    }

    fun getClearCacheTypes(): List<ClearCacheType>? {
        val clearCacheStr = ConfigManager.getString("appconfig", "SETTING_CLEAR_CACHE", "")
        if (clearCacheStr.isNullOrEmpty()) {
            return null
        }
        return try {
            // The stored string is a comma-separated list of integer codes, so "1,3" gives two
            // entries. A non-number such as "1,x", a padded code as in "1, 3", or a code for which
            // findByCode returns null throws, and the catch turns the whole result into null.
            clearCacheStr.split(",").map { ClearCacheType.findByCode(it.toInt())!! }
        } catch (e: Exception) {
            Logger2.error(TAG, "getClearCache error", e)
            null
        }
    }

    /** 桌面歌词是否开启 */
    fun isDesktopLyricsOn(): Boolean {
        // DesktopLyricsSetting falls back to 1, so lyrics are off when neither a stored value nor
        // a config default exists.
        return ConfigManager.getInt("appconfig", "SETTING_DESKTOP_LYRICS_STATE", DesktopLyricsSetting.state) == 0
    }

    fun setDesktopLyricsState(openState: Int, fastClick: Boolean = true) {
        // fastClick is passed on as needRepeat. With false, the write happens only when contains
        // for the key reads false.
        putIntSetting("appconfig", "SETTING_DESKTOP_LYRICS_STATE", openState, false, needRepeat = fastClick)
    }

    fun setStartupPlayList(openState: Int, isApply: Boolean) {
        // Example: 1 saves LAST, while 0 and any other value save RECOMMEND.
        val startPlay = if(openState == 0) StartupPlayListOptionItem.RECOMMEND
        else if(openState == 1) StartupPlayListOptionItem.LAST
        else StartupPlayListOptionItem.RECOMMEND
        StartupPlayListManager.saveStartupPlayList(startPlay, isApply)
    }


    /**
     * 设置启动进入播放页
     *
     * @param openState 0 开启 1 关闭
     */
    fun setStartInPlayPageState(openState: Int, fastClick: Boolean = true) {
        // With the default fastClick of true the value is always written; passing false writes
        // only when the key is not yet stored.
        putIntSetting("appconfig", "SETTING_START_IN_PLAY_PAGE_STATE", openState, false, needRepeat = fastClick)
    }

    fun setUseWebViewPoolState(openState: Int) {
        // Calls ConfigManager.putInt directly, so there is no needRepeat check and the write
        // always happens.
        ConfigManager.putInt("appconfig", "SETTING_USE_WEB_VIEW_POOL", openState, false)
    }

    /**
     * 获取当前启动进入播放页是否开启
     *
     * @return 值为 0 时表示开启
     */
    fun isStartInPlayPageOn(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_START_IN_PLAY_PAGE_STATE",
            StartInPlayPageSetting.state
        )
        return openState == 0
    }

    /**
     * 获取当前主题页面是否开启推荐
     *
     * @return 0 开启 1 关闭
     */
    fun isRecommendOpen(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_RECOMMEND_OPEN_STATE",
            RecommendOpenSetting.state
        )
        return openState == 0
    }

    /**
     * 设置当前主题页面是否开启推荐
     *
     * @param openState 0 开启 1 关闭
     */
    fun setRecommendOpenState(openState: Int, fastClick: Boolean = true) {
        putIntSetting("appconfig", "SETTING_RECOMMEND_OPEN_STATE", openState, false, needRepeat = fastClick)
    }

    /**
     * 获取当前播放页面是否弹出播放列表
     *
     * @return 值为 0 时表示弹出
     */
    fun isShowPlayingListOpen(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_SHOW_PLAYING_LIST_OPEN_STATE",
            ShowPlayingListOpenSetting.state
        )
        return openState == 0
    }

    /**
     * 设置当前播放页面是否弹出播放列表
     *
     * @param openState 0 弹出 1 不弹出
     */
    fun setShowPlayingListOpenState(openState: Int, fastClick: Boolean = true) {
        putIntSetting("appconfig", "SETTING_SHOW_PLAYING_LIST_OPEN_STATE", openState, false, needRepeat = fastClick)
    }

    /**
     * 获取是否开启沉浸
     */
    fun isEnterImmersiveOpen(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_ENTER_IMMERSIVE_OPEN_STATE",
            ImmersiveOpenSetting.state
        )
        return openState == 0
    }

    /**
     * 设置沉浸开关
     */
    fun setEnterImmersiveOpenState(openState: Int, fastClick: Boolean = true) {
        putIntSetting("appconfig", "SETTING_ENTER_IMMERSIVE_OPEN_STATE", openState, false, needRepeat = fastClick)
    }

    /**
     * 获取更新是否开启
     */
    fun isUpdateOn(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_UPDATE_STATE",
            UpdateStateSetting.state
        )
        return openState == 0
    }

    /**
     * 设置更新开关
     *
     * @param openState 0 开启 1 非开启
     */
    fun setUpdateState(openState: Int) {
        putIntSetting("appconfig", "SETTING_UPDATE_STATE", openState, false)
    }

    /**
     * 获取是否启动app自动播放
     */
    fun isAutoPlayLaunchOn(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig",
            "SETTING_AUTOPALY_LAUNCH_STATE",
            AutoPlayLaunchSetting.state
        )
        // AutoPlayLaunchSetting falls back to 0, so auto play on launch is on when nothing else is
        // set.
        return openState == 0
    }

    /**
     * 设置是否启动app自动播放
     */
    fun setAutoPlayLaunchState(openState: Int, fastClick: Boolean = true) {
        putIntSetting("appconfig", "SETTING_AUTOPALY_LAUNCH_STATE", openState, false, needRepeat = fastClick)
    }

    /**
     * 获取是否开机自动启动
     */
    fun isBootLaunchOn(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig",
            "SETTING_BOOT_LAUNCH_STATE",
            BootLaunchSetting.state
        )
        // BootLaunchSetting falls back to 1, so boot launch is off unless a stored value or config
        // default is 0.
        return openState == 0
    }

    /**
     * 设置开机自动启动
     */
    fun setBootLaunchState(openState: Int, fastClick: Boolean = true) {
        putIntSetting("appconfig", "SETTING_BOOT_LAUNCH_STATE", openState, false, needRepeat = fastClick)
    }

    /**
     * 获取主页面标签页是否保存
     */
    fun isMainTabPageSaveOn(): Boolean {
        return ConfigManager.getInt("appconfig", "SETTING_MAIN_TAB_PAGE_SAVE_STATE", MainTabPageSaveSetting.state) == 0
    }

    /**
     * 设置主页面标签页是否保存
     */
    fun setMainTabPageSaveState(openState: Int) {
        putIntSetting("appconfig", "SETTING_MAIN_TAB_PAGE_SAVE_STATE", openState, false)
    }

    /**
     * 获取当前沉浸页面是否开启返回重建
     */
    fun isUseRecreateOn(): Boolean {
        val openState = ConfigManager.getInt(
            "appconfig", "SETTING_USE_RECREATE_STATE",
            UseRecreateSetting.state
        )
        return openState == 0
    }

    /**
     * 设置当前沉浸页面是否开启返回重建
     */
    fun setUseRecreateState(openState: Int) {
        putIntSetting("appconfig", "SETTING_USE_RECREATE_STATE", openState, false)
    }

    fun setClearCacheTypes(cacheTypes: String) {
        // Overwrites the stored string on each call; getClearCacheTypes parses it as
        // comma-separated integer codes.
        putStringSetting("appconfig", "SETTING_CLEAR_CACHE", cacheTypes, false)
    }

    fun setClearPriority(priority: Int) {
        putIntSetting("appconfig", "SETTING_CLEAR_PRIORITY", priority, false)
    }

    fun setNeedCoverLocal(isNeedCoverLocal: Boolean) {
        // Writes directly and always overwrites; isNeedCoverLocal reads true while nothing is
        // stored.
        ConfigManager.putBoolean("appconfig", "NEED_COVER_LOCAL_SETTING", isNeedCoverLocal, false)
    }

    /**
     * 获取当前主题页面顶部状态栏是否开启
     * 
     * @return 0 开启 1 关闭
     */
    fun isShowStatebar(): Boolean {
        val showStatebarState = ConfigManager.getInt(
            "appconfig", "SETTING_SHOW_STATEBAR_STATE",
            ShowStatebarSetting.state
        )
        return showStatebarState == 0
    }

    /**
     * 设置当前主题页面顶部状态栏是否开启
     * 
     * @param showStatebarState 0 开启 1 关闭
     */
    fun setShowStatebarState(showStatebarState: Int, fastClick: Boolean = true) {
        putIntSetting(
            "appconfig", "SETTING_SHOW_STATEBAR_STATE",
            showStatebarState, false, needRepeat = fastClick
        )
    }

    /**
     * 获取给定设置项的默认值
     */
    fun getDefaultSettingValue(settingKey: String): Int {
        // Reads intDefaults, a different map from the defaults map the holder classes use; a
        // missing key gives 0, and a non-Int value makes the cast throw.
        return AppConfigHolder.impl.intDefaults[settingKey] as Int? ?: 0
    }

    /**
     * 获取当前给定设置项设置值
     */
    fun getSettingValue(settingKey: String): Int {
        return AppConfigHolder.impl.getSettingValue(settingKey)
    }

    fun isSettingOn(settingKey: String): Boolean {
        // 配置0 表示开启 当前isOn判断 settingKey 值为1 时才会表示关闭。
        return getSettingValue(settingKey) == 0
    }

    fun putStringSetting(
        strSec: String,
        strKey: String,
        strVal: String,
        fastClick: Boolean,
        needRepeat: Boolean = true,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // Unless needRepeat is true, the write happens only when contains for the key reads
        // false. The callback runs only after a write, and always with true.
        if (needRepeat || !ConfigManager.contains(strSec, strKey)) {
            ConfigManager.putString(strSec, strKey, strVal, fastClick)
            callback?.invoke(true)
        }
    }

    /**
     * Uses the same write gate as putStringSetting. Every caller in this object passes false as
     * fastClick; the setters' own fastClick parameter is forwarded as needRepeat instead.
     */
    fun putIntSetting(
        strSec: String,
        strKey: String,
        iVal: Int,
        fastClick: Boolean,
        needRepeat: Boolean = true,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        if (needRepeat || !ConfigManager.contains(strSec, strKey)) {
            ConfigManager.putInt(strSec, strKey, iVal, fastClick)
            callback?.invoke(true)
        }
    }
}
