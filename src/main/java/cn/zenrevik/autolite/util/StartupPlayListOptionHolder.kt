package cn.zenrevik.autolite.util

import app.config.ConfigManager

/** Where the start play list setting is kept: the key that PreferenceUtil.setUseWebViewPoolState writes. */
object StartupPlayListOptionHolder {
    const val KEY = "SETTING_USE_WEB_VIEW_POOL"

    @JvmStatic
    fun getPlayListStartState(): Int = ConfigManager.getInt("appconfig", KEY, 0)
}
