package app.observer

/**
 * Observer of the app's own life (exit: onStop). The app's observers are PlayerListeners, which
 * NoOpPlayerListener implements.
 */
typealias AppObserver = PlayerListener
