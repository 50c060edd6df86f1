/*
 * Tracks the downloads of one group in two maps keyed by task id: running holds each task's
 * DownloadCore, and tasks holds the CacheTask in start order. startDownload fills both and then
 * posts core.start to the download thread's handler. cancel and the core's onTaskRemoved callback
 * take the entry out of both, and cancel posts core.stop to the same handler, so a stop runs after
 * the start posted earlier. Task ids come from one counter shared by every manager.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cache.CacheTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import events.ThreadMessageHandler;
import logging.Logger2;

/**
 * The downloads of one group of files: each task gets its own DownloadCore, started on the download
 * thread, and is forgotten once the core is done with it.
 */
public class DownloadTaskManager implements DownloadCore.TaskListener {
    /**
     * Static, so ids start at 1 and stay unique across all groups' managers.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final ThreadMessageHandler thread;
    private final String name;
    private final Map<Integer, DownloadCore> running = new ConcurrentHashMap<>();
    /**
     * LinkedHashMap keeps start order for getTasks; the synchronized wrapper guards single calls,
     * but iteration still needs its lock.
     */
    private final Map<Integer, CacheTask> tasks = Collections.synchronizedMap(new LinkedHashMap<Integer, CacheTask>());

    DownloadTaskManager(ThreadMessageHandler thread, String name) {
        this.thread = thread;
        this.name = name;
    }

    /**
     * Fetches music for type at quality q; delegate is told on handler (or on the download thread
     * without one). Returns the task id.
     */
    public int startDownload(Music music, DownloadProxy.DownType type, MusicQuality q,
                             AIDLDownloadDelegate delegate, Handler handler) {
        final CacheTask task = new CacheTask();
        task.taskId = NEXT_ID.getAndIncrement();
        task.music = music;
        task.rid = music.rid;
        task.downType = type;
        // A null quality falls back to FLUENT.
        task.quality = q == null ? MusicQuality.FLUENT : q;
        task.tryListen = music.isPaidOrCharge() && music.isPaid;
        task.delegate = delegate;
        task.handler = handler;
        final DownloadCore core = new DownloadCore(thread, this, name);
        // Both maps are filled before the post, so a cancel right after this returns finds the
        // core and stops it.
        running.put(task.taskId, core);
        tasks.put(task.taskId, task);
        Logger2.debug("DownloadTaskManager", name + " start " + task.taskId + " rid:" + music.rid + " " + type);
        thread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                core.start(task);
            }
        });
        return task.taskId;
    }

    /** The tasks not yet done, oldest first. */
    public List<CacheTask> getTasks() {
        synchronized (tasks) {
            // The copy is taken under the wrapper's own lock, which iteration over a synchronized
            // map requires.
            return new ArrayList<>(tasks.values());
        }
    }

    public void deleteTask(CacheTask task) {
        cancel(task.taskId);
    }

    public void cancel(int taskId) {
        tasks.remove(taskId);
        // When the core is already gone, nothing is posted, so cancelling the same id twice only
        // posts one stop.
        final DownloadCore core = running.remove(taskId);
        if (core != null) {
            thread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    core.stop();
                }
            });
        }
    }

    @Override
    public void onTaskRemoved(CacheTask task) {
        // A null task is ignored; removing ids that cancel already removed changes nothing.
        if (task != null) {
            running.remove(task.taskId);
            tasks.remove(task.taskId);
        }
    }
}
