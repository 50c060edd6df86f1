/*
 * Allows at most one pending close at a time: scheduleClose is ignored while one is waiting, and
 * all tasks run on a single daemon timer thread.
 */
package app.belmelio

import java.net.Socket
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

/**
 * 长连接心跳看门狗: scheduleClose 后若在超时内没有 reset (没收到对端的任何字节), 就关闭该连接
 */
class SocketCloser(private val timeoutMs: Long = 10_000L) {
    private val timer = Timer("SocketCloser", true)
    private var pending: TimerTask? = null

    companion object SocketCloserHelper

    @Synchronized
    fun scheduleClose(socket: Socket?) {
        if (socket == null || pending != null) return
        pending = timer.schedule(timeoutMs) {
            runCatching { socket.close() }
            // Clears pending only if it still refers to this task, so a close scheduled after a
            // reset stays armed.
            synchronized(this@SocketCloser) { if (pending === this) pending = null }
        }
    }

    @Synchronized
    fun reset() {
        pending?.cancel()
        pending = null
    }

}
