/*
 * Holds a shared tab list and a lazily read flag that is true when the main tab page save
 * preference is off.
 */
package cn.zenrevik.kwmusiccar.ui.nav

import cn.zenrevik.autolite.util.PreferenceUtil

object NavRuntimeConf {
    val tabs = ArrayList<String>()
    val isVpMainTab by lazy {
        !PreferenceUtil.isMainTabPageSaveOn()
    }
}
