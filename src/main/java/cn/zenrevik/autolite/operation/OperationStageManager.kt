/*
 * Restores saved operation state, then hands the shared GlobalState and one enabled flag to each
 * registered stage before calling AppOperationGlobal.onCreate; release only calls onDestroy.
 */
package cn.zenrevik.autolite.operation

import android.os.Bundle
import app.event.StateListener
import app.operation.AppOperationGlobal
import app.operation.isCold
import state.GlobalState
import cn.zenrevik.autolite.operation.stage.OperationShowStage

object OperationStageManager {

    private val globalState = GlobalState()

    private val operationStages: Map<String, StateListener> by lazy {
        mutableMapOf<String, StateListener>().apply {
            put("OperationShowStage", OperationShowStage())
        }
    }

    private fun applyStages() {
        // Every stage gets the same flag. It is true only for a cold launch state and is read
        // after restoreState has run.
        val stageEnabled = AppOperationGlobal.launchState.isCold
        operationStages.forEach {
            // State is passed first, so a stage already holds global when its enable handler runs.
            it.value.onStateChanged(globalState)
            it.value.onEnabledChanged(stageEnabled)
        }
    }

    fun restoreStages(savedInstanceState: Bundle?) {
        AppOperationGlobal.restoreState(savedInstanceState)
        applyStages()
        AppOperationGlobal.onCreate()
    }

    fun release() {
        AppOperationGlobal.onDestroy()
    }
}
