package appstate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.listener2.NoOpPlayerListener
import events.EventBus
import events.EventKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's connection state for the screens, kept in the application's view-model store: each
 * change that the network watcher reports (available, on Wi-Fi) replaces the state.
 */
class NetworkViewModel : ViewModel() {

    class NetworkState(val isConnected: Boolean, val isWifi: Boolean)

    private val state = MutableStateFlow<NetworkState?>(null)

    /** Null until the first report. */
    val networkStateFlow: StateFlow<NetworkState?> = state

    private val listener = object : NoOpPlayerListener() {
        override fun onStateChanged(playing: Boolean, paused: Boolean) {
            state.value = NetworkState(playing, paused)
        }
    }

    init {
        EventBus.getInstance().attach(EventKind.NETWORK, listener)
    }

    override fun onCleared() {
        EventBus.getInstance().detach(EventKind.NETWORK, listener)
    }

    companion object {
        fun createFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}
