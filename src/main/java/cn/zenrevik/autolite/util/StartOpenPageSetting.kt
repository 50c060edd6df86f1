/*
 * Reads the startup-page default once from the config defaults map, else 0.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class StartOpenPageSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_START_OPEN_PAGE_STATE"] as Int? ?: 0
    }
}
