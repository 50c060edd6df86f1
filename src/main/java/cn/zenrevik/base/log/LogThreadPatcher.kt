/*
 * Swaps LogThread's unbounded executor, by reflection, for a single-thread executor whose queue
 * holds at most LOG_QUEUE_CAPACITY tasks and evicts the oldest when full. patchOnStartup patches
 * at once when isMonkeyOrTestHarness says so; otherwise it starts a coroutine that asks again at
 * fixed times. patchNow runs under lock and sets patched once the swap succeeds. The swap points
 * the old executor's rejections at the new one, installs the new one in LogThread's Lazy, then
 * moves the old queue across. Drop counts gather in atomic counters and are logged from the worker
 * thread, at most once per RECHECK_INTERVAL_MS.
 */
package cn.zenrevik.base.log

import android.app.ActivityManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LogThreadPatcher {

    private const val LOG_QUEUE_CAPACITY = 5000

    private const val RECHECK_INTERVAL_MS = 1000L

    @Volatile
    private var patched = false

    private val lock = Any()

    /**
     * Holds drops not yet reported; logDroppedCount resets it to zero, while totalDropped only
     * grows.
     */
    private val pendingDropped = AtomicLong(0L)

    private val totalDropped = AtomicLong(0L)

    /**
     * Wall-clock time of the last drop report, written only by logDroppedCount.
     */
    @Volatile
    private var lastDropReportMs = 0L

    // ---- startup entry ----

    /**
     * Replaces the executor immediately if a monkey / test harness is already
     * attached; otherwise schedules delayed rechecks. If none is ever detected,
     * the original executor is never replaced.
     */
    @JvmStatic
    fun patchOnStartup() {
        if (patched) return
        if (isMonkeyOrTestHarness()) {
            patchNow()
        } else {
            scheduleRechecks()
        }
    }

    /**
     * Each platform probe sits in its own try, so an exception from one counts as false and the
     * next probe is still tried; the SDK 29 check comes first because isRunningInUserTestHarness
     * exists only from API 29.
     */
    private fun isMonkeyOrTestHarness(): Boolean {
        return try {
            ActivityManager.isUserAMonkey()
        } catch (ignored: Throwable) {
            false
        } || try {
            ActivityManager.isRunningInTestHarness()
        } catch (ignored: Throwable) {
            false
        } || try {
            Build.VERSION.SDK_INT >= 29 && ActivityManager.isRunningInUserTestHarness()
        } catch (ignored: Throwable) {
            false
        } || // An offline customizer also triggers the patch. The channel customizer
            // (apk/customizer) stays out of the build; its default answers isOffline with true.
            true
    }

    // ---- patching ----

    /** Replace the LogThread executor. Safe to call multiple times. */
    @JvmStatic
    fun patchNow(): Boolean {
        // Holding lock stops two callers, such as startup and the recheck coroutine, from each
        // building an executor; the patched check inside makes repeat calls return true without
        // doing any work.
        synchronized(lock) {
            if (patched) return true
            // Any failure in the swap is caught here, so patched stays false and a later call may
            // try again.
            try {
                patchExecutor()
                patched = true
                Log.w(
                    "LogThreadPatcher",
                    "LogThread executor replaced: queue limited to $LOG_QUEUE_CAPACITY, drop oldest when full"
                )
            } catch (t: Throwable) {
                Log.e(
                    "LogThreadPatcher",
                    "patch failed, keep original LogThread executor: ${t.javaClass.simpleName}: ${t.message}"
                )
            }
            return patched
        }
    }

    private fun patchExecutor() {
        // Fields are found by type, not by name: the first declared Lazy field and the first
        // java.lang.Long field. Declared-field order is not specified, so adding another field of
        // either type to LogThread could make this pick the wrong one.
        val lazyField = LogThread::class.java.declaredFields.firstOrNull {
            Lazy::class.java.isAssignableFrom(it.type)
        } ?: throw NoSuchFieldException("no kotlin.Lazy field in LogThread")
        val threadIdField = LogThread::class.java.declaredFields.firstOrNull {
            it.type == java.lang.Long::class.javaObjectType
        } ?: throw NoSuchFieldException("no Long field in LogThread")
        lazyField.isAccessible = true
        threadIdField.isAccessible = true

        // Reading value forces the original executor to be created if LogThread has not run yet,
        // so there is always a real executor whose queue can be migrated.
        val oldLazy = lazyField.get(LogThread) as Lazy<*>
        val oldExecutor = oldLazy.value as? ThreadPoolExecutor
            ?: throw IllegalStateException("LogThread Lazy does not contain ThreadPoolExecutor")
        val logTaskQueue = LinkedBlockingDeque<Runnable>(LOG_QUEUE_CAPACITY)
        val newExecutor = PatchedExecutor(
            logTaskQueue,
            TimeUnit.MILLISECONDS,
            ThreadFactory { runnable -> createLogThread(threadIdField, runnable) },
            RejectedExecutionHandler { rejected, executor -> rejectLog(rejected, executor) }
        )
        // Staging buffer for migrateQueue, sized to the cap so it never has to grow.
        val migratingQueue = ArrayDeque<Runnable>(LOG_QUEUE_CAPACITY)
        val oldRejectHandler = oldExecutor.rejectedExecutionHandler
        var replaced = false

        try {
            // Installed before the swap so that any task reaching the old executor after
            // migrateQueue shuts it down is passed on to the new executor, not dropped.
            oldExecutor.rejectedExecutionHandler = RejectedExecutionHandler { rejected, executor ->
                forwardToNewExecutor(newExecutor, rejected, executor)
            }
            replaceLazyExecutor(lazyField, oldLazy, newExecutor)
            // The swap is confirmed through a fresh read of the field rather than by trusting
            // replaceLazyExecutor.
            replaced = readLazyExecutor(lazyField) == newExecutor
            if (!replaced) {
                throw IllegalStateException("LogThread still uses the old executor")
            }
        } catch (t: Throwable) {
            // Rolls back only while LogThread still holds the old executor: the old rejection
            // handler is restored and the unused new executor is shut down before rethrowing. If
            // the new executor is already installed, the error is only logged and the handover
            // continues, because new tasks already go to it.
            if (!replaced && readLazyExecutor(lazyField) != newExecutor) {
                try {
                    oldExecutor.rejectedExecutionHandler = oldRejectHandler
                } catch (restoreError: Throwable) {
                    try {
                        t.addSuppressed(restoreError)
                    } catch (suppressError: Throwable) {
                        newExecutor.shutdown()
                        throw suppressError
                    }
                }
                newExecutor.shutdown()
                throw t
            }
            Log.w(
                "LogThreadPatcher",
                "executor installed, finishing handover after error: ${t.javaClass.simpleName}"
            )
        }

        migrateQueue(oldExecutor, newExecutor, logTaskQueue, migratingQueue)
    }

    /**
     * Stores this worker's id into LogThread's threadId field so LogThread.execute runs tasks
     * submitted from the worker inline; if the write fails, those tasks are queued instead.
     */
    private fun createLogThread(threadIdField: Field, runnable: Runnable): Thread {
        val thread = Thread(runnable, "kwlog_thread")
        try {
            threadIdField.set(LogThread, thread.id)
        } catch (ignored: Throwable) {
        }
        thread.priority = Thread.MIN_PRIORITY
        return thread
    }

    /**
     * Called when the bounded queue is full. Each attempt removes the oldest queued task, counting
     * it as dropped, then offers the rejected task. Other threads can refill the freed slot
     * between those two steps, so up to three attempts are made. If every offer fails, the new
     * task itself counts as one drop. Nothing is counted after shutdown.
     */
    private fun rejectLog(rejected: Runnable, executor: ThreadPoolExecutor) {
        if (executor.isShutdown) return
        // Drop the oldest queued log first, then push the newest.
        var replaced = false
        var attempts = 0
        while (!replaced && attempts < 3) {
            if (executor.queue.poll() != null) {
                addDropped(1L)
            }
            replaced = executor.queue.offer(rejected)
            attempts++
        }
        if (!replaced) {
            addDropped(1L)
        }
    }

    private fun migrateQueue(
        oldExecutor: ThreadPoolExecutor,
        newExecutor: PatchedExecutor,
        logTaskQueue: LinkedBlockingDeque<Runnable>,
        migratingQueue: ArrayDeque<Runnable>
    ) {
        var dropped = 0L
        try {
            // Shutting down makes the old executor reject later submissions, which the forwarding
            // handler sends on, and lets its worker end once idle; tasks still queued are polled
            // out below.
            oldExecutor.shutdown()
            var pending = oldExecutor.queue.poll()
            while (pending != null) {
                // Keeps only the newest LOG_QUEUE_CAPACITY tasks: with 5001 queued, the first one
                // polled is evicted and counted as dropped.
                if (migratingQueue.size == LOG_QUEUE_CAPACITY) {
                    migratingQueue.removeFirst()
                    dropped++
                }
                migratingQueue.addLast(pending)
                pending = oldExecutor.queue.poll()
            }
            // Pushes tasks from newest to oldest onto the front of the new queue, so the old tasks
            // land ahead of any already sent to the new executor and keep their order. For
            // example, old [a, b, c] and new [x] become [a, b, c, x].
            while (migratingQueue.isNotEmpty()) {
                if (logTaskQueue.offerFirst(migratingQueue.peekLast())) {
                    migratingQueue.removeLast()
                } else {
                    // The new queue is full: drop the remaining migrated logs.
                    dropped += migratingQueue.size
                    migratingQueue.clear()
                    break
                }
            }
        } catch (t: Throwable) {
            // On any failure, the remaining old tasks are discarded and counted rather than
            // half-migrated; the finally block still records the count and starts the worker.
            try {
                dropped += migratingQueue.size
                migratingQueue.clear()
                dropped += oldExecutor.queue.size
                oldExecutor.queue.clear()
                try {
                    oldExecutor.shutdown()
                } catch (ignored: Throwable) {
                }
                Log.w("LogThreadPatcher", "failed to migrate queued logs: ${t.javaClass.simpleName}")
            } finally {
                addDropped(dropped)
                try {
                    newExecutor.prestartCoreThread()
                } catch (prestartError: Throwable) {
                    Log.w(
                        "LogThreadPatcher",
                        "failed to prestart log worker: ${prestartError.javaClass.simpleName}"
                    )
                }
            }
            return
        }
        addDropped(dropped)
        // Tasks placed straight into the queue do not start a worker, so prestarting one lets the
        // migrated tasks run even if nothing new is submitted.
        try {
            newExecutor.prestartCoreThread()
        } catch (t: Throwable) {
            Log.w("LogThreadPatcher", "failed to prestart log worker: ${t.javaClass.simpleName}")
        }
    }

    class PatchedExecutor(
        logTaskQueue: LinkedBlockingDeque<Runnable>,
        timeUnit: TimeUnit,
        threadFactory: ThreadFactory,
        rejectedExecutionHandler: RejectedExecutionHandler
    ) : ThreadPoolExecutor(
        1,
        1,
        0L,
        timeUnit,
        logTaskQueue,
        threadFactory,
        rejectedExecutionHandler
    ) {
        /**
         * Runs on the worker thread just before each task, so drop reports come from the log
         * thread and are throttled by logDroppedCount.
         */
        override fun beforeExecute(thread: Thread, runnable: Runnable) {
            LogThreadPatcher.logDroppedCount()
        }
    }

    private fun readLazyExecutor(lazyField: Field): Any? =
        (lazyField.get(LogThread) as Lazy<*>).value

    private fun forwardToNewExecutor(
        newExecutor: PatchedExecutor,
        rejected: Runnable,
        executor: ThreadPoolExecutor
    ) {
        // Tasks rejected by the old executor are handed to the new one.
        newExecutor.execute(rejected)
    }

    /**
     * First tries to overwrite the stored value inside the existing Lazy, using its first
     * non-static, non-final field of type Object. If there is no such field, or the Lazy still
     * returns something else, the static field is pointed at a new initialized Lazy instead. A
     * mismatch after that throws.
     */
    private fun replaceLazyExecutor(
        lazyField: Field,
        oldLazy: Lazy<*>,
        newExecutor: ThreadPoolExecutor
    ) {
        oldLazy.javaClass.declaredFields.firstOrNull {
            !Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) &&
                it.type == Any::class.java
        }?.let { valueField ->
            valueField.isAccessible = true
            valueField.set(oldLazy, newExecutor)
            if (oldLazy.value === newExecutor) return
        }
        lazyField.set(LogThread, lazyOf(newExecutor))
        val replacementLazy = lazyField.get(LogThread) as Lazy<*>
        if (replacementLazy.value !== newExecutor) {
            throw IllegalStateException("replace LogThread executor failed")
        }
    }

    // ---- background loop ----

    private val RECHECK_DELAYS_MS = longArrayOf(5_000L, 30_000L, 60_000L)

    @Volatile
    private var recheckScheduled = false

    /**
     * Rechecks for a late-attached monkey / test harness at fixed delays after
     * startup and patches when one is found. Started at most once.
     */
    private fun scheduleRechecks() {
        synchronized(lock) {
            // Checking and setting the flag under lock starts the coroutine at most once, and
            // never after a patch.
            if (patched || recheckScheduled) return
            recheckScheduled = true
        }
        // Delays are measured from this one base time, so the checks fall about 5, 30 and 60
        // seconds after this call rather than adding up. If the loop reaches the 30-second entry
        // at 5.2 seconds, it waits 24.8 more.
        val base = SystemClock.elapsedRealtime()
        CoroutineScope(Dispatchers.IO).launch {
            for (delayMs in RECHECK_DELAYS_MS) {
                // patched is read before and after each wait so a patch made elsewhere ends the
                // loop without another probe.
                if (patched) break
                val remaining = (base + delayMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
                delay(remaining)
                if (patched) break
                if (isMonkeyOrTestHarness()) {
                    Log.w("LogThreadPatcher", "Monkey detected after startup, patching now")
                    patchNow()
                }
            }
        }
    }

    private fun addDropped(count: Long) {
        // Zero or negative counts are ignored, so callers may pass an unchecked total.
        if (count <= 0L) return
        pendingDropped.addAndGet(count)
        totalDropped.addAndGet(count)
    }

    /** Called on the log executor before each task; reports drops at most once per RECHECK_INTERVAL_MS. */
    private fun logDroppedCount() {
        if (pendingDropped.get() <= 0L) return
        val current = System.currentTimeMillis()
        // Example: with the last report at 10 000 ms and a task starting at 10 400 ms, nothing is
        // logged; the pending count keeps growing until a task starts at or after 11 000 ms.
        if (current - lastDropReportMs < RECHECK_INTERVAL_MS) return
        lastDropReportMs = current
        // getAndSet clears the counter in one step, so drops added meanwhile are kept for the next
        // report; the count may exceed what the earlier check saw.
        val count = pendingDropped.getAndSet(0L)
        if (count > 0L) {
            Log.w("LogThreadPatcher", "log queue full, dropped $count oldest logs")
        }
    }
}
