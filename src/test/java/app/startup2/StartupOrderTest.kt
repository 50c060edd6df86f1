/*
 * Builds tasks in a scrambled order, with a dependency chain, one async task and one task bound to
 * another process. It checks the order that TaskSorter returns and what StartupExecutor actually
 * runs in the main process. Each task records its id in a shared list. The async task also
 * releases a latch, so the test can wait for the background thread after draining the main looper.
 */
package app.startup2

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.zenrevik.startup.StartupExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The rules the app's start-up rests on: dependency order, main-thread order, target processes. */
@RunWith(RobolectricTestRunner::class)
class StartupOrderTest {

    /**
     * The list is synchronized because the async task adds to it from a thread other than the
     * test's.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * The count is 1 because exactly one task here is async.
     */
    private val asyncDone = CountDownLatch(1)

    private inner class Task(
        id: String,
        deps: Set<String> = emptySet(),
        sync: Boolean = true,
        processes: Set<String> = emptySet()
    ) : StartupTask(id, deps, sync, processes) {
        override suspend fun execute(context: Context, isDebugVersion: Boolean, processName: String) {
            ran.add(id)
            // Only the non-sync task counts down, so the latch opens only once background work has
            // run.
            if (!isSync) asyncDone.countDown()
        }
    }

    @Test
    fun tasksRunAfterTheirDependenciesAndOnlyInTheirProcess() {
        val tasks = listOf(
            Task("late", deps = setOf("first")),
            Task("first"),
            Task("background", deps = setOf("late"), sync = false),
            Task("elsewhere", processes = setOf("cn.zenrevik.autolite:remote"))
        )
        val sorted = TaskSorter.sortByDependencies(tasks)
        // Tasks with no dependencies come first in their input order (first, elsewhere), then late
        // after first, then background after late.
        assertEquals(listOf("first", "elsewhere", "late", "background"), sorted.map { it.id })

        // The process name differs from the one that "elsewhere" targets, so that task is expected
        // to be skipped.
        StartupExecutor(RuntimeEnvironment.getApplication(), sorted, "cn.zenrevik.autolite", true).execute()
        // Draining the main looper lets any work the executor posted there finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(asyncDone.await(5, TimeUnit.SECONDS))
        // "elsewhere" is absent and background comes last, even though it ran off the main thread.
        assertEquals(listOf("first", "late", "background"), ran.toList())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aDependencyOnNoTaskIsRefused() {
        // "missing" names no task in the list, so the sort must throw.
        TaskSorter.sortByDependencies(listOf(Task("first"), Task("late", deps = setOf("missing"))))
    }
}
