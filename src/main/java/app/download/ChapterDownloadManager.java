/*
 * Queues chapter download records and runs at most one at a time through the download checker,
 * receiving its start, progress and finish callbacks as the download delegate. Records sit in two
 * maps keyed by chapter id, pending and completed, which init fills from the store it creates;
 * init must run first because every state change is written to that store. Each change is also
 * pushed asynchronously to chapter-download observers, and progress pushes are throttled. A finish
 * callback frees the slot, moves a successful record to completed and starts the next Waiting
 * record. A buffering play-state listener pauses every pending record or sets them Waiting again.
 */
package app.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.ThrottleManager;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;

import app.listener2.NoOpPlayerListener;
import logging.Logger2;
import app.observer.ChapterDownloadObserver;
import app.playstate.PlayState;
import app.playstate.PlayStateDispatcher;
import app.store.ChapterStore;
import app.store.DefaultChapterStore;
import app.task.ChapterRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterDownloadManager extends DownloadDelegate implements ChapterDownloadApi {
    /**
     * Finished records by chapter id; getTask looks only here.
     */
    private Map<Long, ChapterRecord> completedTasks = new HashMap<>();
    /**
     * Unfinished records by chapter id, including Paused and Failed ones; a record leaves only
     * when its download finishes successfully.
     */
    private Map<Long, ChapterRecord> pendingTasks = new HashMap<>();
    /**
     * Active download count, changed only under lock; startInnerTask refuses to start at 1 or
     * more, so it stays 0 or 1 in normal use.
     */
    private int downloadingCount = 0;
    /**
     * Record whose taskId the delegate callbacks are matched against; cleared when it is stopped
     * or finishes.
     */
    private ChapterRecord currentTask = null;
    private boolean paused = false;
    /**
     * Guards the check-and-start sequence in startInnerTask and the decrement, so two starts
     * cannot both see a count of 0.
     */
    private final Object lock = new Object();
    private NoOpPlayerListener networkListener = new NoOpPlayerListener() {

        @Override
        public void onStateChanged(boolean playing, boolean fromResume) {
            // Resuming passes isUserAction false, so it leaves the paused flag as it is.
            if (!playing) {
                ChapterDownloadManager.this.pauseAllTasks();
            } else {
                ChapterDownloadManager.this.startAllTasks(false);
            }
        }
    };
    private ChapterStore store;

    private void decreaseDownloadingCount() {
        synchronized (this.lock) {
            this.downloadingCount--;
            Logger2.logDebug("CTDownloadMgr", "[decreaseDownloadingCount] after downloadingCount--：" + this.downloadingCount);
        }
    }

    /**
     * Failed records keep their state, so pausing cannot hide a failure; the download is cancelled
     * only if this record is the running one.
     */
    private final void pauseTask(final ChapterRecord task) {
        if (task.state != DownloadState.Failed) {
            stopCaching(task);
            task.state = DownloadState.Paused;
            notifyTaskUpdated(task);
        }
    }

    /**
     * Both lists come from the store; a repeated chapter id keeps the last record, and a null or
     * empty list leaves its map untouched. The maps are not cleared first, so a second call
     * merges.
     */
    private void loadTasks() {
        List<ChapterRecord> chapterRecords = this.store.getFinishedTasks();
        if (chapterRecords != null && chapterRecords.size() > 0) {
            for (final ChapterRecord chapterRecord : chapterRecords) {
                this.completedTasks.put(Long.valueOf(chapterRecord.chapterId), chapterRecord);
            }
        }
        List<ChapterRecord> chapterRecords2 = this.store.getPendingTasks();
        if (chapterRecords2 != null && chapterRecords2.size() > 0) {
            for (final ChapterRecord chapterRecord2 : chapterRecords2) {
                this.pendingTasks.put(Long.valueOf(chapterRecord2.chapterId), chapterRecord2);
            }
        }
    }

    private void notifyProgressChanged(final ChapterRecord task) {
        // At most one pass per 500 ms under this key; a skipped call neither stores nor notifies,
        // so the stored progress can lag until the next update.
        if (!ThrottleManager.getInstance().isIntervalElapsed("KEY_PROGRESS_CHANGED_INTERVAL", 500L)) {
            Logger2.logWarning("CTDownloadMgr", "notifyProgressChanged too much");
            return;
        }
        boolean updated = this.store.updateTask(task);
        Logger2.logDebug("CTDownloadMgr", task.chapterId + "task updated " + updated);
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateChapterDownload, new PlayStateDispatcher.StateListener<ChapterDownloadObserver>() {

            @Override // app.playstate.PlayStateDispatcher.StateListener
            public void onNotify() {
                observer.onProgressChanged(task);
            }
        });
    }

    /**
     * Unthrottled counterpart of notifyProgressChanged, used for state changes that must not be
     * dropped.
     */
    private void notifyTaskUpdated(final ChapterRecord task) {
        boolean updated = this.store.updateTask(task);
        Logger2.logDebug("CTDownloadMgr", task.chapterId + "task updated " + updated);
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateChapterDownload, new PlayStateDispatcher.StateListener<ChapterDownloadObserver>() {

            @Override // app.playstate.PlayStateDispatcher.StateListener
            public void onNotify() {
                observer.onTaskUpdated(task);
            }
        });
    }

    /**
     * Example: with downloadingCount 1 the call returns and the record stays Waiting until
     * onDownloadFinish frees the slot and calls startNextTask.
     */
    private void startInnerTask(final ChapterRecord task) {
        synchronized (this.lock) {
            if (this.downloadingCount >= 1) {
                Logger2.logDebug("CTDownloadMgr", "[startInnerTask] 已有正在下载的任务，等待");
                return;
            }
            Logger2.logInfo("CTDownloadMgr", "向缓存模块发消息开始下载,当前章节：" + task.chapterId);
            Music music = new Music();
            music.setSourceType(5);
            music.rid = task.chapterId;
            music.albumId = task.albumId;
            music.fileTime = task.fileTime;
            music.albumName = task.albumName;
            music.lyricUrl = task.lyricUrl;
            // Passing this as delegate routes the start, progress and finish callbacks here; the
            // returned id is what they are matched by.
            task.taskId = DownloadChecker.forGroup(DownloadProxy.DownGroup.CHANGTING).startDownload(music, DownloadProxy.DownType.SONG, MusicQuality.FLUENT, this, null);
            this.currentTask = task;
            this.downloadingCount++;
            task.state = DownloadState.Downloading;
            notifyTaskUpdated(task);
        }
    }

    /**
     * Starts the first Waiting record in HashMap iteration order, which follows neither insertion
     * nor chapter order; does nothing if none is Waiting.
     */
    private void startNextTask() {
        Logger2.logInfo("CTDownloadMgr", "开始下一个下载任务");
        // This check is unlocked; startInnerTask repeats it under the lock.
        if (this.downloadingCount >= 1) {
            Logger2.logDebug("CTDownloadMgr", "已有正在下载的任务，等得");
            return;
        }
        for (ChapterRecord task : this.pendingTasks.values()) {
            if (task.state == DownloadState.Waiting) {
                startInnerTask(task);
                return;
            }
        }
    }

    /**
     * Cancels only when the record is the current one and still Downloading, then frees the slot;
     * the caller sets the new state afterwards.
     */
    private void stopCaching(ChapterRecord task) {
        ChapterRecord chapterRecord = this.currentTask;
        if (chapterRecord != null && task.taskId == chapterRecord.taskId && task.state == DownloadState.Downloading) {
            Logger2.logInfo("CTDownloadMgr", "向缓存模块发消息停止缓存,当前章节：" + task.chapterId);
            DownloadChecker.cancelDownload(task.taskId);
            decreaseDownloadingCount();
            this.currentTask = null;
        }
    }

    @Override // cn.zenrevik.mod.download.DownloadDelegate
    public void DownloadDelegate_Progress(int curTask, int downType, int totalLen, int current, float speed) {
        Logger2.logDebug("CTDownloadMgr", "downloadDelegate_Progress curTask " + curTask + " totalLen: " + totalLen + ", current: " + current);
        // Callbacks for other task ids are ignored.
        ChapterRecord chapterRecord = this.currentTask;
        if (chapterRecord != null && chapterRecord.taskId == curTask) {
            // Progress is a fraction from 0 to 1, e.g. current 2500 of totalLen 10000 gives 0.25;
            // a zero length keeps the previous value instead of dividing by zero.
            if (totalLen != 0) {
                chapterRecord.progress = (float) current / totalLen;
            }
            notifyProgressChanged(chapterRecord);
        }
    }

    @Override // cn.zenrevik.mod.download.DownloadDelegate
    public void onDownloadFinish(int curTask, int dataType, DownloadDelegate.ErrorCode errorCode, String savePath, int battery, ErrorExtraInfo errInfo) {
        Logger2.logDebug("CTDownloadMgr", "DownloadDelegate_Finish curTask " + curTask + " savePath: " + savePath);
        ChapterRecord chapterRecord = this.currentTask;
        if (chapterRecord != null && chapterRecord.taskId == curTask) {
            // The slot is freed first so that startNextTask at the end can start another record.
            decreaseDownloadingCount();
            this.currentTask.filePath = savePath;
            notifyProgressChanged(this.currentTask);
            if (errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
                this.currentTask.state = DownloadState.Finished;
                this.currentTask.progress = 1.0f;
                this.completedTasks.put(Long.valueOf(this.currentTask.chapterId), this.currentTask);
                this.pendingTasks.remove(Long.valueOf(this.currentTask.chapterId));
            } else {
                this.currentTask.state = DownloadState.Failed;
            }
            this.currentTask.errorCode = errorCode;
            notifyTaskUpdated(this.currentTask);
            // Cleared before startNextTask, which sets it again if a Waiting record exists.
            this.currentTask = null;
            startNextTask();
        }
    }

    @Override // cn.zenrevik.mod.download.DownloadDelegate
    public void onDownloadStart(int curTask, int downType, String tempUrl, String tempPath, int totalLen, int current, int bitrate, DownloadDelegate.DataSrc dataSrc, long antiStealingTime, long connectTime) {
        Logger2.logDebug("CTDownloadMgr", "DownloadDelegate_Start tempPath: " + tempPath);
        // Records the temporary path and total length from the start callback, then persists and
        // notifies.
        if (this.currentTask == null || this.currentTask.taskId != curTask) {
            return;
        }
        this.currentTask.filePath = tempPath;
        this.currentTask.totalLength = totalLen;
        notifyProgressChanged(this.currentTask);
        ChapterRecord chapterRecord = this.currentTask;
        if (chapterRecord != null && chapterRecord.taskId == curTask) {
            notifyTaskUpdated(this.currentTask);
        }
    }

    /**
     * Covers pending records only and always returns true.
     */
    public final boolean pauseAllTasks() {
        Logger2.logInfo("CTDownloadMgr", "下载：pauseAllTasks");
        for (ChapterRecord task : this.pendingTasks.values()) {
            pauseTask(task);
        }
        return true;
    }

    /**
     * Every pending record not Downloading, including Paused and Failed, becomes Waiting; e.g.
     * pending A Failed and B Paused both turn Waiting and one of them starts.
     */
    public final boolean startAllTasks(boolean isUserAction) {
        Logger2.logInfo("CTDownloadMgr", "下载：startAllTasks");
        if (isUserAction) {
            this.paused = false;
        }
        for (ChapterRecord task : this.pendingTasks.values()) {
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
                notifyTaskUpdated(task);
            }
        }
        startNextTask();
        return true;
    }

    @Override // app.download.ChapterDownloadApi
    public ChapterBean getChapter(ChapterRecord task) {
        if (containsTask(task)) {
            return this.store.getChapter(task.chapterId);
        }
        return null;
    }

    private boolean containsTask(ChapterRecord task) {
        return this.pendingTasks.containsKey(Long.valueOf(task.chapterId)) || this.completedTasks.containsKey(Long.valueOf(task.chapterId));
    }

    @Override // app.download.ChapterDownloadApi
    public ChapterRecord getTask(long chapterId) {
        return this.completedTasks.get(Long.valueOf(chapterId));
    }

    @Override // app.download.ChapterDownloadApi
    public List<ChapterBean> getChapters(long productId) {
        return this.store.getChapters(productId);
    }

    @Override // app.download.ChapterDownloadApi
    public final void init() {
        PlayStateDispatcher.getInstance().attach(PlayState.stateBuffering, this.networkListener);
        this.store = new DefaultChapterStore();
        loadTasks();
    }
}
