/*
 * Forwards network events to two callbacks. onNetworkChanged invokes only onNetworkAvailable, and
 * only when connected. notifyAvailableAndRecovered invokes the available callback and then the
 * recovered callback when its flag is true, and does nothing when it is false.
 */
package app.playback2

/**
 * 网络状态变化通知器
 */
class NetworkStateNotifier(
    private val onNetworkAvailable: () -> Unit,
    private val onNetworkRecovered: () -> Unit,
) {

    fun notifyAvailableAndRecovered(shouldNotify: Boolean) {
        if (!shouldNotify) return
        onNetworkAvailable()
        onNetworkRecovered()
    }

    private fun notifyAvailableOnly(shouldNotify: Boolean) {
        if (!shouldNotify) return
        onNetworkAvailable()
    }

    fun onNetworkChanged(isConnected: Boolean) {
        notifyAvailableOnly(isConnected)
    }

}
