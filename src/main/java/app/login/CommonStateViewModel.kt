/*
 * Keeps the latest network connection state for the UI. An anonymous player listener is registered
 * for NETWORK events when the model is built. It writes each change into a private
 * MutableStateFlow and logs it. The public state flow shares that value in viewModelScope, starts
 * lazily with the first collector, and holds null until a change arrives. The same listener list
 * is unregistered in onCleared, and the companion factory builds instances for ViewModelProvider.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.listener2.NoOpPlayerListener
import app.ui.util.ObservableUtils
import events.EventKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.stateIn
import logging.Logger2

internal class CommonStateViewModel : ViewModel() {

    /**
     * 监听器
     */
    private val listener = object : NoOpPlayerListener() {
        override fun onStateChanged(state: Boolean, isWifi: Boolean) {
            // Replaces the held value outright; the previous value that getAndUpdate returns is
            // not used.
            mutableState.getAndUpdate {
                ConnectionState(state, isWifi)
            }

            Logger2.log(TAG, "网络状态改变 state = $state, isWifi = $isWifi")
        }
    }

    /**
     * 监听
     */
    private val listeners = listOf(EventKind.NETWORK to listener)

    init {
        ObservableUtils.registerObservables(listeners)
    }

    /**
     * 网络的状态
     */
    private val mutableState = MutableStateFlow<ConnectionState?>(null)

    /**
     * 对外提供的state
     */
    val state = mutableState.stateIn(viewModelScope, SharingStarted.Lazily, mutableState.value)

    override fun onCleared() {
        super.onCleared()

        ObservableUtils.unregisterObservables(listeners)
    }

    companion object {

        fun factory(): ViewModelProvider.Factory = ViewModelFactory()

        internal class ViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CommonStateViewModel() as T
            }
        }

        private const val TAG = "CommonStateViewModel"
    }
}
