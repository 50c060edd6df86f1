package app.startup2

import android.content.Context
import cn.zenrevik.startup.StartupExecutor

/**
 * 应用启动管理器
 *
 * 负责管理和执行所有启动任务，按依赖关系排序后执行。
 * 采用单例模式，在应用启动时调用 start 方法开始初始化。
 *
 * 使用方式：
 * ```kotlin
 * StartupManager.getInstance()
 *     .addTask(TaskA())
 *     .addTask(TaskB())
 *     .start(context, processName, isDebugVersion)
 * ```
 */
class StartupManager private constructor() {
    companion object {

        @Volatile
        private var instance: StartupManager? = null
        /**
         * Double-checked locking: the volatile read plus synchronized creation yields a single
         * manager across threads.
         */
        fun getInstance(): StartupManager = instance
        ?: synchronized(this) {
            instance ?: StartupManager().also { instance = it }
        }
    }

    /** 待执行的任务列表 */
    private val tasks = mutableListOf<StartupTask>()

    /** 是否已启动，防止重复启动 */
    private var mStarted = false

    /**
     * 添加启动任务
     *
     * @param task 启动任务
     * @return StartupManager 实例，支持链式调用
     */
    fun addTask(task: StartupTask): StartupManager {
        tasks.add(task)
        return this
    }

    /**
     * 启动所有任务
     *
     * 执行流程：
     * 1. 解析任务依赖关系并拓扑排序
     * 2. 交给启动执行器执行
     *
     * @param application 应用上下文
     * @param processName 当前运行的进程名称，用于进程隔离
     * @param isDebugVersion 是否为调试版本
     */
    fun start(application: Context, processName: String?, isDebugVersion: Boolean) {
        // Later calls do nothing, so tasks added after the first successful start never run.
        if (mStarted) {
            return
        }
        // Throws IllegalArgumentException on a dependency cycle or on a dependency id with no
        // registered task.
        val sortedTasks = TaskSorter.sortByDependencies(tasks)
        val executor = StartupExecutor(application, sortedTasks, processName.orEmpty(), isDebugVersion)
        executor.execute()
        // Set only after execute returns; if sorting or execution throws, a later start call tries
        // again.
        mStarted = true
    }

}
