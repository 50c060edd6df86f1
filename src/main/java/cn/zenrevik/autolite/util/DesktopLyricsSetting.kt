/*
 * Reads the desktop-lyrics default once from the config defaults map, else 1.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class DesktopLyricsSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_DESKTOP_LYRICS_STATE"] as Int? ?: 1
    }
}
