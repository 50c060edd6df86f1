/*
 * Drives one cache or download task at a time through a step machine: it looks for a finished
 * local copy, then a partial one, asks a request helper for a resolved URL, downloads over HTTP
 * with resume, moves the file to its final path and reports to the task's delegate. runSteps calls
 * the handler for currentStep and stores each returned step until a handler returns WAITING. That
 * parks the machine until an asynchronous callback (onAntiStealingFinished, onStart, onData,
 * onFinish, onFailed, onTimer) sets currentStep and calls runSteps again. The task, temp file,
 * HTTP session, sizes, speed samples and result details are instance state shared by all these
 * paths, and resetState clears them on the message handler's thread.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import antisteal.AntiStealingListener;
import antisteal.HiResRequest;
import antisteal.KaraRequest;
import antisteal.RequestHelper;
import antisteal.SignedSongRequest;
import antisteal.SongRequest;
import antisteal.SurroundRequest;
import antisteal.TryListenRequest;
import antisteal.VideoRequest;
import antistealmodel.AntiStealingResult;
import builder.TaskBuilder;
import cache.CacheTask;
import cache.DownloadStorage;
import cache.TaskBuilders;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.DownloadLimitChecker;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.checklocal.CacheConcurrencyStrategy;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;
import player.PlayerManager;
import downtype.DownTypeNames;

import events.EventBus;
import events.ThreadMessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import logging.Logger2;
import app.evbevik.EvbeVikGlobalInfo;
import app.musiccache.SongCacheHelper;
import app.misc.CopyrightInfo;
import app.network.HttpCallback;
import app.network.HttpCallbacks;
import app.network.HttpSessionWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.prefs.multiprocess.MultiProcessPrefs;
import app.log.ReportLogs;
import storage.StorageState;
import strategy.PathStrategies;
import strategy.PathStrategy;
import request.HttpTask;
import urls.UrlUtils;

/**
 * Acts as its own HTTP callback, request-helper listener and timer listener, so every network
 * event and timer tick for the task arrives on this one object; subclasses reach the step handlers
 * and hooks through the protected members.
 */
public class DownloadCore implements HttpCallback, AntiStealingListener, LoopTimer.TimerListener {
    private static final Log LOG = LogFactory.getLog(DownloadCore.class);
    /**
     * Static, so it is shared by every instance: onInvalidSid skips a report whose song id equals
     * the one reported last, whichever downloader reported it.
     */
    private static long lastInvalidSongId = 0L;
    /**
     * Bytes on disk for the current task, including any resumed part; realDownload sets it from
     * storage, onData overwrites it with each new size and resetState zeroes it.
     */
    protected int downloadedSize;
    private String resolvedPath;
    /**
     * Slot in speedWindow that notifyProgress writes next; it wraps from 4 back to 0.
     */
    private int speedIndex;
    private boolean stopping;
    /**
     * Milliseconds the request helper took; it is passed on in the start reports that follow.
     */
    private long antiStealingTime;
    /**
     * Time from startRequest to onStart, computed from requestStartTime and passed in the network
     * start report.
     */
    private long connectCostTime;
    private long requestStartTime;
    /**
     * Last step logged by processStep, so a step is logged once when it changes rather than on
     * every pass.
     */
    private Step lastStep;
    /**
     * Step to run on the next pass of runSteps; because WAITING is never stored, it keeps the step
     * that parked, which notifySuccess's deferred check relies on.
     */
    protected Step currentStep;
    protected CacheTask task;
    private HttpSessionWrapper httpRequest;
    /**
     * Kept so resetState can cancel a helper request still in flight.
     */
    private RequestHelper antiStealingRequest;
    /**
     * Storage handle for tempPath; onStart creates it when it is missing or absent on disk.
     */
    protected File tempFile;
    /**
     * HTTP retries used by the current task; onFailed allows one, start zeroes it, and onStart
     * reports start only while it is zero.
     */
    private int retryTimes;
    /**
     * Pending failure code; SUCCESS, set by resetState, means none recorded, and onFailed() turns
     * a leftover SUCCESS into OTHERS.
     */
    private DownloadDelegate.ErrorCode errorCode;
    /**
     * Latest HTTP result from any callback; the final report carries it when no details object was
     * built yet.
     */
    private HttpResult httpResult;
    /**
     * realDownload sets it to zero right before startRequest, which opens a new session only while
     * it is zero.
     */
    private long asyncStarted;
    protected int totalSize;
    /**
     * Log tag, prefixed with the downloader name in the constructor.
     */
    protected String logTag = "DownloadCore";
    /**
     * Readable name of the download type for log lines, set in start.
     */
    private String typeName = "playProcess";
    /**
     * Activity clock in epoch milliseconds; zero disarms the timeout, and a positive value makes
     * isTimeout compare it against the 6-second limit.
     */
    private long lastActiveTime = 0L;
    /**
     * Speed in kilobytes per second, computed by notifyProgress and read by checkTimeout and the
     * progress report.
     */
    private float speed = 0.0F;
    /**
     * Details for the final report; callbacks replace it with the latest result, and failWith
     * keeps whatever is current.
     */
    private ErrorExtraInfo extraInfo = null;
    /**
     * Last size seen by onData, used to drop repeated sizes.
     */
    private int lastUpdateSize = 0;
    /**
     * Ring of the last five downloadedSize samples, one per notifyProgress call; the oldest sample
     * is the base for the speed.
     */
    private int[] speedWindow = new int[5];
    private long spareTime = 0L;
    /**
     * Supplies the handler used for request callbacks, the timer start and resetState.
     */
    protected ThreadMessageHandler messageHandler;
    /**
     * Told when autoStop drops the task.
     */
    private TaskListener listener;
    private LoopTimer timer;

    /**
     * With a name the tag becomes name plus "_DownloadCore", e.g. "play" gives
     * "play_DownloadCore"; an empty or null name keeps "DownloadCore". The timer created here
     * calls back onTimer.
     */
    protected DownloadCore(ThreadMessageHandler messageHandler, TaskListener listener, String downloaderName) {
        this.messageHandler = messageHandler;
        this.listener = listener;
        if (!TextUtils.isEmpty(downloaderName)) {
            this.logTag = downloaderName + "_" + this.logTag;
        }
        this.timer = new LoopTimer(this);
    }

