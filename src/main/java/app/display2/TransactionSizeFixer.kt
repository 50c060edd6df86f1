/*
 * Keeps each activity's saved instance state in memory and gives the system only a lookup key, so
 * the bundle handed to the system stays small. Before the activity is recreated, it puts the full
 * state back. On API 29 and above, the lifecycle callbacks do this through the post-save and
 * pre-create hooks, once register has been called. Below API 29, activities must call onSaveState
 * and onPreCreate themselves; those methods do nothing on newer APIs. A stored bundle is dropped
 * when it is restored, or when its activity is destroyed without having saved since it last
 * started.
 */
package app.display2

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import java.util.HashMap
import java.util.HashSet
import logging.Logger2

object TransactionSizeFixer {
    /**
     * When true, a save checks outState for the reserved key and measures the parcel size.
     */
    private val DEBUG = false
    /**
     * Holds -1 until setTransactionCount is called. The size check runs only while this value is
     * below 15.
     */
    private var transactionCount = -1
    /**
     * True where the callbacks handle save and restore, in which case the manual entry points are
     * skipped.
     */
    private val needsFix = Build.VERSION.SDK_INT >= 29
    /**
     * Maps a buildActivityKey key to the copied state for that activity.
     */
    private val savedBundles = HashMap<String, Bundle>()
    /**
     * Holds activities that have saved state and not started since. For these, a destroy keeps the
     * stored bundle so recreation can use it.
     */
    private val savedActivities = HashSet<Activity>()
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        // Starting again means the activity stays alive, so a later destroy counts as a normal
        // close.
        override fun onActivityStarted(activity: Activity) {
            savedActivities.remove(activity)
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityDestroyed(activity: Activity) {
            // This activity was destroyed with no save since it started, so no recreation is
            // expected and its bundle is dropped.
            if (!savedActivities.contains(activity)) {
                val key = buildActivityKey(activity)
                savedBundles.remove(key)
                Logger2.debug("FixTransactionLargeHelper", "onActivityDestroyed-${activity.javaClass.simpleName}-正常关闭-当前bundleMap大小：${savedBundles.size}")
            }
            savedActivities.remove(activity)
        }

        override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger2.debug("FixTransactionLargeHelper", "${activity.javaClass.simpleName}-onActivitySaveInstanceState：")
        }

        override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
            Logger2.debug("FixTransactionLargeHelper", "onActivityPostSaveInstanceState-${activity.javaClass.simpleName}-系统保存的原始数据大小：[${outState.size()}]")
            // This hook runs after the activity has written outState, so its whole content is
            // moved out.
            saveInstanceState(activity, outState)
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            // This hook runs before onCreate, so the activity sees the restored entries in
            // savedInstanceState.
            restoreInstanceState(activity, savedInstanceState)
        }
    }

    private fun saveInstanceState(activity: Activity, outState: Bundle) {
        Logger2.debug("FixTransactionLargeHelper", "[saveInstanceState] ${activity.javaClass.simpleName}-系统保存的原始数据大小：[${outState.size()}]")
        // An empty state is neither stored nor keyed, but the activity is still marked as saved.
        if (outState.size() > 0) {
            if (DEBUG && outState.containsKey("FixTransactionLargeHelper_activity_key")) {
                throw IllegalArgumentException("${activity.javaClass.simpleName} 在保存数据时使用了非法Key：{FixTransactionLargeHelper_activity_key}")
            }

            if (DEBUG && this.transactionCount < 15) {
                val parcel = Parcel.obtain()
                outState.writeToParcel(parcel, 0)
                val size = parcel.dataSize()
                parcel.recycle()
                if (size >= 524288) {
                    Logger2.warn("FixTransactionLargeHelper", "[saveInstanceState] ${activity.javaClass.simpleName},保存状态时的数据太大了：${size}bytes")
                }
            }

            val key = buildActivityKey(activity)
            Logger2.debug("FixTransactionLargeHelper", "[saveInstanceState] ${activity.javaClass.simpleName}-key:$key")
            // The copy is made before outState is cleared, so clearing does not empty the stored
            // state.
            this.savedBundles[key] = Bundle(outState)
            outState.clear()
            // Only this key reaches the system, and restoreInstanceState uses it to find the copy.
            outState.putString("FixTransactionLargeHelper_activity_key", key)
        }

        this.savedActivities.add(activity)
        Logger2.debug("FixTransactionLargeHelper", "[saveInstanceState] ${activity.javaClass.simpleName}：最终系统保存的数据大小：[${outState.size()}]")
        Logger2.debug("FixTransactionLargeHelper", "[saveInstanceState] 当前bundleMap大小：${this.savedBundles.size}")
    }

    private fun restoreInstanceState(activity: Activity, bundle: Bundle?) {
        Logger2.debug("FixTransactionLargeHelper", "[tryRestore] ${activity.javaClass.simpleName} 系统数据大小：${bundle?.size() ?: 0}")
        bundle?.getString("FixTransactionLargeHelper_activity_key")?.let {
            Logger2.debug("FixTransactionLargeHelper", "[tryRestore] ${activity.javaClass.simpleName}-key:$it")
            // remove both reads and deletes the entry, so each bundle is restored at most once. If
            // no bundle is found, for example after the process restarts, the bundle keeps only
            // the key.
            var restoredState = savedBundles.remove(it)
            if (restoredState == null) {
                return
            }
            // The key is removed before putAll, so the activity sees only its own entries.
            bundle.remove("FixTransactionLargeHelper_activity_key")
            bundle.putAll(restoredState)
            Logger2.debug("FixTransactionLargeHelper", "[tryRestore] ${activity.javaClass.simpleName} [恢复]后的数据大小：${bundle.size()}")
        }
    }

    fun onSaveState(activity: Activity, outState: Bundle) {
        if (!this.needsFix) {
            Logger2.debug("FixTransactionLargeHelper", "[onPostSaveInstanceState]")
            saveInstanceState(activity, outState)
        }
    }

    fun onPreCreate(activity: Activity, savedInstanceState: Bundle?) {
        if (!this.needsFix) {
            Logger2.debug("FixTransactionLargeHelper", "[onPreCreated]")
            restoreInstanceState(activity, savedInstanceState)
        }
    }

    /**
     * The key mixes the identity hash with the class name. A recreated activity is a new object,
     * so the key travels inside the bundle rather than being rebuilt.
     */
    private fun buildActivityKey(activity: Activity): String = activity.hashCode().toString() + "_" + activity.javaClass.simpleName

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks)
    }

    fun setTransactionCount(count: Int) {
        this.transactionCount = count
    }
}
