/*
 * Keeps window insets in a shared flow that replays one value, so late subscribers get the latest.
 * Overflow drops the oldest value instead of suspending.
 */
package app.state

import model.InsetsPair as Insets
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 保留最近一次的窗口插入值，新的订阅者会收到最后一次的值
 */
class InsetsViewModel : SingleShotViewModel() {

    private var insetsFlow = MutableSharedFlow<Insets>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val insets = insetsFlow.asSharedFlow()

    fun emitInsets(insets: Insets) {
        // With DROP_OLDEST, tryEmit never fails; it replaces the replayed value.
        insetsFlow.tryEmit(insets)
    }

    fun getInsets() = insets
}