    /**
     * Deletes cached files of the task's song whose bitrate, read from each file path, differs
     * from the task's bitrate, so only the current bitrate stays on disk. SONG tasks, try-listen
     * tasks, tasks without a song and songs with no cached files are left untouched. Example: with
     * one file carrying the task's bitrate and one carrying another value, only the second is
     * deleted.
     */
    private void deleteOldFiles(CacheTask cacheTask) {
        List<String> oldFiles;
        if (cacheTask == null || cacheTask.music == null || cacheTask.downType == DownloadProxy.DownType.SONG || cacheTask.tryListen || (oldFiles = DownloadCacheManager.listCacheFiles(cacheTask.music.rid)) == null || oldFiles.isEmpty()) {
            return;
        }
        for (int i = 0; i < oldFiles.size(); i++) {
            String path = oldFiles.get(i);
            if (cacheTask.bitrate != DownloadCacheManager.readBitrateFromPath(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * FAILED handler. It refines the code first: an IO_ERROR while isLowSpace(16384) holds becomes
     * NOSPACE, and a code still at SUCCESS, meaning nothing was recorded, becomes OTHERS. The
     * finish report carries a null path and, when no details were stored, an ErrorExtraInfo built
     * from the task URL and the last HTTP result. It always returns WAITING; autoStop runs only
     * when the task has a delegate.
     */
    private Step onFailed() {
        if (this.errorCode == DownloadDelegate.ErrorCode.IO_ERROR && isLowSpace(16384)) {
            this.errorCode = DownloadDelegate.ErrorCode.NOSPACE;
        }
        if (this.errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
            this.errorCode = DownloadDelegate.ErrorCode.OTHERS;
        }
        // The task is captured in a local because the report may run later on the task's handler,
        // after resetState has cleared the field.
        final CacheTask cacheTask = this.task;
        if (cacheTask != null && cacheTask.delegate != null) {
            final DownloadDelegate.ErrorCode code = this.errorCode;
            if (this.extraInfo == null) {
                HttpResult httpResult = this.httpResult;
                // Logged only; the result is attached below whether or not it has a URL.
                if (httpResult != null && httpResult.url != null) {
                    Logger2.debug(this.logTag, "downFailed setHttpResult: " + httpResult.url + " t:" + cacheTask.url);
                }
                this.extraInfo = new ErrorExtraInfo();
                this.extraInfo.setUrl(cacheTask.url);
                this.extraInfo.setHttpResult(this.httpResult);
            }
            final ErrorExtraInfo errorExtraInfo = this.extraInfo;
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    try {
                        cacheTask.delegate.DownloadDelegate_Finish(cacheTask.taskId, cacheTask.downType.ordinal(), code.ordinal(), null, cacheTask.bitrate, errorExtraInfo);
                    } catch (Throwable e) {
                        Logger2.exception(DownloadCore.this.logTag, " m:downFailed ", e);
                    }
                }
            });
            // autoStop runs right away on this thread, even when the report itself is posted to
            // the task's handler.
            autoStop();
        }
        return Step.WAITING;
    }

    /**
     * DOWNFINISH handler, also called directly by the cache-hit paths to promote an existing file.
     * It asks the path strategy for finalPath, creates its parent directory and has the strategy
     * move the temp file there; a failed move records IO_ERROR and returns FAILED, otherwise it
     * returns NOTIFYSUCCESS.
     */
    private Step finishDownload() {
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.error(this.logTag, this.typeName + " -> downFinish -> task 为空");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        cacheTask.finalPath = cacheTask.pathStrategy.getFinalPath(cacheTask);
        String path = FileUtils.getParentPath(cacheTask.finalPath);
        if (!FileUtils.isFileExists(path)) {
            FileUtils.createDirs(path);
        }
        // The temp size is read for the log line only; the move below decides the outcome.
        long tempFileSize = FileUtils.getFileSize(cacheTask.tempPath);
        Logger2.debug(this.logTag, this.typeName + " -> downFinish ->  task： " + cacheTask + " totalSize: " + this.totalSize + " tempFileSize: " + tempFileSize);
        if (!cacheTask.pathStrategy.moveToFinal(cacheTask)) {
            Logger2.error(this.logTag, this.typeName + " -> downFinish -> IO_ERROR");
            failWith(DownloadDelegate.ErrorCode.IO_ERROR);
            return Step.FAILED;
        }
        return Step.NOTIFYSUCCESS;
    }

    /**
     * Decides whether a cached quality may be used. A song that exists and is free always passes;
     * otherwise the membership test below must pass, and a null song or null quality fails.
     * Example: a non-free song, a user with only the plain vip flag on a build without offline
     * support, cached quality DB: DB.ordinal() < DB.ordinal() is false, so no equity.
     */
    private boolean hasEquity(Music music, MusicQuality quality) {
        boolean isEquity = false;
        boolean hasEquity = true;
        if (quality != null && music != null) {
            // Membership flags come from the multi-process preferences, defaulting to false when
            // unset.
            boolean isVip = MultiProcessPrefs.getBoolValue("vip", "key_is_vip", false);
            boolean isCarVip = MultiProcessPrefs.getBoolValue("vip", "key_is_car_vip", false);
            boolean isSuperVip = MultiProcessPrefs.getBoolValue("vip", "key_is_super_vip", false);
            boolean isAutoLite = BuildConfig.isOfflineSupported();
            Logger2.debug(this.logTag, this.typeName + " -> hasEquity -> isVip :" + isVip + "  isCarVip:" + isCarVip + "  isSuperVip:" + isSuperVip + " isAutoLite:" + isAutoLite);
            // Super VIP allows any quality. Car VIP allows qualities ordered below DB. VIP allows
            // up to HIGHQUALITY inclusive on offline-supported builds, and below DB otherwise.
            // Anyone else depends on music.canDownloadQuality.
            if (isSuperVip || (isCarVip ? quality.ordinal() < MusicQuality.DB.ordinal()
                    : isVip
                    ? isAutoLite ? quality.ordinal() <= MusicQuality.HIGHQUALITY.ordinal()
                    : quality.ordinal() < MusicQuality.DB.ordinal() : music.canDownloadQuality(quality))) {
                isEquity = true;
            }
        }
        if (music == null || !music.isFree) {
            hasEquity = isEquity;
        }
        Logger2.debug(this.logTag, this.typeName + " -> hasEquity -> hasEquity :" + hasEquity);
        return hasEquity;
    }

    /**
     * True when free space is below what a write of length bytes needs: the reserved setting in
     * megabytes when positive, else 5 MB plus length. Example: no reserve and length 16384 give
     * 5,242,880 + 16,384 = 5,259,264 bytes; a reserve of 100 gives 104,857,600 bytes whatever the
     * length.
     */
    private boolean isLowSpace(int length) {
        StorageState.getInstance().refresh();
        int reservedMb = FileUtils.getReservedSpaceMb();
        int required = reservedMb > 0 ? reservedMb * 1024 * 1024 : 5242880 + length;
        // A missing root directory counts as low space, so every caller fails with NOSPACE.
        if (TextUtils.isEmpty(DirIdResolver.getDirectory(0))) {
            Logger2.warn(this.logTag, "rootPath is null");
            return true;
        }
        return FileUtils.getAvailableSpace() < required;
    }

    /**
     * True when the limit checker refuses the task, when the directory DirIdResolver returns for
     * id 2 is missing, or when that directory already holds at least the configured play-download
     * size; a limit of zero or less disables the size test, and an error while measuring counts as
     * within the limit.
     */
    private boolean isOutLimitSpace() {
        // The checker is a singleton, so the task is set on it right before asking.
        DownloadLimitChecker.getInstance().setTask(this.task);
        if (!DownloadLimitChecker.getInstance().isAllowed()) {
            return true;
        }
        String path = DirIdResolver.getDirectory(2);
        if (TextUtils.isEmpty(path)) {
            Logger2.warn(this.logTag, "rootPath is null");
            return true;
        }
        File file = new File(path);
        try {
            long musicSize = FileUtils.getFileSize(file);
            long limit = PlayerManager.getSettingsStore().getPlayDownSongSize();
            if (limit > 0L && musicSize >= limit) {
                return true;
            }
        } catch (Exception e) {
            Logger2.exception(this.logTag, " m:isOutLimitSpace ", e);
        }
        return false;
    }

    /**
     * Runs a delegate callback inline when the task has no handler, otherwise posts it to that
     * handler, so delegate calls arrive on the task's thread. Nothing runs while the app is
     * exiting, and a missing task records OTHERS instead.
     */
    private void notifyDelegate(final Runnable2 runnable) {
        if (App.isExiting()) {
            return;
        }
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "notifyDelegate tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        if (cacheTask.handler == null) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            EventBus.getInstance().subscribeTypedOnHandler(this.task.handler, new EventBus.Callback() {
                @Override
                public void call() {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Records one speed sample and reports progress. With calls every 500 ms the five-slot ring
     * spans 2.5 s, so the byte difference times 2/5 is bytes per second, and dividing by 1024
     * gives KB/s. Example: current 300,000 and oldest 50,000 give 250,000 × 2 / 5 / 1024 ≈ 97.7
     * KB/s.
     */
    private void notifyProgress() {
        CacheTask cacheTask = this.task;
        if (cacheTask != null && cacheTask.delegate != null) {
            int[] window = this.speedWindow;
            int index = this.speedIndex;
            int current = window[index] = this.downloadedSize;
            if ((this.speedIndex = index + 1) >= 5) {
                this.speedIndex = 0;
            }
            // A current size below the oldest sample, as after a fresh start, would give a
            // negative speed, so it is clamped to 0.
            if ((this.speed = (current - window[this.speedIndex]) * 2.0F / 5.0F / 1024.0F) < 0.0F) {
                this.speed = 0.0F;
            }
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    try {
                        // The task is read when the callback runs, not captured; if resetState has
                        // cleared it meanwhile, the call throws inside the try and is only logged.
                        CacheTask cacheTask2 = DownloadCore.this.task;
                        AIDLDownloadDelegate delegate = cacheTask2.delegate;
                        int taskId = cacheTask2.taskId;
                        int ordinal = cacheTask2.downType.ordinal();
                        DownloadCore core = DownloadCore.this;
                        delegate.DownloadDelegate_Progress(taskId, ordinal, core.totalSize, core.downloadedSize, core.speed);
                    } catch (Throwable e) {
                        Logger2.exception(DownloadCore.this.logTag, DownloadCore.this.typeName + " -> notifyDownloadProgress ", e);
                    }
                }
            });
        }
    }

