/*
 * Process-wide coroutine scope that starts work on IO or main dispatchers. Each path is prebuilt
 * with a handler that logs uncaught failures rather than letting them reach the thread.
 */
package cn.zenrevik.autolite.util

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import logging.Logger2

object AppScope: CoroutineScope {
    /**
     * Logs the throwable with the current thread name, then logs it again as a full stack-trace
     * string.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.logThrowable("AppScope", "threadName = ${Thread.currentThread().name} launch failed", throwable)
        Logger2.log("AppScope", Log.getStackTraceString(throwable))
    }

    /**
     * Built by adding the dispatcher and handler to AppScope's own context.
     */
    private val ioScope: CoroutineScope = AppScope + Dispatchers.IO + exceptionHandler

    private val uiScope: CoroutineScope = AppScope + Dispatchers.Main.immediate + exceptionHandler

    private val defaultScope: CoroutineScope = AppScope + Dispatchers.Default + exceptionHandler

    fun launchIO(block: (suspend CoroutineScope.() -> Unit)): Job {
        return ioScope.launch {
            block.invoke(this)
        }
    }

    fun launchUI(block: (suspend CoroutineScope.() -> Unit)): Job {
        return uiScope.launch {
            block.invoke(this)
        }
    }

    /**
     * The getter makes a new SupervisorJob on each access, so the derived scopes do not share one
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler
}
