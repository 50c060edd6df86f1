/*
 * Runs Runnables on a background HandlerThread that starts on first use and, with autoQuit, quits
 * once no task is pending. addTask starts the thread and records each message in pendingMessages.
 * Until the looper is ready, messages wait only in that list; onLooperPrepared then creates a
 * TaskHandler and sends them all. TaskHandler removes each message after running it and calls
 * quitIfNeeded when the list is empty, and the next addTask then starts a new thread.
 * pendingMessages is the lock for all of this state.
 */
package cn.zenrevik.base.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger2

class AutoQuitHandlerThread(
    internal val autoQuit: Boolean,
) {

    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var isStarted = false
    private var isPrepared = false

    /**
     * When set, addTask drops new tasks, and TaskHandler skips its consistency check and auto
     * quit.
     */
    @Volatile
    internal var isDied = false

    @Volatile
    internal var isSoftDied = false

    var name: String = ""
    internal val pendingMessages: ArrayList<Message> = arrayListOf()

    /**
     * Message.obtain reuses a pooled Message; the same instance is stored in pendingMessages and
     * sent, so TaskHandler can find and remove it by identity.
     */
    private fun newMessage(obj: Runnable): Message {
        return Message.obtain().also {
            // what: 1 = run task, 0 = quit
            it.what = 1
            it.obj = obj
        }
    }

    /**
     * synchronized is reentrant, so the calls from onLooperPrepared and TaskHandler, which already
     * hold pendingMessages, do not deadlock.
     */
    internal fun quitIfNeeded() {
        synchronized(pendingMessages) {
            Logger2.debug("AutoHandlerThread", "$name quitIfNeeded-isStarted:$isStarted isPrepared:$isPrepared handlerMessagesSize:${pendingMessages.size}")
            // Clearing discards queued tasks that have not run yet.
            pendingMessages.clear()
            if (isStarted) {
                Logger2.debug("AutoHandlerThread", "$name quitIfNeeded-[do quite]")
                this.isStarted = false
                isPrepared = false
                // Removing both message codes keeps anything still queued in the looper from
                // running after the quit.
                this.handler?.removeMessages(1)
                this.handler?.removeMessages(0)
                this.handlerThread?.quitSafely()
                // With isStarted false and handler null, the next addTask creates a fresh
                // HandlerThread rather than sending to this one.
                this.handler = null
            }
        }
    }

    private fun startIfNeeded() {
        Logger2.debug("AutoHandlerThread", "$name startIfNeeded-isStarted:$isStarted isPrepared:$isPrepared")
        if (!isStarted) {
            Logger2.debug("AutoHandlerThread", "$name startIfNeeded-[do start]")
            // Set before start, under addTask's lock, so a second addTask cannot start another
            // thread.
            this.isStarted = true
            createThread()
            handlerThread?.start()
        }
    }

    fun addTask(runnable: Runnable) {
        // Read outside the lock; the volatile field makes the latest write visible.
        if (isDied) {
            Logger2.debug("AutoHandlerThread", "addTask-isDied-return")
            return
        }
        synchronized(pendingMessages) {
            Logger2.debug("AutoHandlerThread", "$name addTask")
            startIfNeeded()
            Logger2.debug("AutoHandlerThread", "$name addTask-[isPrepared:${isPrepared}]")
            val message = newMessage(runnable)
            pendingMessages.add(message)
            // Before the looper is ready the message stays only in the list for onLooperPrepared
            // to send; afterwards it is sent at once and stays listed until TaskHandler removes
            // it.
            if (isPrepared) {
                handler?.sendMessage(message)
            }
        }
    }

    private fun createThread() {
        // The shared counter makes names unique; for example, the third thread created in the
        // process for name "io" is AutoHandlerThread#3-io.
        this.handlerThread = object : HandlerThread("AutoHandlerThread#${threadCounter.incrementAndGet()}-$name") {
            override fun onLooperPrepared() {
                // Runs on the new thread before its loop starts, under addTask's lock, so no task
                // can slip between the check and the flush.
                synchronized(pendingMessages) {
                    Logger2.debug("AutoHandlerThread", "${this@AutoQuitHandlerThread.name} onLooperPrepared")
                    // With autoQuit and nothing queued, for example after quitIfNeeded cleared the
                    // list, the thread is shut down instead of idling.
                    if (autoQuit && pendingMessages.isEmpty()) {
                        Logger2.debug("AutoHandlerThread", "${this@AutoQuitHandlerThread.name} onLooperPrepared-(isAutoQuit) and handlerMessages empty quite return")
                        quitIfNeeded()
                        return
                    }
                    val tempLooper = looper
                    if (tempLooper != null) {
                        Logger2.debug("AutoHandlerThread", "${this@AutoQuitHandlerThread.name} onLooperPrepared-true")
                        isPrepared = true
                        handler = TaskHandler(tempLooper, this@AutoQuitHandlerThread)
                        Logger2.debug("AutoHandlerThread", "${this@AutoQuitHandlerThread.name} onLooperPrepared-end handlerMessages size:${pendingMessages.size}")
                        // Sends every task queued while the thread was starting, in insertion
                        // order.
                        pendingMessages.forEach { handler?.sendMessage(it) }
                    } else {
                        Logger2.debug("AutoHandlerThread", "${this@AutoQuitHandlerThread.name} onLooperPrepared-but looper null")
                        quitIfNeeded()
                    }
                }
            }
        }
    }

    companion object {
        private val threadCounter = AtomicInteger(0)
    }
}
