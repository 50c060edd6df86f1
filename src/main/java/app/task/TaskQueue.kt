/*
 * Keeps an ordered list of ReceiveTask entries keyed by song id. enqueue rejects duplicates, and
 * the lookups scan in order and return the first match.
 */
package app.task

/**
 * 任务队列抽象。
 */
abstract class TaskQueue {
    /**
     * The backing list itself, not a copy.
     */
    val tasks: MutableList<ReceiveTask> = ArrayList()

    open fun enqueue(task: ReceiveTask) {
        // song.id is asserted non-null, so a task without an id throws NullPointerException.
        val dupTaskIndex = indexOfTask(task.song.id!!)
        if (dupTaskIndex >= 0) {
            // For a duplicate local song, an existing task in state 3 is reset to 0; the new task
            // is never added.
            if (task.song!!.isLocal) {
                val old = getTask(dupTaskIndex)
                if (old.state == 3) {
                    old.state = 0
                }
            }
            // 任务已存在直接忽略
            return
        }
        tasks.add(task)
    }

    /**
     * An unknown rid leaves every task unchanged.
     */
    fun updateState(rid: String, state: Int) {
        val task = findTask(rid)
        task?.state = state
    }

    fun findTask(rid: String): ReceiveTask? {
        return tasks.firstOrNull { it.song.id == rid }
    }

    fun indexOfTask(rid: String): Int {
        return tasks.indexOfFirst { it.song.id == rid }
    }

    /**
     * An index outside 0 until tasks.size throws IndexOutOfBoundsException.
     */
    fun getTask(index: Int): ReceiveTask = tasks[index]
}
