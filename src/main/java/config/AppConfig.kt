package config

import app.config.ConfigManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.StartOpenPageSetting
import cn.zenrevik.autolite.viewmodel.mine.StartupPageOptionItem
import startup.OptionSource

/** The page the app opens on start, kept under SETTING_START_OPEN_PAGE_STATE. */
object AppConfig : OptionSource<StartupPageOptionItem> {
    private const val KEY = "SETTING_START_OPEN_PAGE_STATE"

    override val title: String
        get() = KwApp.getInstance().resources.getString(R.string.mine_setting_startup_page)

    override fun options(): Array<StartupPageOptionItem> = StartupPageOptionItem.entries.toTypedArray()

    override fun currentOption(): StartupPageOptionItem = loadStartupPage()

    override fun select(option: StartupPageOptionItem) = saveStartupPage(option, false)

    fun saveStartupPage(page: StartupPageOptionItem, isApply: Boolean) {
        ConfigManager.putInt("appconfig", KEY, page.id, isApply)
    }

    /** The stored page; the build's default until one is chosen, now playing for an unknown id. */
    fun loadStartupPage(): StartupPageOptionItem =
        StartupPageOptionItem.findById(ConfigManager.getInt("appconfig", KEY, StartOpenPageSetting.state))
            ?: StartupPageOptionItem.NOW_PLAYING

    /** The route of the start page, as the route table names it. */
    fun getStartPageUri(): String = when (loadStartupPage()) {
        StartupPageOptionItem.RECOMMEND -> "content://cn.zenrevik.autolite.ui.fragment.RecommendFragment"
        StartupPageOptionItem.NOW_PLAYING -> "content://cn.zenrevik.autolite.nowPlayingFrg"
    }
}
