/*
 * Reads the boot-launch default once from the config defaults map, else 1.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class BootLaunchSetting {
    companion object {
        val state: Int = AppConfigHolder.impl.defaults["SETTING_BOOT_LAUNCH_STATE"] as Int? ?: 1
    }
}
