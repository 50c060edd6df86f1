package helper

import cn.zenrevik.autolite.util.PreferenceUtil

object DisplayModeHelper {
    /** Full screen: the status bar is set to be hidden. */
    @JvmStatic
    fun isFullScreenMode(): Boolean = !PreferenceUtil.isShowStatebar()
}
