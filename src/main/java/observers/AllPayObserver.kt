package observers

import cn.zenrevik.pay.AllPayRequestUserType
import events.Listener

/**
 * Hears the pay-prompt state that AllPayModMgr posts: config and strategy changes, the gift-time
 * countdown and its status. Each member does nothing unless overridden.
 */
interface AllPayObserver : Listener {
    fun onBase64LoadSuccess() {}

    fun onRefreshConfig(type: AllPayRequestUserType) {}

    fun onStrategyChanged() {}

    fun onTimer() {}

    fun onTimingStatusChanged(status: String) {}
}
