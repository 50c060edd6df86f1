package display2

import cn.zenrevik.base.util.NetworkStateUtil

/**
 * The services that basic mode (no privacy consent, so no start-up tasks) needs before it loads
 * songs: the watcher of the network state.
 */
object AppServices {
    fun init() {
        NetworkStateUtil.init(true)
    }
}
