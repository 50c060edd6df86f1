/*
 * Tracks the app's activities and its foreground state as a process-wide singleton. Once init
 * registers it, the activity lifecycle callbacks keep activityStack ordered with the most recently
 * resumed activity last, held through weak references, and forward events to the registered
 * ActivityEventListeners. ProcessLifecycleOwner's start and stop drive the foreground flag, log
 * enabling, ForegroundListener notifications and the payment intercept state. Queries read the
 * stack from its end to find the top activity or the topmost MainActivity.
 */
package cn.zenrevik.base.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import api.facade.LogFacade
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.WelcomeActivity
import cn.zenrevik.pay.AllPayPlayInterceptUtil
import cn.zenrevik.pay.ui.EmptyActivity
import logging.Logger2
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

class AppActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    // 应用是否在前台
    private var foreground = false
    /**
     * Ordered oldest to newest, with the last entry the most recently resumed or created activity.
     * Weak references keep the stack from holding activities alive, and cleared entries are pruned
     * on resume and destroy.
     */
    private val activityStack: LinkedList<WeakReference<Activity>> = LinkedList()

    // 调试日志开关
    private val debug = true

    // 进程级生命周期观察者
    private val processLifecycleObserver = object : DefaultLifecycleObserver {
        // ProcessLifecycleOwner reports onStart when the first activity starts; the flag check
        // makes a repeated call do nothing.
        override fun onStart(owner: LifecycleOwner) {
            if (debug) {
                Logger2.debug(TAG, "processLifecycleObserver onStart")
            }
            // 应用至少一个Activity处于Started状态
            if (!foreground) {
                foreground = true
                LogFacade.setLogEnabled(true)
                // 通知前台监听器
                for (listener in foregroundListeners) {
                    listener.onForegroundChanged(true)
                }
                AllPayPlayInterceptUtil.instance.setForeground(true)
                Logger2.info("AppActivityManager", "应用进入前台")
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            if (debug) {
                Logger2.debug(TAG, "processLifecycleObserver onStop")
            }
            // 应用所有Activity都处于Stopped状态
            if (foreground) {
                foreground = false
                LogFacade.setLogEnabled(false)
                // 通知后台监听器
                for (listener in backgroundListeners) {
                    listener.onForegroundChanged(false)
                }
                AllPayPlayInterceptUtil.instance.setForeground(false)
                Logger2.info("AppActivityManager", "应用进入后台")
            }
        }
    }

    // 前后台事件监听器集合
    private val backgroundListeners: MutableSet<ForegroundListener> = LinkedHashSet()
    /**
     * LinkedHashSet keeps notification in registration order and ignores adding the same listener
     * twice.
     */
    private val foregroundListeners: MutableSet<ForegroundListener> = LinkedHashSet()

    // Activity生命周期事件监听器集合
    private val lifecycleListeners = LinkedHashSet<WeakReference<ActivityEventListener>>()

    // Activity生命周期事件监听器接口
    interface ActivityEventListener {
        fun onActivityEvent(activity: Activity, event: Lifecycle.Event)
    }

    /**
     * 前后台变化监听器接口
     */
    interface ForegroundListener {
        fun onForegroundChanged(inForeground: Boolean)
        /**
         * These two answers are read once, in addListener, to choose which sets the listener
         * joins.
         */
        fun wantsForegroundEvents(): Boolean
        fun wantsBackgroundEvents(): Boolean
    }

    // 判断应用是否在前台
    val isInForeground: Boolean
        get() = foreground

    /**
     * 添加Activity到堆栈
     */
    private fun addActivity(activity: Activity) {
        synchronized(activityStack) {
            activityStack.add(WeakReference(activity))
        }
    }

    /**
     * 将Activity移动到堆栈顶部
     */
    private fun moveActivityToTop(activity: Activity) {
        synchronized(activityStack) {
            // Every entry for this activity and every cleared reference is removed, then a fresh
            // one is appended, so the activity appears once, at the end; [A, B, C] resuming A
            // becomes [B, C, A]. With one entry or none, the stack is left unchanged.
            if (activityStack.size > 1) {
                val it = activityStack.iterator()
                while (it.hasNext()) {
                    val nextActivity = it.next().get()
                    if (nextActivity == activity || nextActivity == null) {
                        it.remove()
                    }
                }
                activityStack.add(WeakReference(activity))
            }
        }
    }

    /**
     * 从堆栈中移除Activity
     */
    private fun removeActivity(activity: Activity) {
        synchronized(activityStack) {
            val it = activityStack.iterator()
            while (it.hasNext()) {
                val nextActivity = it.next().get()
                // Cleared references are dropped in the same pass.
                if (nextActivity == activity || nextActivity == null) {
                    it.remove()
                }
            }
        }
    }

    /**
     * 添加Activity生命周期事件监听器
     */
    @MainThread
    fun addActivityEventListener(listener: ActivityEventListener) {
        // 清理无效的弱引用
        lifecycleListeners.removeAll { it.get() == null }
        // 检查是否已存在
        val exists = lifecycleListeners.any { it.get() == listener }
        // Duplicates are detected by equality of the referent, so registering the same listener
        // again keeps only one entry.
        if (!exists) {
            lifecycleListeners.add(WeakReference(listener))
        }
    }

    /**
     * 添加前后台变化监听器
     */
    fun addListener(listener: ForegroundListener) {
        // The flags are read only here; to change them, call removeListener and then add the
        // listener again.
        if (listener.wantsForegroundEvents()) {
            foregroundListeners.add(listener)
        }
        if (listener.wantsBackgroundEvents()) {
            backgroundListeners.add(listener)
        }
    }

    /**
     * 查找最上层的MainActivity
     */
    fun findMainActivity(): MainActivity? {
        if (activityStack.isEmpty()) {
            return null
        }
        // 从后往前遍历堆栈，找到最上层的MainActivity
        for (token in activityStack.reversed()) {
            val activity = token.get()
            if (activity is MainActivity) {
                return activity
            }
        }
        return null
    }

    /**
     * 获取所有Activity的副本列表
     */
    fun getActivities(): List<Activity> {
        synchronized(activityStack) {
            // Returns a snapshot, oldest first, with cleared references skipped; later changes to
            // the stack do not affect it.
            return activityStack.mapNotNull { it.get() }
        }
    }

    /**
     * 获取顶部Activity，可指定是否跳过EmptyActivity
     */
    fun getTopActivity(ignoreTransparent: Boolean = true): Activity? {
        synchronized(activityStack) {
            if (!ignoreTransparent) {
                // Without filtering, the last entry is returned as is, which is null when the
                // stack is empty or its reference is cleared.
                return activityStack.peekLast()?.get()
            }
            // Walking from the newest entry, cleared references and EmptyActivity are skipped, so
            // the result is the newest live activity of any other type.
            val it = activityStack.descendingIterator()
            while (it.hasNext()) {
                val activity = it.next().get()
                if (activity != null
                    && activity !is EmptyActivity
                ) {
                    return activity
                }
            }
            return null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (debug) {
            Logger2.debug(TAG, "onActivityCreated activity:$activity")
        }
        // 将Activity添加到堆栈
        addActivity(activity)
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_CREATE)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityDestroyed activity:$activity")
        }
        // 从堆栈中移除Activity
        removeActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityPaused activity:$activity")
        }
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_PAUSE)
        }
    }

    override fun onActivityPreDestroyed(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityPreDestroyed activity:$activity")
        }
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            // ON_DESTROY is sent here, before destruction, while the activity is still in the
            // stack; it is removed later, in onActivityDestroyed.
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_DESTROY)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityResumed activity:$activity")
        }
        // 将Activity移动到堆栈顶部
        moveActivityToTop(activity)
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_RESUME)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityStarted activity:$activity")
        }
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_START)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (debug) {
            Logger2.debug(TAG, "onActivityStopped activity:$activity")
        }
        // 通知生命周期监听器
        for (listener in lifecycleListeners) {
            listener.get()?.onActivityEvent(activity, Lifecycle.Event.ON_STOP)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 无需保存实例状态
    }

    companion object {
        private val TAG = "AppActivityManager"

        @Volatile
        private var instance: AppActivityManager? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): AppActivityManager {
            // Double-checked locking: the @Volatile field lets later calls skip the lock once the
            // instance exists.
            return instance ?: synchronized(this) {
                instance ?: AppActivityManager().also { instance = it }
            }
        }
    }

    /**
     * 初始化管理器
     */
    fun init(application: Application) {
        // Until this runs, the stack stays empty and isInForeground stays false.
        Logger2.info(TAG, "AppActivityManager init")
        // 注册进程生命周期观察者
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        // 注册Activity生命周期回调
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 关闭所有除MainActivity和WelcomeActivity外的Activity
     */
    fun finishOtherActivities() {
        Logger2.debug(TAG, "nav2MainActivity-activityStack-size:${activityStack.size}")
        if (activityStack.isEmpty()) {
            return
        }
        // finish only asks each activity to close; their entries leave the stack later, through
        // onActivityDestroyed.
        val it = activityStack.iterator()
        while (it.hasNext()) {
            val activity = it.next().get()
            if (activity != null
                && activity !is MainActivity
                && activity !is WelcomeActivity
            ) {
                activity.finish()
            }
        }
    }

    /**
     * 移除前后台监听器
     */
    fun removeListener(listener: ForegroundListener) {
        // Removes the listener from both sets, whatever its flags said.
        foregroundListeners.remove(listener)
        backgroundListeners.remove(listener)
    }
}
