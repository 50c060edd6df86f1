package app.login

/** The network state (connected, on Wi-Fi) that CommonStateViewModel holds. */
class ResourceDimens(val isConnected: Boolean, val isWifi: Boolean)
