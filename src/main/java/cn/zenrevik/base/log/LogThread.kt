/*
 * Runs log tasks on a single background worker of minimum priority, and the pool is created lazily
 * on first use. execute hands each task to that single-thread pool, unless the caller is the
 * worker itself. The thread factory records the worker's id through setThreadId, and a task
 * submitted from that thread runs inline. When the pool rejects a task, the task is dropped.
 */
package cn.zenrevik.base.log

import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LogThread {
    private val logExecutor = lazy(LogExecutorFactory)
    private val executor: ThreadPoolExecutor?
        get() = logExecutor.value
    @Volatile
    private var threadId: Long? = null

    fun execute(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        // The volatile field is copied into a local so the null check and the comparison both use
        // the same single read.
        val threadId = threadId
        if (threadId != null && threadId == Thread.currentThread().id) {
            runnable.run()
            return
        }

        executor?.execute(runnable)
    }

    fun setThreadId(threadId: Long?) {
        LogThread.threadId = threadId
    }

    private object LogExecutorFactory : () -> ThreadPoolExecutor {
        private fun createThread(runnable: Runnable): Thread {
            val thread = Thread(runnable, "kwlog_thread")
            setThreadId(thread.id)
            thread.priority = Thread.MIN_PRIORITY
            return thread
        }

        override fun invoke(): ThreadPoolExecutor {
            return ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                LinkedTransferQueue(),
                { runnable -> createThread(runnable) },
                { runnable, executor -> discardTask(runnable, executor) })
        }

        private fun discardTask(runnable: Runnable, executor: ThreadPoolExecutor) {
            // Rejected tasks are silently dropped.
        }
    }
}
