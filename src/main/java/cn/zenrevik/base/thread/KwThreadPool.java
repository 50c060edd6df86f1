/*
 * Runs background jobs on one shared ThreadPoolExecutor, which is also exposed as a Kotlin
 * coroutine dispatcher. NET, NORMAL and IMMEDIATELY jobs go straight to the executor; QUEUE and
 * QUEUE_IO jobs pass through JobScheduler, which caps how many of each kind run at once and holds
 * the overflow in a list until a running job's PoolTask.done reports completion and frees a slot.
 * Every job passed to the static methods is wrapped in a PoolTask carrying its type, name and
 * owning scheduler, and the executor's beforeExecute reads these to name the worker thread and set
 * its priority. When the executor rejects a PoolTask, the rejection handler gives back its slot
 * and requeues its Runnable.
 */
package cn.zenrevik.base.thread;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import logging.ErrorLogger;
import logging.Logger2;

public class KwThreadPool {

    /**
     * Built once in the static initializer; every static method forwards to it, so all callers
     * share one executor and one set of queue counters.
     */
    private static final JobScheduler scheduler;

    /**
     * Coroutines launched here run on the same executor, but their Runnables are not PoolTasks, so
     * their threads are named kwThread, get priority 0 and never count against the QUEUE limits.
     */
    public static CoroutineDispatcher getDispatcher() {
        return scheduler.executorHolder.dispatcher;
    }

    public static void execute(JobType jobType, Runnable job) {
        executeNamed(jobType, job, null);
    }

    public static void executeNormal(Runnable runnable) {
        KwThreadPool.execute(JobType.NORMAL, runnable);
    }

    /**
     * The name becomes the worker thread's name only while the job runs; null or empty falls back
     * to kwThread. A null job is ignored.
     */
    public static void executeNamed(JobType jobType, Runnable job, String name) {
        scheduler.submit(jobType, job, name);
    }

    /**
     * NET, NORMAL and IMMEDIATELY differ only in thread priority and go straight to the executor;
     * QUEUE and QUEUE_IO are throttled by JobScheduler with separate counters and lists.
     */
    public enum JobType{
        NET,
        NORMAL,
        IMMEDIATELY,
        /** 逻辑绑定, 同时执行的任务数是有限制的. */
        QUEUE,
    	/** IO绑定, 绑定到QUEUE_IO的任务数目有限制, 将根据设备性能动态调整. */
        QUEUE_IO
    }

    static {
        scheduler = new JobScheduler(new ExecutorHolder());
    }

    private final static class ExecutorHolder {

        private final ThreadPoolExecutor executor;
        private final CoroutineDispatcher dispatcher;

        private ExecutorHolder() {
            // Core threads stay alive while idle; secondary processes keep 5 instead of 10.
            // Threads beyond the core count are created on demand and exit after 10 idle seconds.
            int corePoolSize = 10;
            if (App.getInstance() != null && !App.getInstance().isMainProcess()) {
                corePoolSize = 5;
            }
            // With a SynchronousQueue and no thread ceiling, execute either hands the task to an
            // idle worker or starts a new thread; rejection happens when a thread cannot be added,
            // for example when the factory returns null.
            executor = new NamedThreadPoolExecutor(
                    corePoolSize,
                    Integer.MAX_VALUE, // 不限制.
                    10L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),// 同步队列, 不保存任务.
                    new PriorityThreadFactory(),
                    new TaskRejectionHandler()
            );
            // Wraps the same executor, so coroutine work and submitted jobs compete for the same
            // threads.
            dispatcher = ExecutorsKt.from(executor);
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        @Override
        public @NonNull
        String toString() {
            return executor.toString();
        }

        public static class TaskRejectionHandler implements RejectedExecutionHandler{

