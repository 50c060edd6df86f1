/*
 * Reads the recreate-on-return default once from the config defaults map, else 0.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class UseRecreateSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_USE_RECREATE_STATE"] as Int? ?: 0
    }
}
