/*
 * Exposes one playlist start state, read once from the config defaults when the companion first
 * initializes.
 */
package cn.zenrevik.autolite.util

import app.config2.AppConfigHolder

class PlayListStateHolder {
    companion object {
        /**
         * 当前打开时播放的列表状态，未配置时为 0
         */
        val playListStartState: Int =
            (AppConfigHolder.impl.defaults["SETTING_START_PLAY_LIST_STATE"] as Int?) ?: 0
    }
}