            /**
             * Runnables that are not PoolTasks, such as coroutine blocks, are dropped silently.
             * For a PoolTask, release frees its slot and puts its original Runnable back in the
             * scheduler's list, where it waits for the next drain.
             */
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                if (!(runnable instanceof PoolTask)) {
                    return;
                }
                ((PoolTask) runnable).release();
            }

            TaskRejectionHandler() {
            }
        }

        private static class NamedThreadPoolExecutor extends ThreadPoolExecutor {

            private final ThreadLocal<Long> startTimes = new ThreadLocal<>();

            NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
                super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            }

            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // Worker threads are reused, so each task sets the name again; otherwise a thread
                // would keep the previous task's name.
                try {
                    if (r instanceof PoolTask) {
                        PoolTask poolTask = (PoolTask) r;
                        if (poolTask.taskName != null && poolTask.taskName.length() > 0) {
                            t.setName(poolTask.taskName);
                        } else {
                            t.setName("kwThread");
                        }
                    } else {
                        t.setName("kwThread");
                    }
                } catch (Throwable e) {
                }
                // beforeExecute runs on the worker thread itself, so the priority is set here per
                // task type. Failures are ignored so the task still runs.
                try {
                    android.os.Process.setThreadPriority(PriorityThreadFactory.priorityOf(r));
                } catch (Throwable e) {
                }
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
            }

        }
    }

    /**
     * 设置优先级, 给线程起名
     */
    private static class PriorityThreadFactory implements ThreadFactory {

        /** 按任务类型取线程优先级 */
        static int priorityOf(Runnable r) {
            // Zero is the normal priority, and on Android lower values are scheduled more eagerly,
            // so IMMEDIATELY gets -20 and NET gets the background level. Other types, and any
            // Runnable that is not a PoolTask, keep 0.
            int priority = 0;
            if (r instanceof PoolTask) {
                JobType jobType = ((PoolTask<?>) r).jobType;
                if (jobType == JobType.NET) {
                    priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
                } else if (jobType == JobType.IMMEDIATELY){
                    priority = -20;
                }
            }
            return priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // 按任务类型设置线程优先级
            int priority = priorityOf(r);

            Runnable withPriority = new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(priority);
                    } catch (Throwable e) {
                    }
                    r.run();
                }
            };

            // 起名. OutOfMemoryError 时不创建线程, 返回null.
            Thread thread = null;
            // Returning null makes the executor fail to add a worker, which sends the task to
            // TaskRejectionHandler.
            try {
                thread = new Thread(withPriority, "kwThread");
            } catch (OutOfMemoryError e) {
                ErrorLogger.log("KwThreadPool", "\u521b\u5efa\u7ebf\u7a0b\u65f6OOM\u4e86");
            }

            return thread;
        }
    }

    private final static class JobScheduler {

        /**
         * Static and filled lazily by maxQueueJobs; 0 means not yet computed.
         */
        private static int maxIoQueueJobs;

        /**
         * Guards both lists and both active counters; callers of incrementActive already hold it.
         */
        private final Object lock = new Object();

        private LinkedList<Runnable> normalQueue = new LinkedList<>();
        private LinkedList<Runnable> ioQueue = new LinkedList<>();
        private int activeQueueJobs;
        private int activeIoQueueJobs;

        private ExecutorHolder executorHolder;

        private LinkedList<Runnable> queueFor(JobType jobType) {
            return jobType == JobType.QUEUE_IO ? ioQueue : normalQueue;
        }

        /**
         * Works in two modes. With next non-null (a new submission) it starts the job at once if a
         * slot is free, otherwise stores it as a PoolTask and returns. With next null (a drain
         * after a job finished) it polls one queued job if a slot is free. Example with limit 10:
         * the 11th concurrent QUEUE submit is stored; when one of the ten finishes, the counter
         * drops to 9 and the drain starts it.
         */
        private void dispatch(JobType jobType, Runnable next, String taskName) {
            final Runnable job;
            synchronized (lock) {
                LinkedList<Runnable> queue = queueFor(jobType);
                int limit = maxQueueJobs(jobType);
                int active = activeCount(jobType);
                if (next != null) {
                    if (active < limit) {
                        job = next;
                        incrementActive(jobType);
                    } else {
                        queue.add(createTask(next, jobType, taskName));
                        return;
                    }
                } else {
                    if (active < limit && !queue.isEmpty()) {
                        job = queue.poll();
                        incrementActive(jobType);
                    } else {
                        return;
                    }
                }
            }
            // The slot is already reserved under the lock, so the executor call can happen outside
            // it and other threads can submit or finish meanwhile.
            if (job != null) {
                runOnPool(jobType, job, taskName);
            }
        }

        /**
         * Every PoolTask made here gets this scheduler as owner, so its done and release callbacks
         * report back; the FutureTask result is always null.
         */
        private PoolTask createTask(Runnable r, JobType type, String taskName) {
            PoolTask task = new PoolTask(r, null);
            task.setJobType(type);
            task.setTaskName(taskName);
            task.owner = this;
            return task;
        }

        private void releaseQueueSlot() {
            synchronized (lock) {
                activeQueueJobs--;
            }
        }

        private void releaseIoQueueSlot() {
            synchronized (lock) {
                activeIoQueueJobs--;
            }
        }

        /**
         * Called from PoolTask.done for every job type, but only the throttled types hold a slot.
         * Releasing before draining lets dispatch see the freed slot and start at most one queued
         * job.
         */
        private void onJobFinished(JobType jobType, String taskName) {
            if (jobType != JobType.QUEUE && jobType != JobType.QUEUE_IO) {
                return;
            }
            synchronized (lock) {
                if (jobType == JobType.QUEUE_IO) {
                    activeIoQueueJobs--;
                } else {
                    activeQueueJobs--;
                }
            }
            LinkedList<Runnable> queue = queueFor(jobType);
            if (!queue.isEmpty()) {
                dispatch(jobType, null, taskName);
            }
        }

        /**
         * Scales QUEUE_IO concurrency with cores and the app's performance level: with 8 cores,
         * VERY_LOW gives 8, LOW 16, HIGH 32, and any other level or no App instance 24.
         */
        private static int calcPoolSize(){
            final int cpuCount = Runtime.getRuntime().availableProcessors();
            final App instance = App.getInstance();
            if (instance == null) {
                return cpuCount * 3;
            }
            App.DevicePerformanceLevel performanceLevel = instance.getDevicePerformanceLevel();
            int level;
            switch (performanceLevel) {
                case VERY_LOW:
                    level = cpuCount;
                    break;
                case LOW:
                    level = cpuCount << 1;
                    break;
                case HIGH:
                    level = cpuCount << 2;
                    break;
                default:
                    level = cpuCount * 3;
                    break;
            }
            return level;
        }

        private int maxQueueJobs(JobType jobType) {
            if (jobType == JobType.QUEUE_IO) {
                if (maxIoQueueJobs == 0) {
                    // Floor of 10: a 4-core LOW device gives 8 from calcPoolSize, so the limit
                    // becomes 10. The result is cached for the process.
                    maxIoQueueJobs = Math.max(10, calcPoolSize());
                    Logger2.info("KwThreadPool", "max io queue " + maxIoQueueJobs);
                }
                return maxIoQueueJobs;
            }
            // QUEUE and every other non-IO type use the fixed limit of 10.
            return 10;
        }

        private int activeCount(JobType jobType) {
            // The lock is reentrant, so calling this from inside dispatch's synchronized block is
            // allowed.
            synchronized (lock) {
                return jobType == JobType.QUEUE_IO ? activeIoQueueJobs : activeQueueJobs;
            }
        }

        private void incrementActive(JobType jobType) {
            if (jobType == JobType.QUEUE_IO) {
                activeIoQueueJobs++;
            } else {
                activeQueueJobs++;
            }
        }

        /**
         * Appends the raw Runnable, not its PoolTask, to the list for its type, so every non-IO
         * type lands in normalQueue. A later drain wraps it in a new PoolTask named after the job
         * whose completion triggered that drain.
         */
        private void requeue(JobType jobType, Runnable job) {
            if (job == null) {
                return;
            }
            synchronized (lock) {
                queueFor(jobType).add(job);
            }
        }

        private void runOnPool(JobType jobType, Runnable job, String taskName) {
            // Jobs stored by dispatch are already PoolTasks and keep their own name; raw Runnables
            // are wrapped now.
            PoolTask task = job instanceof PoolTask ? (PoolTask) job : createTask(job, jobType, taskName);
            executorHolder.execute(task);
        }

        public void submit(JobType jobType, Runnable job, String taskName) {
            if (job == null) {
                return;
            }
            // Only QUEUE and QUEUE_IO pass through the throttle; all other types go straight to
            // the executor.
            if (jobType == JobType.QUEUE || jobType == JobType.QUEUE_IO) {
                dispatch(jobType, job, taskName);
            } else {
                runOnPool(jobType, job, taskName);
            }
        }

        @Override
        public @NonNull String toString() {
            int size;
            synchronized (lock) {
                size = normalQueue.size();
            }
            // Reports only the non-IO list size and counter.
            return executorHolder.toString() + " [" + "queueJobQ size = " + size + ", active queueJob = " + activeQueueJobs + "]";
        }

        private JobScheduler(ExecutorHolder executorHolder) {
            this.executorHolder = executorHolder;
        }
    }

    /**
     * Carries what beforeExecute, the rejection handler and the scheduler read: the type for
     * priority and throttling, the name for the thread, and the owner for completion callbacks.
     */
    private static class PoolTask<T> extends FutureTask<T> implements Comparable<PoolTask<T>>{

        private Runnable task;
        private long createdTime = System.currentTimeMillis();
        private JobType jobType = JobType.NORMAL;
        private String taskName;
        private JobScheduler owner;

        PoolTask(@NonNull Runnable runnable, T result) {
            super(runnable, result);
            task = runnable;
        }

        @Override
        public int compareTo(@NonNull PoolTask<T> o) {
            // Different types order by descending ordinal, so QUEUE_IO (4) sorts before NET (0): 0
            // - 4 = -4. Within a type newer tasks sort first: a task created 50 ms after another
            // compares as -50.
            if (jobType == o.jobType) {
                return (int) (o.createdTime - createdTime); // 最后的优先.
            }

            return o.jobType.ordinal() - jobType.ordinal();
        }

        @Override
        protected void done() {
            // FutureTask calls done after normal completion, an exception or cancellation. Calling
            // get here surfaces an exception the task threw, which FutureTask otherwise keeps
            // inside the future, so it can be logged; the finally block frees the slot in every
            // outcome.
            super.done();
            try {
                get();
            } catch (InterruptedException e){
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                Logger2.error("KwThreadPool", "task execute error, taskName:" + taskName + ", jobType:" + jobType, cause);
            } catch (CancellationException e) {
            }finally {
                if (owner != null) {
                    owner.onJobFinished(jobType, taskName);
                }
            }
        }

        public void release() {
            // Reached only from the rejection handler: the task never ran, so done will not fire
            // and the reserved slot must be returned here before the Runnable is requeued.
            if (jobType == JobType.QUEUE || jobType == JobType.QUEUE_IO) {
                if (owner != null) {
                    if (jobType == JobType.QUEUE_IO) {
                        owner.releaseIoQueueSlot();
                    } else {
                        owner.releaseQueueSlot();
                    }
                }
            }
            if (owner != null) {
                owner.requeue(jobType, task);
            }
        }

        void setJobType(JobType jobType) {
            // Null falls back to NORMAL, so jobType is never null for priorityOf and compareTo.
            this.jobType = jobType == null ? JobType.NORMAL : jobType;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }
}
