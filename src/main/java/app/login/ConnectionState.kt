package app.login

/** The network state (connected, on Wi-Fi) that CommonStateViewModel holds. */
class ConnectionState(val isConnected: Boolean, val isWifi: Boolean)
