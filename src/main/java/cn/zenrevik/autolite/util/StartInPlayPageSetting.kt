/*
 * Reads the start-in-play-page default once from the config defaults map, else 0.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class StartInPlayPageSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_START_IN_PLAY_PAGE_STATE"] as Int? ?: 0
    }
}
