/*
 * Executes the messages an AutoQuitHandlerThread sends to its looper and keeps the owner's
 * pendingMessages in step. A run message runs its Runnable outside the lock, then removes itself
 * from the list. When autoQuit is set and nothing is left, it quits the thread. A quit message
 * removes itself and quits unconditionally.
 */
package cn.zenrevik.base.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.Logger2

class TaskHandler(
    looper: Looper,
    private val owner: AutoQuitHandlerThread,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // what: 1 = run task, 0 = quit
        when (msg.what) {
            1 -> run {
                // A message whose obj is not a Runnable is ignored and stays in pendingMessages.
                val task = msg.obj as? Runnable ?: return@run
                Logger2.debug("AutoHandlerThread", "${owner.name} [task-run-start]")
                // Running outside the lock lets addTask queue more work meanwhile.
                task.run()
                synchronized(owner.pendingMessages) {
                    Logger2.debug("AutoHandlerThread", "${owner.name} [task-run-end] AutoHandlerThread isDied:${owner.isDied} isSoftDied:${owner.isSoftDied}")
                    if (!owner.isDied) {
                        AssertUtils.assertTrue(owner.pendingMessages.contains(msg), "AutoHandlerThread 逻辑异常，执行的任务不在 handlerMessages 中")
                    }
                    owner.pendingMessages.remove(msg)
                    if (!owner.isDied && owner.pendingMessages.isEmpty() && owner.autoQuit) {
                        Logger2.debug("AutoHandlerThread", "${owner.name} [run-task]-no task autoQuit")
                        owner.quitIfNeeded()
                    }
                }
            }

            0 -> {
                Logger2.debug("AutoHandlerThread", "${owner.name} [run-quit]")
                synchronized(owner.pendingMessages) {
                    owner.pendingMessages.remove(msg)
                    owner.quitIfNeeded()
                }
            }
        }
    }
}
