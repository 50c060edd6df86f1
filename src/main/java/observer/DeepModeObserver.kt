package observer

import events.Listener

/**
 * Hears a switch of the deep (super VIP) page mode.
 */
fun interface DeepModeObserver : Listener {
    fun onDeepModeChanged(isSvip: Boolean)
}
