/*
 * Stores the app credentials in shared holders and in the play proxy, then runs any work that
 * callers queued before that point. Tasks passed to runWhenReady wait in a lock-guarded list until
 * initSdk sets the initialized flag. After that, new tasks run at once on the calling thread.
 * startServices has its own guard so it runs only once.
 */
package app.sdk2

import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.util.AppCredentials
import app.zenratro.ZenraTroManager
import logging.Logger2
import app.user.UserInfoHelper
import cn.zenrevik.mod.stronglogin.StrongLoginManager
import cn.zenrevik.service.MainService
import java.util.concurrent.atomic.AtomicBoolean

object SdkInitializer {

    private const val TAG = "KwSDKInit"
    @Volatile
    private var initialized = false
    private val sdkReady = AtomicBoolean(false)
    private val initStarted = AtomicBoolean(false)

    private var appId: String = ""
    private var appKey: String = ""
    private var aliasKey: String = ""

    private val mainHandler = Handler(Looper.getMainLooper())

    private var enabled = true

    private val pendingTasks = ArrayList<() -> Unit>()
    private val lock = Any()

    /** 提供配置信息并执行待处理任务。 */
    fun initSdk(appId: String, appKey: String, aliasKey: String) {
        Logger2.info(
            TAG,
            "KwSDKInit-mustInit appId:$appId key:*** aliasKey:***"
        )
        AppCredentials.setAppId(appId)
        AppCredentials.setAlisaKey(aliasKey)
        AppCredentials.setAppKey(appKey)
        UserInfoHelper.setAppId(appId)
        // The proxy gets the keys only if it exists at this moment; a null proxy is skipped
        // without retry.
        if (MainService.getPlayProxy() != null) {
            MainService.getPlayProxy().setKeys(appId, appKey, aliasKey)
        }
        // Runs last so that queued tasks see the credentials already stored above.
        runPendingTasks()
    }

    private fun runPendingTasks() {
        val tasks: List<() -> Unit>
        // The flag is set and the queue drained in one locked step. A concurrent runWhenReady
        // therefore either lands in this batch or sees initialized as true and runs its task
        // itself, so no task is lost.
        synchronized(lock) {
            initialized = true
            tasks = ArrayList(pendingTasks)
            pendingTasks.clear()
        }
        // Tasks run in submission order, outside the lock, so other threads are not blocked while
        // they run. A second initSdk call finds an empty list.
        for (task in tasks) {
            task.invoke()
        }
    }

    /**
     * 在 SDK 初始化完成后执行。若已初始化则立即执行，否则加入队列等待 initSdk 完成。
     */
    fun runWhenReady(task: () -> Unit) {
        synchronized(lock) {
            if (initialized) {
                task.invoke()
                return
            }
            pendingTasks.add(task)
        }
    }

    /**
     * 仅首次调用时启动 StrongLoginManager 并重置 ZenraTroManager。
     */
    fun startServices() {
        // compareAndSet lets only the first caller across all threads through; every later call
        // returns without doing anything.
        if (!initStarted.compareAndSet(false, true)) return
        StrongLoginManager.getInstance().start()
        ZenraTroManager.reset()
    }
}
