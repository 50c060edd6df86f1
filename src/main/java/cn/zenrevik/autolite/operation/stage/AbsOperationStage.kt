/*
 * Base for stage listeners. It keeps the GlobalState it is handed, forwards enable changes to
 * setStageEnabled, and runs stage work on a shared IO scope where each new job replaces the last.
 */
package cn.zenrevik.autolite.operation.stage

import app.event.StateListener
import state.GlobalState
import logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class AbsOperationStage : StateListener {

    protected var global: GlobalState? = null
        private set

    private var job: Job? = null

    /**
     * SupervisorJob keeps one failed job from cancelling the scope, and the handler only logs the
     * exception, so later runs still launch.
     */
    private val coroutineScope: CoroutineScope by lazy {
        val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Logger2.error("AbsOperationStage", "exception $exception")
            }
        }
        val dispatcher: CoroutineContext = Dispatchers.IO
        CoroutineScope(dispatcher + SupervisorJob() + errorHandler)
    }

    /**
     * Cancellation is cooperative, so the previous block may keep running until its next
     * suspension point.
     */
    fun runStageWork(block: suspend () -> Unit) {
        cancelWork()
        job = coroutineScope.launch {
            block()
        }
    }

    /**
     * Final so every subclass stores the state; global stays null until this first runs.
     */
    final override fun onStateChanged(global: GlobalState) {
        this.global = global
    }

    override fun onEnabledChanged(enabled: Boolean) {
        setStageEnabled(enabled)
    }

    abstract fun setStageEnabled(enable: Boolean)

    /**
     * Cancels only the tracked job and leaves the scope usable for later runs.
     */
    fun cancelWork() {
        job?.cancel()
    }

    companion object
}
