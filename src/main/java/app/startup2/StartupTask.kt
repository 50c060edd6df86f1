package app.startup2

import android.content.Context

/**
 * 启动任务抽象类
 *
 * 所有启动任务必须继承此类并实现 execute 方法。
 * 任务可配置依赖关系、同步异步、所属进程等属性。
 *
 * @param id 任务唯一标识符，用于依赖解析
 * @param dependencies 依赖的任务ID集合，这些任务会先于本任务执行
 * @param isSync true 表示在主线程同步执行，false 表示异步执行
 * @param targetProcesses 目标进程集合：
 *                        - 空集合：由 defaultProcess 决定是否执行（默认）
 *                        - 包含特定进程名：仅在指定进程执行
 */
abstract class StartupTask(
    val id: String,
    val dependencies: Set<String> = emptySet<String>(),
    // 默认异步执行
    val isSync: Boolean = false,
    private val targetProcesses: Set<String> = emptySet<String>()
) {
    /**
     * Only direct self-dependency is rejected here; longer cycles are caught when TaskSorter
     * sorts.
     */
    init {
        // 防止自环依赖
        require(!dependencies.contains(id)) { "任务'$id'不能依赖自身，发现自环依赖" }
    }

    /**
     * 判断任务是否应在指定进程执行
     *
     * @param processName 当前进程名称
     * @param defaultProcess 是否是默认进程（通常是主进程）
     * @return true 表示应执行该任务
     */
    fun isTargetProcess(processName: String?, defaultProcess: Boolean): Boolean {
        // With no target processes the task runs only where defaultProcess is true. Otherwise the
        // process name must be listed exactly, and a null name never matches.
        return if (targetProcesses.isEmpty()) {
            defaultProcess
        } else {
            processName != null && targetProcesses.contains(processName)
        }
    }

    /**
     * 执行启动任务
     *
     * @param context 应用上下文
     * @param isDebugVersion 是否为调试版本
     * @param processName 当前进程名称
     */
    abstract suspend fun execute(context: Context, isDebugVersion: Boolean, processName: String)
}