    /**
     * Forwards an interim HTTP result from onStart or onStatus to the delegate without changing
     * the step.
     */
    private void notifyResult(HttpResult result) {
        final CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "downFinish notifyResult task 为空");
            return;
        }
        if (cacheTask.delegate != null) {
            final ErrorExtraInfo errorExtraInfo = new ErrorExtraInfo();
            errorExtraInfo.setHttpResult(result);
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    try {
                        cacheTask.delegate.DownloadDelegate_NotifyResult(cacheTask.taskId, errorExtraInfo);
                    } catch (Throwable e) {
                        Logger2.exception(DownloadCore.this.logTag, " m:notifyResult ", e);
                    }
                }
            });
        }
    }

    /**
     * Sends the start report at most once per task.
     */
    private void notifyStart(final int streamSize, final int currentSize, final int bitrate, final DownloadDelegate.DataSrc dataSrc, final long antiStealingCostTime, final long connectTime) {
        final CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "notifyStart tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        if (!cacheTask.startNotified && cacheTask.delegate != null) {
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    try {
                        AIDLDownloadDelegate delegate = cacheTask.delegate;
                        int taskId = cacheTask.taskId;
                        int ordinal = cacheTask.downType.ordinal();
                        delegate.DownloadDelegate_Start(taskId, ordinal, cacheTask.url, cacheTask.tempPath, streamSize, currentSize, bitrate, dataSrc.ordinal(), antiStealingCostTime, connectTime);
                    } catch (Throwable e) {
                        Logger2.exception(DownloadCore.this.logTag, " m:notifyStart ", e);
                    }
                }
            });
        }
        // Set even when there is no delegate, so any later call for this task reports nothing.
        cacheTask.startNotified = true;
    }

    /**
     * NOTIFYSUCCESS handler. It returns WAITING, so currentStep stays NOTIFYSUCCESS until the
     * posted report runs or resetState sets WAITING. Without a delegate nothing is reported and
     * autoStop is not called.
     */
    private Step notifySuccess() {
        final CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "downFinish notifySuccess task 为空");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (cacheTask.delegate != null) {
            if (this.extraInfo == null) {
                this.extraInfo = new ErrorExtraInfo();
                Logger2.debug(this.logTag, "notifySuccess setHttpResult: " + this.httpResult + " t: " + cacheTask.url);
                this.extraInfo.setHttpResult(this.httpResult);
                this.extraInfo.setUrl(cacheTask.url);
            }
            final ErrorExtraInfo errorExtraInfo = this.extraInfo;
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    DownloadCore core = DownloadCore.this;
                    // The callback may run later on the task handler. Success is reported only if
                    // the step is still NOTIFYSUCCESS when it runs, so a stop in between
                    // suppresses it; the core's own stop follows the report.
                    if (core.currentStep != Step.NOTIFYSUCCESS) {
                        Logger2.debug(core.logTag, " notifySuccess currentStep:" + DownloadCore.this.currentStep);
                        return;
                    }
                    try {
                        cacheTask.delegate.DownloadDelegate_Finish(cacheTask.taskId, cacheTask.downType.ordinal(), DownloadDelegate.ErrorCode.SUCCESS.ordinal(), cacheTask.finalPath, cacheTask.bitrate, errorExtraInfo);
                    } catch (Throwable e) {
                        Logger2.exception(DownloadCore.this.logTag, " m:notifySuccess ", e);
                    }
                    autoStop();
                }
            });
        }
        return Step.WAITING;
    }

    /**
     * Runs the handler for currentStep and returns the next step.
     */
    private Step processStep() {
        if (this.lastStep != this.currentStep) {
            Logger2.debug(this.logTag, this.typeName + " -> processStep: " + this.currentStep);
            this.lastStep = this.currentStep;
        }
        switch (this.currentStep) {
            case FIND_FINISHED_FILE:
                return findFinishedFile();
            case FIND_PART_FILE:
                return findPartFile();
            case ANTISTEALING:
                return antiStealing();
            case REALDOWNLOAD:
                return realDownload();
            case DOWNFINISH:
                return finishDownload();
            case NOTIFYSUCCESS:
                return notifySuccess();
            case FAILED:
                return onFailed();
            case AUTOSTOP:
                return autoStop();
            // DOWNPARTFINISH, WAITING and any unlisted step fall through to AUTOSTOP, so calling
            // runSteps while parked at WAITING removes the task.
            case DOWNPARTFINISH:
                Logger2.debug(this.logTag, "DOWNPARTFINISH");
                break;
            default:
                break;
        }
        return Step.AUTOSTOP;
    }

    /**
     * ANTISTEALING handler. It starts the request helper chosen by createDownloader with the song,
     * the type and quality ordinals and the base name of any existing temp file, then parks; the
     * outcome arrives in onAntiStealingFinished.
     */
    private Step antiStealing() {
        Logger2.debug("applog", "测试播放 antiStealing 请求防盗链地址");
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "antiStealing tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        String tempPath = cacheTask.tempPath;
        // A task with no temp path yet sends a null base name.
        String cacheBasename = tempPath != null ? DownloadCacheManager.getCacheBaseName(tempPath) : null;
        this.antiStealingRequest = createDownloader(cacheTask);
        RequestHelper.RequestParams params = new RequestHelper.RequestParams();
        params.music = cacheTask.music;
        params.downType = cacheTask.downType.ordinal();
        params.quality = cacheTask.quality.ordinal();
        params.baseName = cacheBasename;
        this.antiStealingRequest.start(params);
        return Step.WAITING;
    }

    /**
     * Tells the listener the task is gone, then queues resetState; the task field is cleared only
     * when that queued reset runs, so the listener still sees it in place.
     */
    private Step autoStop() {
        this.listener.onTaskRemoved(this.task);
        resetState();
        Logger2.debug(this.logTag, this.typeName + " -> autoStop");
        return Step.WAITING;
    }

    /**
     * Called on each timer tick after notifyProgress.
     */
    private void checkTimeout() {
        // While data keeps flowing and the clock is armed, the clock is pushed forward, so the
        // 6-second limit counts from the last tick with non-zero speed.
        if (this.speed > 0.0F && this.lastActiveTime > 0L) {
            this.lastActiveTime = System.currentTimeMillis();
        }
        // The timeout fires only while nothing has arrived or the speed is zero. Zeroing
        // lastActiveTime makes it fire once. The synthetic -1000 result goes through
        // onFailed, so a timeout can still use the single retry.
        if ((this.downloadedSize == 0 || this.speed == 0.0F) && isTimeout()) {
            this.lastActiveTime = 0L;
            HttpSessionWrapper httpSession = this.httpRequest;
            if (httpSession != null && !httpSession.isCanceled()) {
                this.httpRequest.cancel();
                if (this.httpResult == null) {
                    this.httpResult = new HttpResult();
                }
                HttpResult result = this.httpResult;
                result.statusCode = -1000;
                result.message = "请求数据超时";
                Logger2.debug(this.logTag, "请求数据超时: " + this.httpResult);
                onFailed(this.httpRequest.getSession(), this.httpResult);
            }
        }
    }

    /**
     * Picks the path strategy: the storage-type-5 builder's strategy when that builder exists and
     * returns one, else the default for the download type.
     */
    protected PathStrategy createStrategy(@NonNull CacheTask cacheTask) {
        TaskBuilder cacheTaskBuilder;
        PathStrategy strategy;
        if (cacheTask.getStorageType() == 5 && (cacheTaskBuilder = TaskBuilders.get(5)) != null) {
            strategy = cacheTaskBuilder.createStrategy(cacheTask);
        } else {
            strategy = null;
        }
        if (strategy == null) {
            return PathStrategies.forType(cacheTask.downType);
        }
        return strategy;
    }

    /**
     * FIND_FINISHED_FILE handler, which tries to finish without the network. It tries in order a
     * storage-type-5 builder file, a downloaded song under the DOWNLOAD_FIRST preference, and a
     * cache entry for the type and quality; a hit is promoted by finishDownload and reported as a
     * LOCAL_FULL start of full size. A miss goes on to FIND_PART_FILE; a general cache hit that is
     * empty or cannot be moved goes to FAILED.
     */
    protected Step findFinishedFile() {
        Logger2.error(this.logTag, this.typeName + " -> play -> step findFinishedFile");
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.error(this.logTag, this.typeName + " -> play -> findFinishedFile tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        // A task with a preset downloadUrl skips every cache lookup.
        if (!TextUtils.isEmpty(cacheTask.music.downloadUrl)) {
            return Step.FIND_PART_FILE;
        }
        if (this.task.getStorageType() == 5) {
            TaskBuilder cacheTaskBuilder = TaskBuilders.get(5);
            if (cacheTaskBuilder != null && cacheTaskBuilder.hasFinishedFile(cacheTask)) {
                // A builder hit whose move fails falls back to FIND_PART_FILE instead of failing.
                if (finishDownload() == Step.NOTIFYSUCCESS) {
                    int streamSize = (int) FileUtils.getFileSize(cacheTask.tempPath);
                    this.totalSize = streamSize;
                    notifyStart(streamSize, streamSize, cacheTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0L, 0L);
                    Logger2.debug(this.logTag, "NOTIFYSUCCESS");
                    return Step.NOTIFYSUCCESS;
                }
                return Step.FIND_PART_FILE;
            }
        }
        MusicQuality tryQuality = cacheTask.quality;
        // The quality-preference setting; storage type 5 uses the global default instead.
        int cacheFirst = PlayerManager.getSettingsStore().getDownloadFirstQuality();
        if (cacheTask.getStorageType() == 5) {
            cacheFirst = EvbeVikGlobalInfo.getDefaultConcurrency();
        }
        if (cacheTask.downType == DownloadProxy.DownType.PLAY) {
            // Under DOWNLOAD_FIRST a play task first reuses a downloaded copy of the song if the
            // user has equity for its quality; an empty file or failed move here falls through to
            // the normal cache lookup.
            if (cacheFirst == CacheConcurrencyStrategy.DOWNLOAD_FIRST.ordinal()) {
                DownloadCacheManager.DownloadSongInfo songInfo = DownloadCacheManager.getDownloadSong(cacheTask.music.rid, 24);
                if (songInfo != null) {
                    MusicQuality quality = QualityUtils2.getQualityByIndex(songInfo.bitrate);
                    if (hasEquity(cacheTask.music, quality)) {
                        cacheTask.tempPath = songInfo.path;
                        cacheTask.bitrate = songInfo.bitrate;
                        cacheTask.format = DownloadCacheManager.getBaseName(cacheTask.tempPath);
                        int fileSize = (int) FileUtils.getFileSize(cacheTask.tempPath);
                        this.totalSize = fileSize;
                        if (fileSize > 0 && finishDownload() == Step.NOTIFYSUCCESS) {
                            // tempPath is pointed at the promoted file, which is the path the
                            // start report carries.
                            cacheTask.tempPath = cacheTask.finalPath;
                            int size = this.totalSize;
                            notifyStart(size, size, cacheTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0L, 0L);
                            Logger2.debug(this.logTag, this.typeName + " -> play -> findFinishedFile NOTIFYSUCCESS 下载 优先 tempTask.tempPath" + cacheTask.tempPath);
                            return Step.NOTIFYSUCCESS;
                        }
                    }
                }
            } else if (cacheFirst == CacheConcurrencyStrategy.LOCAL_FIRST.ordinal()) {
                // LOCAL_FIRST looks the cache up at FLUENT instead of the requested quality.
                tryQuality = MusicQuality.FLUENT;
            }
        }
        // Try-listen files are looked for only when the song's play type is not 1; play type 1
        // searches full files even for try-listen tasks.
        boolean isTry = cacheTask.tryListen && cacheTask.music.getMusicPlayType() != 1;
        DownloadCacheManager.DownloadSongInfo songInfo2 = DownloadCacheManager.getCacheSong(cacheTask.downType, isTry, tryQuality, cacheTask.music.rid);
        // Offline play with no cache entry falls back to DownloadCacheManager.buildAacSongInfo for
        // the song.
        if (songInfo2 == null && cacheTask.downType == DownloadProxy.DownType.PLAY && !NetworkStateUtil.isNetworkAvailable()) {
            songInfo2 = DownloadCacheManager.buildAacSongInfo(cacheTask.music);
        }
        boolean hasFinishedFile;
        if (songInfo2 != null) {
            // A try-listen hit also needs a play-cache record with a non-zero try range, which is
            // copied into the task's song; a range of 0 to 0 rejects the hit.
            if (isTry) {
                Music cacheMusic = DownloadCacheManager.getPlayCacheFile(cacheTask.music.rid);
                if (cacheMusic == null) {
                    hasFinishedFile = false;
                } else {
                    Logger2.debug(this.logTag, this.typeName + " -> play findFinishedFile TRY == " + songInfo2.path);
                    int tryEnd = cacheMusic.tryEnd;
                    int tryStart = cacheMusic.tryStart;
                    if (tryStart == 0 && tryEnd == 0) {
                        Logger2.info(this.logTag, "in playcache but trystart and tryend is 0");
                        hasFinishedFile = false;
                    } else {
                        Music music = this.task.music;
                        music.tryEnd = tryEnd;
                        music.tryStart = tryStart;
                        hasFinishedFile = true;
                    }
                }
            } else {
                DownloadProxy.DownType downType = cacheTask.downType;
                if (downType == DownloadProxy.DownType.PLAY) {
                    // Play types 2 and 3 count as kara here, and the file must be BCMS exactly
                    // when the song is kara: a BCMS file for a non-kara song, or a non-BCMS file
                    // for a kara song, is rejected. Under USER_FIRST the cached quality must also
                    // equal the requested one, and equity must hold. Example: requested
                    // HIGHQUALITY, cached FLUENT, USER_FIRST gives a rejection.
                    boolean isKara = cacheTask.music.getMusicPlayType() == 3 || cacheTask.music.getMusicPlayType() == 2;
                    MusicQuality quality2 = QualityUtils2.getQualityByIndex(songInfo2.bitrate);
                    boolean qualityChanged = (quality2 == MusicQuality.BCMS) != isKara;
                    boolean autoPlayConcurrencyChanged = cacheFirst == CacheConcurrencyStrategy.USER_FIRST.ordinal() && quality2 != null
                            && cacheTask.quality.ordinal() != quality2.ordinal();
                    hasFinishedFile = !qualityChanged && !autoPlayConcurrencyChanged && hasEquity(cacheTask.music, quality2);
                    Logger2.debug(this.logTag, this.typeName + " -> play findFinishedFile play == " + songInfo2.path + "  " + (quality2 == null ? "空" : quality2) + ",playKara:" + isKara);
                } else if (downType != DownloadProxy.DownType.SONG) {
                    hasFinishedFile = false;
                } else {
                    // A SONG task reuses only an exact quality match; an unknown cached quality
                    // rejects it.
                    MusicQuality requestMusicQuality = QualityUtils2.getQualityByIndex(songInfo2.bitrate);
                    if (requestMusicQuality == null || cacheTask.quality.ordinal() != requestMusicQuality.ordinal()) {
                        Logger2.debug(this.logTag, this.typeName + " -> play findFinishedFile 下载，存在缓存 音质不同 重新下载 ");
                        hasFinishedFile = false;
                    } else {
                        Logger2.debug(this.logTag, this.typeName + " -> play findFinishedFile song == " + songInfo2.path);
                        hasFinishedFile = true;
                    }
                }
            }
        } else {
            Logger2.debug(this.logTag, this.typeName + " -> play findFinishedFile 没有找到缓存");
            hasFinishedFile = false;
        }
        if (hasFinishedFile) {
            cacheTask.tempPath = songInfo2.path;
            cacheTask.bitrate = songInfo2.bitrate;
            cacheTask.format = DownloadCacheManager.getBaseName(cacheTask.tempPath);
            int fileSize = (int) FileUtils.getFileSize(cacheTask.tempPath);
            this.totalSize = fileSize;
            // An empty file or a failed move ends the task as FAILED instead of downloading again.
            if (fileSize > 0 && finishDownload() != Step.FAILED) {
                cacheTask.tempPath = cacheTask.finalPath;
                int size = this.totalSize;
                notifyStart(size, size, cacheTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0L, 0L);
                return Step.NOTIFYSUCCESS;
            }
            Logger2.error(this.logTag, StringUtils.formatString(this.typeName + " -> play findFinishedFile task totalSize:%s Step:%s", this.totalSize, this.currentStep));
            return Step.FAILED;
        }
        return Step.FIND_PART_FILE;
    }

    /**
     * FIND_PART_FILE handler, which picks the temp file a download will resume into and then moves
     * on to ANTISTEALING unless a check fails. No network gives NO_NET and
     * NetworkStateUtil.isWifiOnly gives ONLYWIFI, both as FAILED. A preset downloadUrl or a
     * storage-type-5 builder settles the path without a cache search.
     */
    protected Step findPartFile() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            Logger2.error(this.logTag, this.typeName + " -> findPartFile -> NO_NET");
            failWith(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        if (NetworkStateUtil.isWifiOnly()) {
            Logger2.error(this.logTag, this.typeName + " -> findPartFile -> ONLYWIFI");
            failWith(DownloadDelegate.ErrorCode.ONLYWIFI);
            return Step.FAILED;
        }
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, this.typeName + " -> findPartFile -> findPartFile tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (!TextUtils.isEmpty(cacheTask.music.downloadUrl)) {
            return Step.ANTISTEALING;
        }
        if (cacheTask.getStorageType() == 5) {
            TaskBuilder cacheTaskBuilder = TaskBuilders.get(5);
            if (cacheTaskBuilder != null) {
                cacheTaskBuilder.preparePartFile(cacheTask);
                // If the builder left no temp path, the strategy's default is used.
                if (TextUtils.isEmpty(cacheTask.tempPath)) {
                    cacheTask.tempPath = cacheTask.pathStrategy.getTempPath(cacheTask);
                }
                return Step.ANTISTEALING;
            }
        }
        // When the cache holds a partial file for this type, quality and song that differs from
        // the task's current temp path, the two files compete.
        String tempPath = DownloadCacheManager.findCacheFilePath(cacheTask.downType, cacheTask.tryListen, cacheTask.quality, cacheTask.music.rid);
        if (TextUtils.isEmpty(tempPath)) {
            tempPath = cacheTask.tempPath;
        } else if (!TextUtils.isEmpty(cacheTask.tempPath) && !cacheTask.tempPath.equals(tempPath)) {
            long tempSize = FileUtils.getFileSize(cacheTask.tempPath);
            Logger2.debug(this.logTag, this.typeName + " -> findPartFile -> findPartFile tempSize :" + tempSize);
            if (tempSize != 0L) {
                long patchSize = FileUtils.getFileSize(tempPath);
                DownloadStorage storage = DownloadStorage.INSTANCE;
                File tmpFile = storage.getFile(cacheTask.getStorageType(), cacheTask.tempPath);
                int tmpSize = storage.getDownloadedSize(cacheTask.getStorageType(), tmpFile);
                File tmpPatchFile = storage.getFile(cacheTask.getStorageType(), tempPath);
                // keep the file that is further along relative to its own size
                if ((float) tmpSize / tempSize > (float) storage.getDownloadedSize(cacheTask.getStorageType(), tmpPatchFile) / patchSize) {
                    tempPath = cacheTask.tempPath;
                } else {
                    cacheTask.antiStealingResult = null;
                }
            } else {
                // An empty current temp file always loses to the cached one, and the stored helper
                // result is cleared with it.
                cacheTask.antiStealingResult = null;
            }
        }
        cacheTask.tempPath = tempPath;
        // Format and bitrate are read back from the chosen path.
        if (!TextUtils.isEmpty(tempPath)) {
            cacheTask.format = DownloadCacheManager.getBaseName(cacheTask.tempPath);
            cacheTask.bitrate = DownloadCacheManager.readBitrateFromPath(cacheTask.tempPath);
        } else if (this.task.getStorageType() == 5 && !EvbeVikGlobalInfo.isLegacyProject()) {
            String oldPath = SongCacheHelper.findDatFile(this.task.getOwnerKey(), this.task.getItemKey(), this.task.format);
            if (!TextUtils.isEmpty(oldPath)) {
                Logger2.debug(this.logTag, "playProcess -> findPartFile -> find [old changting ]filePath: " + oldPath);
                this.task.tempPath = oldPath;
            }
        }
        return Step.ANTISTEALING;
    }

    /**
     * Chooses the request helper for the task's type; each gets this object as listener and the
     * message handler's handler. SONG uses the signed request only for signed songs that are
     * downloaded from the cloud. Unlisted types, and a null task, give null.
     */
    protected RequestHelper createDownloader(CacheTask cacheTask) {
        RequestHelper requestHelper = null;
        if (cacheTask == null) {
            return null;
        }
        switch (cacheTask.downType) {
            case SONG:
                requestHelper = cacheTask.music.hasSign() && cacheTask.music.isDownloadFromCloud()
                        ? new SignedSongRequest(this, this.messageHandler.getHandler())
                        : new SongRequest(this, this.messageHandler.getHandler());
                break;
            case PLAY:
            case PREFETCH:
                // PLAY and PREFETCH check in order: play type 2 or 3 gives KaraRequest, a signed
                // song with play type 1 gives SignedSongRequest, a try-listen task gives
                // TryListenRequest, anything else SongRequest.
                boolean isKara = cacheTask.music.getMusicPlayType() == 3 || cacheTask.music.getMusicPlayType() == 2;
                requestHelper = isKara ? new KaraRequest(this, this.messageHandler.getHandler())
                        : cacheTask.music.hasSign() && cacheTask.music.getMusicPlayType() == 1 ? new SignedSongRequest(this, this.messageHandler.getHandler())
                        : cacheTask.tryListen ? new TryListenRequest(this, this.messageHandler.getHandler())
                        : new SongRequest(this, this.messageHandler.getHandler());
                break;
            case TYPE_2496:
                requestHelper = new HiResRequest(this, this.messageHandler.getHandler());
                break;
            case TYPE_51VOICE:
                requestHelper = new SurroundRequest(this, this.messageHandler.getHandler());
                break;
            case DOWNMV:
            case VIDEO:
                requestHelper = new VideoRequest(this, this.messageHandler.getHandler());
                break;
            default:
                break;
        }
        return requestHelper;
    }

    /**
     * Maps the task to the command word sent with the HTTP request. Storage type 5 has its own
     * words for PLAY, PREFETCH and SONG; other types there, and unlisted types elsewhere, get
     * OTHER. Example: a storage-type-5 PLAY task gets CDN_PLAY_TS, a plain PLAY task CDN_PLAY.
     */
    protected CommandWord getCommandWord(@NonNull CacheTask task) {
        CommandWord cmdType = CommandWord.OTHER;
        if (task.getStorageType() == 5) {
            if (task.downType == DownloadProxy.DownType.PLAY) {
                cmdType = CommandWord.CDN_PLAY_TS;
            } else if (task.downType == DownloadProxy.DownType.PREFETCH) {
                cmdType = CommandWord.CDN_PREFETCH_TS;
            } else if (task.downType == DownloadProxy.DownType.SONG) {
                cmdType = CommandWord.CDN_DOWNLOAD_TS;
            }
        } else if (task.downType == DownloadProxy.DownType.PLAY) {
            cmdType = CommandWord.CDN_PLAY;
        } else if (task.downType == DownloadProxy.DownType.PREFETCH) {
            cmdType = CommandWord.CDN_PREFETCH;
        } else if (task.downType == DownloadProxy.DownType.SONG) {
            cmdType = CommandWord.CDN_DOWN;
        } else if (task.downType == DownloadProxy.DownType.TYPE_2496) {
            cmdType = CommandWord.CDN_2496;
        } else if (task.downType == DownloadProxy.DownType.TYPE_51VOICE) {
            cmdType = CommandWord.CDN_51;
        }
        return cmdType;
    }

    /**
     * True once the armed clock is more than 6000 ms old; a zero clock never times out.
     */
    protected boolean isTimeout() {
        if (this.lastActiveTime > 0L && System.currentTimeMillis() - this.lastActiveTime > 6000L) {
            Logger2.debug(this.logTag, "超过6s下载速度为0");
            return true;
        }
        return false;
    }

    /**
     * Each returned step is stored and run in turn, so one call may pass through several steps,
     * e.g. FIND_FINISHED_FILE, FIND_PART_FILE, ANTISTEALING. WAITING is never stored, which leaves
     * currentStep on the step that parked.
     */
    protected void runSteps() {
        while (true) {
            Step step = processStep();
            if (step == Step.WAITING) {
                return;
            }
            this.currentStep = step;
        }
    }

    /**
     * REALDOWNLOAD handler. It takes the resume point from storage, jumps to DOWNFINISH when the
     * temp file is already complete, requires isLowSpace(1 MB) to be false and starts the request.
     * Example: 3,000,000 of 3,000,000 bytes go to DOWNFINISH with no request; 1,200,000 of
     * 3,000,000 request from offset 1,200,000.
     */
    protected Step realDownload() {
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.error(this.logTag, this.typeName + " -> realDownload tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            Logger2.error(this.logTag, this.typeName + " -> realDownload NO_NET");
            failWith(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        int continuePos = 0;
        String path = cacheTask.tempPath;
        if (!TextUtils.isEmpty(path)) {
            // A new temp path replaces the previous storage handle; with no path the previous
            // handle is kept.
            this.tempFile = DownloadStorage.INSTANCE.getFile(cacheTask.getStorageType(), path);
        }
        File file = this.tempFile;
        if (file != null) {
            continuePos = DownloadStorage.INSTANCE.getDownloadedSize(cacheTask.getStorageType(), file);
            int total = this.totalSize = DownloadStorage.INSTANCE.getTotalSize(cacheTask.getStorageType(), path);
            this.downloadedSize = continuePos;
            // A zero-byte file never counts as complete, even when the stored total is also zero.
            if (continuePos > 0 && continuePos == total) {
                Logger2.debug(this.logTag, this.typeName + " -> realDownload -> DOWNFINISH");
                return Step.DOWNFINISH;
            }
        }
        Logger2.debug(this.logTag, this.typeName + " -> realDownload -> continuePos: " + continuePos);
        String dir = FileUtils.getParentPath(path);
        if (!FileUtils.isFileExists(dir)) {
            FileUtils.createDirs(dir);
        }
        if (isLowSpace(1048576)) {
            failWith(DownloadDelegate.ErrorCode.NOSPACE);
            Logger2.error(this.logTag, this.typeName + " -> realDownload -> NOSPACE");
            return Step.FAILED;
        }
        Logger2.debug(this.logTag, "realDownload 008 retryTimes:" + Integer.toString(this.retryTimes));
        // Zeroing asyncStarted lets startRequest open a new session, and clearing httpResult keeps
        // a result from an earlier attempt out of this attempt's reports.
        this.asyncStarted = 0L;
        this.httpResult = null;
        return startRequest(continuePos);
    }

    /**
     * Reports a CDN_REQUEST event for any type but FILE, with song id 0 when the task has no song.
     */
    protected void reportCdnRequest(HttpResult result) {
        CacheTask cacheTask = this.task;
        if (cacheTask != null && cacheTask.downType != DownloadProxy.DownType.FILE) {
            ReportLogs.ReportEvent report = new ReportLogs.ReportEvent("CDN_REQUEST").withResult(result).withType(this.task.downType.name()).withDetail(result.detail);
            Music music = this.task.music;
            ReportLogs.report(report.withRid(music != null ? music.rid : 0L));
        }
    }

    /**
     * Records the code and details that onFailed() reports later; it does not change the step.
     */
    protected void setDownFailed(DownloadDelegate.ErrorCode err, ErrorExtraInfo extraInfo) {
        this.errorCode = err;
        this.extraInfo = extraInfo;
        Logger2.warn(this.logTag, this.typeName + " -> down failed,err=" + err + " extraInfo: " + extraInfo);
    }

    /**
     * Reports an invalid session id to the delegate once per song: a repeat for the song id
     * reported last, from any instance, is skipped. A task without a song is never skipped and
     * leaves the stored id unchanged. The engine type comes from the result, or 0 without one.
     */
    @Override
    public void onInvalidSid(final InvalidSidType invalidSidType, final AntiStealingResult antiStealingResult, boolean resendEngine) {
        CacheTask cacheTask = this.task;
        if (cacheTask != null && cacheTask.delegate != null) {
            Music music = cacheTask.music;
            if (music != null && music.rid == lastInvalidSongId) {
                return;
            }
            lastInvalidSongId = music != null ? music.rid : lastInvalidSongId;
            notifyDelegate(new Runnable2() {
                @Override
                public void run() {
                    int engineType = 0;
                    try {
                        AntiStealingResult result = antiStealingResult;
                        int type = result != null ? result.engineType : engineType;
                        DownloadCore.this.task.delegate.AntiStealing_InvalidSid(invalidSidType.ordinal(), type);
                    } catch (Throwable e) {
                        Logger2.stackTrace(DownloadCore.this.logTag, e);
                    }
                }
            });
        }
    }

    /**
     * Entry point for a task. The task is stored before the null check, so start(null) clears it
     * and returns. Checks run in order: SONG over the space limit gives LIMIT_SPACE, a mainline
     * build without a mounted SD card gives NO_SDCARD, a song starts at FIND_FINISHED_FILE, and a
     * bare URL goes to REALDOWNLOAD at the strategy's temp path.
     */
    protected void start(CacheTask cacheTask) {
        this.task = cacheTask;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, this.typeName + " -> start ->  null return");
            return;
        }
        this.typeName = DownTypeNames.INSTANCE.describe(cacheTask.downType);
        try {
            cacheTask.running = true;
            if (cacheTask.pathStrategy == null) {
                cacheTask.pathStrategy = createStrategy(cacheTask);
            }
            if (cacheTask.downType == DownloadProxy.DownType.SONG && isOutLimitSpace()) {
                failWith(DownloadDelegate.ErrorCode.LIMIT_SPACE);
                this.currentStep = Step.FAILED;
            } else if (BuildConfig.isMainlineBuild() && !SdCardUtils.isSdCardMounted()) {
                failWith(DownloadDelegate.ErrorCode.NO_SDCARD);
                this.currentStep = Step.FAILED;
            } else if (cacheTask.music != null) {
                this.currentStep = Step.FIND_FINISHED_FILE;
            } else if (cacheTask.url != null) {
                if (TextUtils.isEmpty(cacheTask.tempPath)) {
                    cacheTask.tempPath = cacheTask.pathStrategy.getTempPath(cacheTask);
                }
                this.currentStep = Step.REALDOWNLOAD;
            }
            // Each task starts with its single retry available.
            this.retryTimes = 0;
        } catch (Throwable thr) {
            Logger2.error(this.logTag, this.typeName + " -> start ->  e:" + thr.getMessage());
        }
        // The steps run even after a caught error, from whatever currentStep then holds.
        runSteps();
    }

    /**
     * Download completed. The first bytes are checked first; content that fails checkData deletes
     * the temp file and takes the failure path, where the single retry may apply. Otherwise the
     * result is kept for the final report, the request and clock are cleared so the timer can no
     * longer time out, a CDN event is reported and the steps continue from DOWNFINISH.
     */
    @Override
    public void onFinish(HttpTask httpTask, HttpResult result) {
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, this.typeName + " -> IHttpNotifyFinish tempTask==null");
            return;
        }
        Logger2.debug(this.logTag, this.typeName + " -> downFinish taskId:" + cacheTask.taskId + ",ip " + CopyrightInfo.clientIp + " local ip: " + CopyrightInfo.getLocalIp() + " type:" + NetworkStateUtil.getNetworkType() + " statuscode: " + result.statusCode + " url302:" + result.url302 + " url: " + result.url);
        if (!checkData()) {
            FileUtils.deleteFile(cacheTask.tempPath);
            Logger2.error(this.logTag, this.typeName + " ->IHttpNotifyFinish checkData fail");
            onFailed(httpTask, result);
        } else {
            setHttpResult(result);
            this.extraInfo = new ErrorExtraInfo();
            Logger2.debug(this.logTag, this.typeName + " ->IHttpNotifyFinish setHttpResult: " + this.httpResult);
            this.extraInfo.setHttpResult(result);
            this.httpRequest = null;
            this.lastActiveTime = 0L;
            this.currentStep = Step.DOWNFINISH;
            ReportLogs.ReportEvent report = new ReportLogs.ReportEvent("CDN_REQUEST").withResult(result).withType(this.task.downType.name()).withDetail(result.detail);
            Music music = this.task.music;
            ReportLogs.report(report.withRid(music != null ? music.rid : 0L));
            runSteps();
        }
    }

    /**
     * Arms the clock now and starts a 500 ms timer on the message handler's thread; each tick runs
     * onTimer.
     */
    protected void startTimer() {
        this.lastActiveTime = System.currentTimeMillis();
        EventBus.getInstance().subscribeTypedOnHandler(this.messageHandler.getHandler(), new EventBus.Callback() {
            @Override
            public void call() {
                DownloadCore.this.timer.start(500);
            }
        });
    }

    /**
     * Callback from the request helper. On success it stores the URL, format, bitrate and try
     * range on the task, passes info.eKey to EKeyUtil.saveEKey, then looks for a local file again
     * using the server's bitrate, much as findFinishedFile does. A usable file finishes through
     * NOTIFYSUCCESS; otherwise the task gets a fresh temp path and goes to REALDOWNLOAD. On
     * failure the result flags pick the error code and the task goes to FAILED.
     */
    @Override
    public void onAntiStealingFinished(RequestHelper helper, boolean success, String infoStr, AntiStealingResult info, long costTime) {
        this.antiStealingTime = costTime;
        CacheTask tempTask = this.task;
        if (tempTask == null) {
            Logger2.debug(this.logTag, this.typeName + " -> onAntiStealingFinished tempTask==null");
            return;
        }
        Logger2.debug(this.logTag, this.typeName + " -> onAntiStealingFinished taskId:" + tempTask.taskId + ", success:" + success + ", message:" + infoStr);
        HttpResult baseResult = helper.getResult();
        if (baseResult != null) {
            this.extraInfo = new ErrorExtraInfo();
            Logger2.debug(this.logTag, this.typeName + " -> onAntiStealingFinished taskId:" + tempTask.taskId + ",setHttpResult: " + helper.getResult() + " ,message:" + infoStr);
            // The helper's message replaces the result's own before it becomes the current result
            // and details.
            baseResult.message = infoStr;
            this.extraInfo.setHttpResult(baseResult);
            setHttpResult(baseResult);
        }
        if (success) {
            Logger2.debug(this.logTag, this.typeName + " ->  请求防盗链成功 taskId:" + tempTask.taskId + ",Success: " + info.url + " antiStealingTime:" + this.antiStealingTime);
            tempTask.antiStealingResult = info;
            tempTask.url = UrlUtils.normalize(info.url);
            tempTask.format = info.format;
            tempTask.bitrate = info.bitrate;
            boolean isPlayModeOne = tempTask.music.getMusicPlayType() == 1;
            tempTask.music.tryStart = info.getTryStart();
            tempTask.music.tryEnd = info.getTryEnd();
            tempTask.music.tryStartPos = info.getTryStartPos();
            tempTask.music.tryEndPos = info.getTryEndPos();
            EKeyUtil.saveEKey(info.eKey, tempTask.music.rid, tempTask.bitrate, tempTask.format, this.typeName);
            MusicQuality quality = tempTask.quality;
            // Source type 5 on a legacy project skips every cache check and downloads straight to
            // the strategy's temp path.
            if (tempTask.music.getSourceType() == 5 && EvbeVikGlobalInfo.isLegacyProject()) {
                tempTask.tempPath = tempTask.pathStrategy.getTempPath(tempTask);
                this.currentStep = Step.REALDOWNLOAD;
                runSteps();
                return;
            }
            // Same preference rules as in findFinishedFile: storage type 5 uses the global
            // default, DOWNLOAD_FIRST tries a downloaded copy and LOCAL_FIRST searches at FLUENT.
            int cacheFirst = PlayerManager.getSettingsStore().getDownloadFirstQuality();
            if (tempTask.getStorageType() == 5) {
                cacheFirst = EvbeVikGlobalInfo.getDefaultConcurrency();
            }
            if (tempTask.downType == DownloadProxy.DownType.PLAY) {
                if (cacheFirst == CacheConcurrencyStrategy.DOWNLOAD_FIRST.ordinal()) {
                    DownloadCacheManager.DownloadSongInfo songInfo2 = DownloadCacheManager.getDownloadSong(tempTask.music.rid, 24);
                    if (songInfo2 != null) {
                        MusicQuality quality2 = QualityUtils2.getQualityByIndex(songInfo2.bitrate);
                        if (hasEquity(tempTask.music, quality2)) {
                            tempTask.tempPath = songInfo2.path;
                            tempTask.bitrate = songInfo2.bitrate;
                            tempTask.format = DownloadCacheManager.getBaseName(tempTask.tempPath);
                            int fileSize = (int) FileUtils.getFileSize(tempTask.tempPath);
                            this.totalSize = fileSize;
                            if (fileSize > 0 && finishDownload() == Step.NOTIFYSUCCESS) {
                                tempTask.tempPath = tempTask.finalPath;
                                int size = this.totalSize;
                                notifyStart(size, size, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, this.antiStealingTime, 0L);
                                Logger2.debug(this.logTag, this.typeName + " -> onAntiStealingFinished play 下载 优先 tempTask.tempPath" + tempTask.tempPath);
                                this.currentStep = Step.NOTIFYSUCCESS;
                                runSteps();
                                return;
                            }
                        }
                    }
                } else if (cacheFirst == CacheConcurrencyStrategy.LOCAL_FIRST.ordinal()) {
                    quality = MusicQuality.FLUENT;
                }
            }
            boolean isTryListenableFile = tempTask.tryListen && !isPlayModeOne;
            // This search also passes the bitrate the server returned, unlike the search in
            // findFinishedFile.
            DownloadCacheManager.DownloadSongInfo songInfo = DownloadCacheManager.findCacheSong(tempTask.downType, quality, isTryListenableFile, tempTask.music.rid, tempTask.bitrate);
            boolean hasFinishedFile;
            if (songInfo != null) {
                if (isTryListenableFile) {
                    Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后TRY == " + songInfo.path);
                    hasFinishedFile = true;
                } else {
                    DownloadProxy.DownType downType = tempTask.downType;
                    // Play type 1 applies these checks to every type but SONG. For it the cached
                    // quality must equal the quality of the server's bitrate; for others the
                    // USER_FIRST and equity rules of findFinishedFile apply. The kara and BCMS
                    // match is required either way.
                    if (downType == DownloadProxy.DownType.PLAY || isPlayModeOne && downType != DownloadProxy.DownType.SONG) {
                        MusicQuality cachedQuality = QualityUtils2.getQualityByIndex(songInfo.bitrate);
                        boolean karaType = tempTask.music.getMusicPlayType() == 2 || tempTask.music.getMusicPlayType() == 3;
                        boolean karaModeChanged = (cachedQuality == MusicQuality.BCMS) != karaType;
                        MusicQuality requestQuality;
                        boolean autoPlayConcurrencyChanged = cacheFirst == CacheConcurrencyStrategy.USER_FIRST.ordinal() && cachedQuality != null
                                && (requestQuality = tempTask.quality) != null && requestQuality.ordinal() != cachedQuality.ordinal();
                        hasFinishedFile = !karaModeChanged && (isPlayModeOne
                                ? QualityUtils2.getQualityByIndex(info.bitrate) == cachedQuality
                                : !autoPlayConcurrencyChanged && hasEquity(tempTask.music, cachedQuality));
                        Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后play == " + songInfo.path + "  " + (cachedQuality == null ? "空" : cachedQuality));
                    } else if (downType != DownloadProxy.DownType.SONG) {
                        hasFinishedFile = false;
                    } else {
                        MusicQuality requestMusicQuality = QualityUtils2.getQualityByIndex(songInfo.bitrate);
                        // A SONG file is rejected only when its quality differs from the requested
                        // one and its bitrate also differs from the server's. Example: requested
                        // HIGHQUALITY, cached FLUENT, but the server returned the cached file's
                        // bitrate, so the file is reused.
                        if ((requestMusicQuality == null || tempTask.quality.ordinal() != requestMusicQuality.ordinal()) && tempTask.bitrate != songInfo.bitrate) {
                            Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后下载，存在缓存 音质不同 重新下载 ");
                            hasFinishedFile = false;
                        } else {
                            Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后song == " + songInfo.path);
                            hasFinishedFile = true;
                        }
                    }
                }
            } else {
                // With no cache entry, a source-type-5 song outside a legacy project checks
                // SongCacheHelper: a partial .dat file resumes via REALDOWNLOAD, and a finished
                // file is promoted. A finished file that is empty or cannot be moved falls through
                // to a new download.
                if (tempTask.music.getSourceType() == 5 && !EvbeVikGlobalInfo.isLegacyProject()) {
                    String partPath = SongCacheHelper.findDatFile(tempTask.getOwnerKey(), tempTask.getItemKey(), tempTask.format);
                    if (FileUtils.isFileExists(partPath)) {
                        Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后找到[old畅听]部分缓存path:" + partPath);
                        tempTask.tempPath = partPath;
                        this.currentStep = Step.REALDOWNLOAD;
                        runSteps();
                        return;
                    }
                    String finishedPath = SongCacheHelper.findCachedFile(tempTask.getOwnerKey(), tempTask.getItemKey(), tempTask.format);
                    if (FileUtils.isFileExists(finishedPath)) {
                        Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后找到[old畅听]播放or下载完毕的缓存path:" + finishedPath);
                        tempTask.tempPath = finishedPath;
                        int fileSize = (int) FileUtils.getFileSize(finishedPath);
                        this.totalSize = fileSize;
                        if (fileSize > 0 && finishDownload() == Step.NOTIFYSUCCESS) {
                            int size = this.totalSize;
                            notifyStart(size, size, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, this.antiStealingTime, 0L);
                            this.currentStep = Step.NOTIFYSUCCESS;
                            runSteps();
                            return;
                        }
                    }
                }
                Logger2.debug(this.logTag, this.typeName + " -> findFinishedFile 防盗链之后没有找到缓存");
                hasFinishedFile = false;
            }
            if (hasFinishedFile) {
                tempTask.tempPath = songInfo.path;
                tempTask.bitrate = songInfo.bitrate;
                tempTask.format = DownloadCacheManager.getBaseName(tempTask.tempPath);
                int fileSize = (int) FileUtils.getFileSize(tempTask.tempPath);
                this.totalSize = fileSize;
                if (fileSize > 0 && finishDownload() != Step.FAILED) {
                    tempTask.tempPath = tempTask.finalPath;
                    int size = this.totalSize;
                    notifyStart(size, size, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, this.antiStealingTime, 0L);
                    this.currentStep = Step.NOTIFYSUCCESS;
                } else {
                    Logger2.error(this.logTag, this.typeName + " ->" + StringUtils.formatString("findFinishedFile task totalSize:%s Step:%s", this.totalSize, this.currentStep) + "Step.FAILED");
                    this.currentStep = Step.FAILED;
                }
            } else {
                // A new download: files at other bitrates are removed, a cache path is built or
                // the strategy default used, and a previous temp file at a different path is
                // deleted in the background.
                deleteOldFiles(tempTask);
                String tempPath = DownloadCacheManager.buildCacheFilePath(tempTask);
                if (TextUtils.isEmpty(tempPath)) {
                    tempPath = tempTask.pathStrategy.getTempPath(tempTask);
                }
                if (!TextUtils.isEmpty(tempTask.tempPath) && !tempPath.equals(tempTask.tempPath)) {
                    DownloadCacheManager.deleteTempFileAsync(tempTask.tempPath);
                }
                tempTask.tempPath = tempPath;
                this.resolvedPath = tempPath;
                this.currentStep = Step.REALDOWNLOAD;
            }
        } else {
            Logger2.error(this.logTag, this.typeName + " ->  Antistealing failed");
            DownloadDelegate.ErrorCode err = DownloadDelegate.ErrorCode.ANTISTEALING_FAILED;
            if (info != null) {
                // The first matching flag wins; with no result or no flag set the code stays
                // ANTISTEALING_FAILED.
                if (info.isTokenFailed()) {
                    err = DownloadDelegate.ErrorCode.CHECK_TOKEN_FAILED;
                } else if (info.isInvalidSid()) {
                    err = DownloadDelegate.ErrorCode.CHECK_INVALID_SID;
                } else if (info.isOverseasNoCopyright()) {
                    err = DownloadDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT;
                } else if (info.isDisablePlayed()) {
                    err = DownloadDelegate.ErrorCode.ANTISTEAL_DISABLEPLAYED;
                }
            }
            failWith(err);
            this.currentStep = Step.FAILED;
        }
        runSteps();
    }

    /**
     * Clears the task via resetState without telling the listener, unlike autoStop.
     */
    protected void stop() {
        Logger2.debug(this.logTag, "stop");
        resetState();
    }

    /**
     * Opens the HTTP session only while asyncStarted is zero, sending URL, resume offset, temp
     * path and command word, with this object receiving the callbacks. The clock is zeroed here
     * and re-armed by startTimer, so the timeout counts from the send. The send time is kept for
     * connectCostTime.
     */
    protected Step startRequest(int continuePos) {
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.error(this.logTag, this.typeName + " -> _realDownload -> tempTask == null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        this.requestStartTime = System.currentTimeMillis();
        this.lastActiveTime = 0L;
        if (this.asyncStarted == 0L) {
            this.httpRequest = new HttpSessionWrapper();
            this.httpRequest.setHandler(this.messageHandler.getHandler());
            CommandWord cmdWord = getCommandWord(cacheTask);
            Logger2.debug(this.logTag, this.typeName + " ->  _realDownload -> asyncDownload:" + cacheTask.url);
            this.httpRequest.sendCmdRequest(cacheTask.url, continuePos, cacheTask.tempPath, cmdWord, this);
            startTimer();
        }
        return Step.WAITING;
    }

    /**
     * First response of a request. Connect time is measured from startRequest and the result goes
     * to the delegate; then free space is checked against the announced size, and too little gives
     * NOSPACE and FAILED. Otherwise the temp file is created if missing, start is reported with
     * LOCAL_PART when resuming and NET otherwise, and the speed ring restarts from zero. An empty
     * temp path fails with OTHERS.
     */
    @Override
    public void onStart(HttpTask httpTask, int fileSize, HttpResult result) {
        Logger2.debug(this.logTag, this.typeName + " -> IHttpNotifyStart totalSize: " + fileSize);
        this.connectCostTime = System.currentTimeMillis() - this.requestStartTime;
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "IHttpNotifyStart tempTask==null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            this.currentStep = Step.FAILED;
            runSteps();
            return;
        }
        String path = cacheTask.tempPath;
        if (TextUtils.isEmpty(path)) {
            Logger2.debug(this.logTag, "IHttpNotifyStart tempTask.tempPath==null");
            failWith(DownloadDelegate.ErrorCode.OTHERS);
            this.currentStep = Step.FAILED;
            runSteps();
            return;
        }
        Logger2.debug(this.logTag, this.typeName + " -> IHttpNotifyStart result: " + result);
        setHttpResult(result);
        notifyResult(result);
        if (isLowSpace(fileSize)) {
            failWith(DownloadDelegate.ErrorCode.NOSPACE);
            this.currentStep = Step.FAILED;
            runSteps();
        } else {
            File file = this.tempFile;
            if (file == null || !file.exists()) {
                this.tempFile = DownloadStorage.INSTANCE.createFile(cacheTask.getStorageType(), path, cacheTask.downType, fileSize);
            }
            // Start is announced only on the first attempt. A retry after onFailed does
            // not announce again.
            if (cacheTask.delegate != null && this.retryTimes == 0) {
                int startSize = this.downloadedSize;
                DownloadDelegate.DataSrc src = startSize > 0 ? DownloadDelegate.DataSrc.LOCAL_PART
                        : DownloadDelegate.DataSrc.NET;
                // Bitrate is reported as 0 when no helper result is stored, as for a task started
                // from a bare URL.
                notifyStart(fileSize, startSize, cacheTask.antiStealingResult == null ? 0 : cacheTask.bitrate, src, this.antiStealingTime, this.connectCostTime);
            }
            this.totalSize = fileSize;
            for (int i = 0; i < 5; i++) {
                this.speedWindow[i] = 0;
            }
            this.speedIndex = 0;
        }
    }

    /**
     * This is the failure path for HTTP requests, and checkTimeout and onFinish also route into it.
     * It clears the live request and the activity clock before deciding between a retry and
     * FAILED.
     */
    @Override
    public void onFailed(HttpTask httpTask, HttpResult result) {
        // Clearing the session and clock first stops the timer from raising a second timeout for
        // this request.
        this.httpRequest = null;
        this.lastActiveTime = 0L;
        setHttpResult(result);
        this.extraInfo = new ErrorExtraInfo();
        Logger2.debug(this.logTag, this.typeName + " -> IHttpNotifyFailed setHttpResult: " + this.httpResult.url);
        this.extraInfo.setHttpResult(result);
        boolean isIoError = false;
        boolean isCanceled = httpTask != null ? httpTask.isCanceled() : false;
        // Status -6 is treated as an I/O error: it maps to FILE_IO_ERROR and is never retried.
        if (result != null && result.statusCode == -6) {
            isIoError = true;
        }
        boolean isNoSpace = isLowSpace(16384);
        // One retry is allowed when the failure is neither I/O nor low space: the timer stops and
        // the steps re-enter REALDOWNLOAD, which resumes from the bytes on disk. Example: a first
        // timeout with status -1000 sets retryTimes to 1 and retries; a second failure ends as
        // NET_ERROR.
        if (!isIoError && !isNoSpace && this.retryTimes < 1) {
            LoopTimer loopTimer = this.timer;
            if (loopTimer != null) {
                loopTimer.stop();
            }
            this.retryTimes++;
            Logger2.error(this.logTag, this.typeName + " -> retry:retryTimes=" + this.retryTimes + " ip " + CopyrightInfo.clientIp + " local ip: " + CopyrightInfo.getLocalIp() + " type:" + NetworkStateUtil.getNetworkType() + " statuscode: " + result.statusCode + " url302:" + result.url302 + " url: " + result.url + " " + result.detail + " " + result.extra);
            this.currentStep = Step.REALDOWNLOAD;
        } else {
            if (isNoSpace) {
                Logger2.error(this.logTag, this.typeName + " -> IHttpNotifyFailed NOSPACE");
                failWith(DownloadDelegate.ErrorCode.NOSPACE);
            } else {
                Logger2.error(this.logTag, this.typeName + " -> IHttpNotifyFailed NET_ERROR");
                if (isIoError) {
                    DownloadDelegate.ErrorCode err = DownloadDelegate.ErrorCode.FILE_IO_ERROR;
                    failWith(err);
                    // The chosen code is also written into the result that goes into the final
                    // details.
                    if (result != null) {
                        result.errorCode = err.ordinal();
                    }
                } else {
                    DownloadDelegate.ErrorCode err = DownloadDelegate.ErrorCode.NET_ERROR;
                    failWith(err);
                    if (result != null) {
                        result.errorCode = err.ordinal();
                    }
                }
            }
            this.currentStep = Step.FAILED;
        }
        // Only final network failures become CDN events; cancelled, I/O, low-space and retried
        // failures are not reported.
        if (result != null && !isCanceled && !isIoError && !isNoSpace && this.currentStep == Step.FAILED) {
            reportCdnRequest(result);
        }
        runSteps();
    }

    /**
     * Intermediate status: the result becomes current and goes to the delegate; the step does not
     * change.
     */
    @Override
    public void onStatus(HttpTask httpTask, HttpResult result) {
        Logger2.debug(this.logTag, this.typeName + " -> IHttpNotifyStatus: " + result);
        setHttpResult(result);
        notifyResult(result);
    }

    /**
     * Each new size replaces downloadedSize. Up to 5 percent of the file, or up to 25 percent for
     * try-listen tasks, every size is reported at once through notifyProgress; past that, progress
     * waits for the timer, started here with (100, 1) if idle and a request is live. Example: for
     * 1,000,000 bytes direct reports stop past 50,000, or past 250,000 for try-listen.
     */
    @Override
    public void onData(HttpTask httpTask, int fileSize, int currentSize, byte[] data, int len) {
        if (!App.isExiting()) {
            CacheTask cacheTask = this.task;
            if (cacheTask != null) {
                // A repeated size is dropped, so progress sees each size once. (The channel
                // customizer's progress hook is out of the build, with apk/customizer.)
                if (this.lastUpdateSize == currentSize) {
                    Logger2.debug(this.logTag, this.typeName + " ->IHttpNotifyProgress currentSize == lastUpdateCurrentSize");
                    return;
                }
                this.lastUpdateSize = currentSize;
                this.downloadedSize = currentSize;
                // before 5% (25% for try-listen files) the timer reports progress instead
                if (currentSize * 20 > fileSize) {
                    CacheTask cacheTask2 = this.task;
                    if (cacheTask2 == null || !cacheTask2.tryListen || currentSize * 4 > fileSize) {
                        LoopTimer loopTimer = this.timer;
                        if (loopTimer != null && !loopTimer.isRunning() && this.httpRequest != null) {
                            this.timer.start(100, 1);
                        }
                        return;
                    }
                }
                notifyProgress();
            }
        }
    }

    /**
     * Each tick reports progress first, so the timeout check uses the speed just computed.
     */
    @Override
    public void onTimer(LoopTimer loopTimer) {
        notifyProgress();
        checkTimeout();
    }

    /**
     * Reads up to the first 50 characters of the temp file and rejects it when they contain
     * "html", "http" or "style", as a text page would. An empty file, a missing task and any read
     * error all pass.
     */
    protected boolean checkData() {
        CacheTask cacheTask = this.task;
        if (cacheTask == null) {
            Logger2.debug(this.logTag, "notifyDelegate tempTask == null");
            return true;
        }
        try {
            FileInputStream stream = new FileInputStream(new File(cacheTask.tempPath));
            try {
                String text = StreamUtils.readString(stream, Math.min(stream.available(), 50)).toString();
                if (text.indexOf("html") != -1 || text.indexOf("http") != -1) {
                    return false;
                }
                if (text.indexOf("style") != -1) {
                    return false;
                }
            } finally {
                stream.close();
            }
            return true;
        } catch (Throwable e) {
            Logger2.exception(this.logTag, " m:checkData ", e);
        }
        return true;
    }

    private void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    /**
     * Clears the task on the message handler's thread, after work already queued there. It stops
     * the timer, cancels the HTTP and helper requests, marks the task not running and zeroes the
     * sizes; a posted success report that runs later sees WAITING and skips.
     */
    protected void resetState() {
        EventBus.getInstance().subscribeTypedOnHandler(this.messageHandler.getHandler(), new EventBus.Callback() {
            @Override
            public void call() {
                Logger2.debug(DownloadCore.this.logTag, DownloadCore.this.typeName + " -> clear");
                DownloadCore.this.timer.stop();
                DownloadCore.this.lastActiveTime = 0L;
                if (DownloadCore.this.httpRequest != null) {
                    DownloadCore.this.httpRequest.cancel();
                    DownloadCore.this.httpRequest = null;
                }
                if (DownloadCore.this.antiStealingRequest != null) {
                    DownloadCore.this.antiStealingRequest.cancel();
                }
                DownloadCore core = DownloadCore.this;
                CacheTask cacheTask = core.task;
                if (cacheTask != null) {
                    cacheTask.running = false;
                    core.task = null;
                }
                core.tempFile = null;
                // SUCCESS marks that no failure is recorded; onFailed() maps it to OTHERS if
                // FAILED runs before another code is set.
                core.failWith(DownloadDelegate.ErrorCode.SUCCESS);
                DownloadCore core1 = DownloadCore.this;
                core1.totalSize = 0;
                core1.downloadedSize = 0;
                core1.currentStep = Step.WAITING;
                core1.stopping = false;
            }
        });
    }

    protected CacheTask getTask() {
        return this.task;
    }

    /**
     * Keeps the current details; setDownFailed replaces them.
     */
    protected void failWith(DownloadDelegate.ErrorCode errorCode) {
        setDownFailed(errorCode, this.extraInfo);
    }

    /**
     * The remaining HTTP callbacks are forwarded to HttpCallbacks with this object.
     */
    @Override
    public boolean wantsHttpResult() {
        return HttpCallbacks.wantsHttpResult(this);
    }

    @Override
    public void onCancel(HttpTask httpTask) {
        HttpCallbacks.onCancel(this, httpTask);
    }

    @Override
    public void onFailure(okhttp3.Call httpCall, IOException iOException) {
        HttpCallbacks.onFailure(this, httpCall, iOException);
    }

    @Override
    public void onResponse(okhttp3.Call httpCall, okhttp3.Response httpResponse) {
        HttpCallbacks.onResponse(this, httpCall, httpResponse);
    }

    @Override
    public void onProgress(HttpTask httpTask, long totalBytesDownloaded, long totalFileSize) {
        HttpCallbacks.onProgress(this, httpTask, totalBytesDownloaded, totalFileSize);
    }

    /**
     * Callback type for delegate reports passed to notifyDelegate.
     */
    interface Runnable2 {
        void run();
    }

    /**
     * Steps of the machine; WAITING is returned to park runSteps until a callback sets the next
     * step.
     */
    public enum Step {
        FIND_FINISHED_FILE,
        FIND_PART_FILE,
        ANTISTEALING,
        REALDOWNLOAD,
        DOWNFINISH,
        NOTIFYSUCCESS,
        FAILED,
        WAITING,
        AUTOSTOP,
        DOWNPARTFINISH
    }

    /**
     * Told by autoStop that a task is finished with, before its state is cleared.
     */
    public interface TaskListener {
        void onTaskRemoved(CacheTask cacheTask);
    }
}
