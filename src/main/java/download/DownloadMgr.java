/*
 * Tasks live in one list guarded by the instance lock, and running together with runningId marks
 * the single task handed to the download proxy. Each change that can free that slot ends in
 * startNext, which starts the first Waiting task in list order. Such changes include adding,
 * starting, pausing or deleting a task, and a finished download. The proxy reports through a
 * TaskDelegate bound to one task, which acts only while that task is still running. Observers hear
 * results through PlayListObserver: onMusicPlayed for add results, onPlayListChanged for state,
 * and onListAdded for progress.
 */
package download;


import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;
import events.EventBus;
import events.EventKind;
import logging.Logger2;
import observer.PlayListObserver;
import player.PlayerManager;

/**
 * The songs the user downloads: one at a time, through the download proxy, into the download
 * directory. A waiting or running song is in the list of unfinished downloads, a finished one in
 * the list of finished downloads (with its file), so it plays from the file from then on. The
 * DOWNLOAD_TASK observers hear of each change.
 */
public final class DownloadMgr {
    private static final String UNFINISHED = ListType.LIST_DOWNLOAD_UNFINISHED.getListName();
    private static final String FINISHED = ListType.LIST_DOWNLOAD_FINISHED.getListName();

    /**
     * Unfinished tasks in the order they were added, so earlier ones start first; a successful
     * download removes its task.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private DownloadTask running;
    /**
     * -1 means no proxy download; cancelRunning only calls the proxy for an id of 0 or more.
     */
    private int runningId = -1;

    /** Adds music at quality (the download setting when null); fromUser is kept for the log. */
    public synchronized boolean addTask(Music music, MusicQuality quality, boolean fromUser) {
        if (music == null) {
            return false;
        }
        if (DownloadChecker.getInstance().isDownloaded(music.rid)) {
            notifyAdded(music, -2, "already downloaded");
            return false;
        }
        // Duplicates are matched by rid alone, so the same song at another quality is refused too.
        for (DownloadTask t : tasks) {
            if (t.music.rid == music.rid) {
                notifyAdded(music, -2, "already added");
                return false;
            }
        }
        DownloadTask task = new DownloadTask();
        task.music = music;
        // Without a quality, the stored download setting is turned into a MusicQuality by
        // fromOrdinal.
        task.quality = quality != null ? quality
                : MusicQuality.fromOrdinal(PlayerManager.getSettingsStore().getDownloadWhenPlayQuality());
        task.state = DownloadState.Waiting;
        task.startTime = System.currentTimeMillis();
        tasks.add(task);
        PlayerManager.getListMgr().addMusic(UNFINISHED, music);
        Logger2.info("DownloadMgr", "addTask " + music.name + " " + task.quality + " fromUser:" + fromUser);
        notifyAdded(music, 0, null);
        // This returns at once while another task runs, so this one waits its turn.
        startNext();
        return true;
    }

    public synchronized List<DownloadTask> getTasks() {
        // A copy of the list, so callers can walk it outside the lock; the task objects themselves
        // are shared.
        return new ArrayList<>(tasks);
    }

    public synchronized void startTask(DownloadTask task, boolean byUser) {
        // Finished and running tasks are left as they are; a paused or failed one goes back to
        // Waiting.
        if (task != null && task.state != DownloadState.Finished && task != running) {
            task.state = DownloadState.Waiting;
            notifyState(task);
            startNext();
        }
    }

