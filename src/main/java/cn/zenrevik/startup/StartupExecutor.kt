/*
 * Runs the startup tasks that target the current process in two groups: synchronous ones in list
 * order on the main dispatcher, then the rest concurrently on the default dispatcher. Each
 * asynchronous task first waits for whichever of its dependencies it can find in a shared
 * id-to-Deferred map. Every task's wall-clock run time is logged.
 */
package cn.zenrevik.startup

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.startup2.StartupTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class StartupExecutor(
    private val context: Context,
    private val tasks: List<StartupTask>,
    private val processName: String,
    private val debugMode: Boolean
) {

    /**
     * 执行所有任务
     */
    fun execute() {
        // The main-thread batch is launched before the async batch. With Main.immediate, a caller
        // already on the main thread has the sync tasks start inline, without a dispatch.
        executeOnMainThread()
        executeAsyncTasks()
    }
    
    /**
     * 执行主线程任务
     */
    private fun executeOnMainThread() {
        val mainTasks = tasks.filter { task ->
            task.isSync && task.isTargetProcess(processName, debugMode)
        }
        if (mainTasks.isEmpty()) return
        CoroutineScope(Dispatchers.Main.immediate).launch {
            mainTasks.forEach { task ->
                val start = SystemClock.elapsedRealtime()
                task.execute(context, debugMode, processName)
                val duration = SystemClock.elapsedRealtime() - start
                // Durations come from elapsedRealtime, so a start of 1000 and an end of 1250 are
                // logged as 250 ms.
                logTaskDuration(task.id, duration)
            }
        }
    }
    
    /**
     * 执行异步任务
     */
    private fun executeAsyncTasks() {
        CoroutineScope(Dispatchers.Default).launch {
            // 创建任务字典，用于依赖关系协调
            val taskDeferreds = ConcurrentHashMap<String, Deferred<Unit>>()
            
            // 过滤需要执行的异步任务
            val asyncTasks = tasks.filter { !it.isSync && it.isTargetProcess(processName, debugMode) }
            
            // 按依赖关系创建协程
            asyncTasks.forEach { task ->
                val deferred = async {
                    // 等待依赖任务完成
                    val dependencies = task.dependencies.mapNotNull { taskDeferreds[it] }
                    // Dependencies are looked up when this body runs, so only ids already
                    // registered in the map are awaited. Ids that are not found are dropped by
                    // mapNotNull. An exception from any task cancels the enclosing launch and,
                    // with it, the other async tasks.
                    dependencies.awaitAll()
                    
                    // 执行当前任务
                    val start = SystemClock.elapsedRealtime()
                    task.execute(context, debugMode, processName)
                    val duration = SystemClock.elapsedRealtime() - start
                    logTaskDuration(task.id, duration)
                }
                // Registering the Deferred after async is created lets later tasks find it and
                // await it.
                taskDeferreds[task.id] = deferred
            }
        }
    }
    
    private fun logTaskDuration(taskId: String, duration: Long) {
        val threadName = Thread.currentThread().name
        // Writes lines such as id(process-thread) completed in 250ms under the tag AppStartup.
        Log.d("AppStartup", "$taskId($processName-$threadName) completed in ${duration}ms")
    }
}
