package observer

/**
 * Hears a switch of the deep (super VIP) page mode.
 */
fun interface DeepModeObserver {
    fun onDeepModeChanged(isSvip: Boolean)
}
