package cn.zenrevik.base.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CancellableAction for plain blocking work: execute runs the block on the IO dispatcher, and the
 * returned Action hands its value, or the cancellation, to onComplete on the main thread.
 */
class CancelableActionJavaHelper<T> {
    fun execute(block: () -> T?): Action<T> {
        val action = Action<T>()
        action.work.execute { withContext(Dispatchers.IO) { block() } }
        return action
    }

    class Action<T> {
        internal val work = CancellableAction<T?>()

        fun onComplete(callback: (T?, Boolean) -> Any?) {
            work.onResult { value, cancelled -> callback(value, cancelled) }
        }

        fun cancel() {
            work.cancel()
        }
    }
}
