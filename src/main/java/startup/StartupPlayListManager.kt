package startup

import app.config.ConfigManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.util.StartupPlayListOptionHolder
import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem

/** The play list the app opens with on start: the recommended one or the last played. */
object StartupPlayListManager : OptionSource<StartupPlayListOptionItem> {

    override val title: String
        get() = KwApp.getInstance().getString(R.string.mine_setting_startup_playlist)

    override fun options(): Array<StartupPlayListOptionItem> = StartupPlayListOptionItem.entries.toTypedArray()

    override fun currentOption(): StartupPlayListOptionItem = PreferenceUtil.getStartupPlayList()

    override fun select(option: StartupPlayListOptionItem) = saveStartupPlayList(option, false)

    /** Whether the mine screen offers the setting. */
    fun isEnabled(): Boolean = PreferenceUtil.isItemOn(
        "SETTING_START_PLAY_LIST_SHOW",
        PreferenceUtil.getDefaultSettingValue("SETTING_START_PLAY_LIST_SHOW")
    )

    fun saveStartupPlayList(option: StartupPlayListOptionItem, isApply: Boolean) {
        ConfigManager.putInt("appconfig", StartupPlayListOptionHolder.KEY, option.id, isApply)
    }

    /** Chooses the last played list, as the setting must be once recommendations are off, and returns it. */
    fun getLastPlayList(): StartupPlayListOptionItem {
        select(StartupPlayListOptionItem.LAST)
        return StartupPlayListOptionItem.LAST
    }
}
