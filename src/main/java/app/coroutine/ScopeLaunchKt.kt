/*
 * Extension launch that runs each child coroutine on the shared ThreadPoolDispatcher instead of
 * the scope's dispatcher, keeping the requested start mode.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 通用的launch开启一个子协程
 */
fun CoroutineScope.launch(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launch(
        context = ThreadPoolDispatcher.dispatcher,
        start = start,
        block = block
    )
}
