/*
 * Orders startup tasks so each comes after every task it depends on, using in-degree counts and a
 * queue; tasks ready at the start keep their input order.
 */
package app.startup2

/**
 * 任务排序器
 *
 * 使用 Kahn 算法对任务做拓扑排序，
 * 保证依赖项在依赖者之前执行。
 */
object TaskSorter {
    /**
     * 按依赖关系对任务列表进行排序
     *
     * @param tasks 启动任务列表
     * @return 排序后的任务列表
     * @throws IllegalArgumentException 如果存在循环依赖或未知依赖
     */
    fun sortByDependencies(tasks: List<StartupTask>): List<StartupTask> {
        val taskMap = tasks.associateBy { it.id }
        val inDegree = mutableMapOf<String, Int>()
        val adjacencyList = mutableMapOf<String, MutableList<String>>()
        for (task in tasks) {
            // In-degree is the number of declared dependencies, and each dependency id maps to the
            // tasks waiting on it.
            inDegree[task.id] = task.dependencies.size
            for (depId in task.dependencies) {
                adjacencyList.getOrPut(depId) { mutableListOf() }.add(task.id)
            }
        }

        // Example: A, and B depending on A, give degrees A 0 and B 1; dequeuing A drops B to 0,
        // yielding A then B.
        val queue = ArrayDeque(inDegree.filterValues { it == 0 }.keys)
        val sorted = mutableListOf<StartupTask>()

        while (queue.isNotEmpty()) {
            val id = queue.removeFirst()
            taskMap[id]?.let(sorted::add)
            adjacencyList[id]?.forEach { depId ->
                inDegree[depId] = inDegree[depId]!! - 1
                if (inDegree[depId] == 0) {
                    queue.add(depId)
                }
            }
        }

        // A cycle, a dependency on an id not in the list, or a repeated id leaves sorted shorter
        // than the input, so this throws.
        require(sorted.size == tasks.size) { "DAG validation failed, check for cycles" }
        return sorted
    }
}
