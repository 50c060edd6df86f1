package app.login

import appstate.NetworkViewModel

/** The network state (connected, on Wi-Fi) that CommonStateViewModel holds. */
typealias ResourceDimens = NetworkViewModel.NetworkState