    public synchronized void pauseTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Cancelling frees the slot first, so the startNext below can move on to the next Waiting
        // task.
        if (task == running) {
            cancelRunning();
        }
        task.state = DownloadState.Paused;
        notifyState(task);
        startNext();
    }

    public synchronized boolean deleteTask(DownloadTask task) {
        // A task not in the list, such as a finished one, gives false and nothing changes.
        if (task == null || !tasks.remove(task)) {
            return false;
        }
        if (task == running) {
            cancelRunning();
        }
        PlayerManager.getListMgr().removeMusic(UNFINISHED, task.music);
        notifyState(null);
        startNext();
        return true;
    }

    /** Deletes the files of these downloaded songs and takes them out of the finished downloads. */
    public void deleteMusic(List<Music> musics) {
        if (musics == null) {
            return;
        }
        for (Music m : musics) {
            FileUtils.deleteFile(m.filePath);
            DownloadCacheManager.removeBitrateInfo(m.rid);
        }
        PlayerManager.getListMgr().deleteMusics(FINISHED, musics);
    }

    /**
     * Clearing running makes the cancelled task's TaskDelegate ignore its later callbacks.
     */
    private void cancelRunning() {
        DownloadProxy proxy = MainService.getDownloadProxy();
        if (proxy != null && runningId >= 0) {
            proxy.cancelDownload(runningId);
        }
        running = null;
        runningId = -1;
    }

    private void startNext() {
        if (running != null) {
            return;
        }
        DownloadProxy proxy = MainService.getDownloadProxy();
        // Waiting tasks stay Waiting until a later call finds a proxy.
        if (proxy == null) {
            Logger2.warn("DownloadMgr", "no download proxy yet");
            return;
        }
        for (final DownloadTask task : tasks) {
            if (task.state == DownloadState.Waiting) {
                running = task;
                task.state = DownloadState.Preparing;
                notifyState(task);
                // No handler: the downloader reports on its own thread, in order, before it resets.
                runningId = proxy.startDownload(task.music, DownloadProxy.DownType.SONG, task.quality,
                        new TaskDelegate(task), null);
                return;
            }
        }
    }

    private final class TaskDelegate extends DownloadDelegate {
        private final DownloadTask task;

        TaskDelegate(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onDownloadStart(int id, int downType, String url, String path, int total, int downloaded,
                                    int bitrate, DataSrc src, long antiStealingTime, long connectTime) {
            synchronized (DownloadMgr.this) {
                if (task == running) {
                    task.state = DownloadState.Downloading;
                    notifyState(task);
                }
            }
        }

        @Override
        public void DownloadDelegate_Progress(int id, int downType, int total, int downloaded, float speed) {
            // A total of 0 or less is skipped, so the division below never has a zero divisor.
            if (task != running || total <= 0) {
                return;
            }
            // For example, 3 of 12 units gives a percent of 0.25.
            task.percent = downloaded / (float) total;
            task.speed = speed;
            notifyProgress(task);
        }

        @Override
        public void onDownloadFinish(int id, int downType, ErrorCode error, String path, int bitrate,
                                     ErrorExtraInfo info) {
            synchronized (DownloadMgr.this) {
                if (task != running) {
                    return;
                }
                // The slot is freed whatever the outcome, so the startNext below starts the next
                // Waiting task after a success or a failure.
                running = null;
                runningId = -1;
                if (error == ErrorCode.SUCCESS) {
                    task.state = DownloadState.Finished;
                    task.percent = 1f;
                    // On success the task leaves the list, and its song moves from the unfinished
                    // to the finished list with its file path and quality.
                    tasks.remove(task);
                    DownloadCacheManager.saveBitrateInfo(task.music.rid, bitrate, path);
                    PlayerManager.getListMgr().removeMusic(UNFINISHED, task.music);
                    Music done = task.music;
                    done.filePath = path;
                    done.downloadQuality = task.quality;
                    PlayerManager.getListMgr().addMusic(FINISHED, done);
                } else {
                    // A failed task stays in the list, where startTask can set it Waiting again.
                    task.state = DownloadState.Failed;
                    task.errorCode = error.ordinal();
                }
                Logger2.info("DownloadMgr", "finished " + task.music.name + ": " + error + " " + path);
                notifyState(task);
                startNext();
            }
        }
    }

    /**
     * code is 0 for an added task and -2 for a refused one, with msg giving the reason.
     */
    private void notifyAdded(final Music music, final int code, final String msg) {
        EventBus.getInstance().notifyObservers(EventKind.DOWNLOAD_TASK, new EventBus.TypedCallback<PlayListObserver>() {
            @Override
            public void call() {
                observer.onMusicPlayed(music, code, msg);
            }
        });
    }

    private void notifyState(final DownloadTask task) {
        EventBus.getInstance().notifyObservers(EventKind.DOWNLOAD_TASK, new EventBus.TypedCallback<PlayListObserver>() {
            @Override
            public void call() {
                observer.onPlayListChanged(task);
            }
        });
    }

    private void notifyProgress(final DownloadTask task) {
        EventBus.getInstance().notifyObservers(EventKind.DOWNLOAD_TASK, new EventBus.TypedCallback<PlayListObserver>() {
            @Override
            public void call() {
                observer.onListAdded(task);
            }
        });
    }
}
