/*
 * Thread helpers built on the main Looper: one checks whether the current thread is the main one,
 * and runOnMainThread uses that check to run a task directly or post it through EventBus.
 */
package cn.zenrevik.base.util

import android.os.Looper
import events.EventBus

/** 一个线程相关的工具包 */
object MainThreadUtils {

    @JvmStatic
    fun logLazyMessage(lazyMsg: () -> Any) {
        // No-op: lazyMsg is never invoked.
    }

    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        if (isOnMainThread()) {
            task()
        } else {
            EventBus.getInstance().post(object : EventBus.Callback() {
                override fun call() {
                    task()
                }
            })
        }
    }

    @JvmStatic
    fun isOnMainThread() =
        Thread.currentThread() == Looper.getMainLooper().thread
}
