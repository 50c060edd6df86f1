package cn.zenrevik.base.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * One piece of work started on the main thread's coroutine scope (the block switches dispatcher
 * itself for blocking work). Its result, or the fact that it was cancelled, is handed once to the
 * onResult callback on the main thread, whether the callback is set before or after it ends.
 */
class CancellableAction<T> {
    private var job: Job? = null
    private var callback: ((T?, Boolean) -> Unit)? = null
    private var finished = false
    private var value: T? = null
    private var cancelled = false

    fun execute(block: suspend CoroutineScope.() -> T): CancellableAction<T> {
        job = MainScope().launch(Dispatchers.Main) {
            val result = block()
            finish(result, false)
        }
        return this
    }

    fun onResult(callback: (T?, Boolean) -> Unit): CancellableAction<T> {
        onMain {
            this.callback = callback
            if (finished) {
                deliver()
            }
        }
        return this
    }

    fun isRunning(): Boolean = job?.isActive == true

    fun cancel() {
        job?.cancel()
        onMain {
            finish(null, true)
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post(block)
        }
    }

    private fun finish(result: T?, isCancel: Boolean) {
        if (finished) {
            return
        }
        finished = true
        value = result
        cancelled = isCancel
        deliver()
    }

    private fun deliver() {
        val current = callback ?: return
        callback = null
        current(value, cancelled)
    }
}
