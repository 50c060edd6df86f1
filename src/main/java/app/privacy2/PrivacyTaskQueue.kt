package app.privacy2

/**
 * 待执行任务队列
 */
object PrivacyTaskQueue {

    /** Callers reach the queue as PrivacyTaskQueue.instance. */
    val instance: PrivacyTaskQueue get() = this

    private val tasks: MutableList<Runnable> = mutableListOf()

    /**
     * 添加待执行任务
     */
    fun enqueue(runnable: Runnable) {
        // Tasks run later in the order they were added.
        tasks.add(runnable)
    }

    /**
     * 执行所有待执行任务
     */
    fun runPendingTasks() {
        // This runs on the caller's thread, and a task that throws stops the rest.
        for (task in tasks) {
            task.run()
        }
    }
}
