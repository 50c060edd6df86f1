/*
 * Reads the status-bar default once from the config defaults map, else 0.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class ShowStatebarSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_SHOW_STATEBAR_STATE"] as Int? ?: 0
    }
}
