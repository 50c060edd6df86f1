/*
 * Records recently played items (songs, long audio, books, playlists, albums, radios and videos)
 * in a local database and keeps the logged-in account's rows in line with the cloud. Callers add,
 * delete and query items; each request is handed to the QUEUE_IO pool, and query and delete
 * results come back on the main thread through ApiCallback. While logged in, a ten-minute
 * LoopTimer and each network recovery start a pull that fetches seven cloud types page by page,
 * merges every page into the account's rows, then deletes synced local rows the cloud no longer
 * lists. A generation counter bumped on each login and logout makes page chains from an earlier
 * session stop, and an AtomicBoolean keeps two pulls from overlapping. Guest records use uid ""
 * and are trimmed on each insert, while account records are also handed to
 * RecentlyPlaySyncManager.
 */
package app.recentplay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import api.facade.ApiCallback;
import api.facade.KwApiV2;
import events.EventBus;
import events.EventKind;
import app.listener2.NoOpOnlineListener;
import app.listener2.NoOpPlayerListener;
import app.listener2.NoOpUserListener;
import logging.Logger;
import player.PlayerManager;
import app.model.ResponseResult;
import app.observer.NotifyEvent;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.core.QueryRequest;
import app.service.ServiceLocator;
import app.user.UserInfoHelper;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements RecentlyPlayApi for callers and LoopTimer.TimerListener so the periodic pull arrives
 * in onTimer. State here is read from the main thread, pool threads and the API callback, which is
 * why the flags are volatile and the id collector map is guarded by its own lock.
 */
public class RecentlyPlayMgrImpl implements RecentlyPlayApi, LoopTimer.TimerListener {
    /**
     * Set by the first init call; later calls only log and return.
     */
    private volatile boolean initialized = false;
    /**
     * True while a cloud pull is in flight, which stops a second pull from starting.
     * onTypePullFinished clears it when the last type completes, including chains that drain after
     * a logout.
     */
    private final AtomicBoolean pulling = new AtomicBoolean(false);
    /**
     * True once doMigrateAndUpload has started or the persisted flag showed the song migration
     * already done, so later triggers skip the migration.
     */
    private volatile boolean migrated = false;
    /**
     * Checked both when the timer starts and on every tick; when false, no timer is created and
     * ticks do nothing.
     */
    private volatile boolean timedSyncEnabled = true;
    /**
     * Elapsed-realtime stamp of the latest pull start, taken from SystemClock so wall-clock
     * changes do not affect it.
     */
    private volatile long lastPullTime = 0;
    /**
     * Set when a timer starts and cleared by its first tick, so only the first timed pull after a
     * start sends sync start and finish events; later ticks pull without them.
     */
    private volatile boolean notifyPending = false;
    /**
     * Session counter that each login and each logout raise by one. A page chain carries the value
     * it started with and stops once the two differ, so pages of a previous session are dropped
     * instead of written.
     */
    private volatile int pullGeneration = 0;
    private final RecentlyPlayDb db = RecentlyPlayDb.getInstance();

    /**
     * Created and cleared only inside runnables posted to mainHandler.
     */
    private LoopTimer pullTimer;
    /**
     * Main-looper handler used to deliver callbacks, start and stop the timer, and issue the next
     * page request of a pull.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per type code, the ids seen across all pages of the current pull. A set is created at page
     * 0, filled by collectCloudIds and taken out by deleteLocalNotInCloud after the last page, or
     * dropped on abort or failure, so a failed or aborted type deletes nothing locally. Map access
     * is synchronized on the map itself.
     */
    private final Map<String, Set<Long>> cloudIdCollectors = new HashMap<>();

    public RecentlyPlayMgrImpl() {
    }

    /**
     * The database read runs off the caller's thread; queryList posts the result back to the main
     * thread.
     */
    @Override
    public void loadRecentlyPlayed(RecentlyPlayType type, ApiCallback<List<Object>> callback) {
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> queryList(type, callback));
    }

    /**
     * Fire-and-forget: null items are only logged, and the write result is not reported to the
     * caller.
     */
    @Override
    public void addRecentlyPlayed(Object item) {
        if (item == null) {
            Logger.warn("RecentlyPlayMgr", "[insert] item null");
            return;
        }
        // Login state is read here on the calling thread and passed on, so the record goes to
        // account or guest rows by the state at play time, not by the state when the IO job later
        // runs.
        boolean logon = UserInfoHelper.isLoginPending();
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> doInsert(item, logon));
    }

    /**
     * Sets up in a fixed order: the sync manager first, then the one-time migration, then the
     * network and login observers, and last, when already logged in, an immediate sync trigger and
     * the pull timer. A second call only logs.
     */
    public void init() {
        if (initialized) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-init-已初始化-跳过");
            return;
        }
        initialized = true;
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-init-开始初始化-isLogon=" + UserInfoHelper.isLoginPending() + ", uid=" + currentUid());

        // The sync manager is initialised before any path below can reach it through
        // onNetworkVisible or the login observer.
        RecentlyPlaySyncManager.getInstance().init();

        tryMigrateAfterListReady();

        registerNetworkObserver();
        registerLoginObserver();

        // The login observer only sees later logins, so a start that is already logged in needs
        // the sync trigger and the timer here.
        if (UserInfoHelper.isLoginPending()) {
            RecentlyPlaySyncManager.getInstance().onNetworkVisible();
            schedulePullTimer();
        }
    }

    /**
     * Saves the playback position of long audio (audioType 1) synchronously on the caller's
     * thread. A null music, a rid of 0 or less, or any other audio type only logs a warning and
     * writes nothing.
     */
    @Override
    public void updateChapterProgress(Music music) {
        if (music == null || music.rid <= 0 || music.audioType != 1) {
            Logger.warn("RecentlyPlayMgr", "[updateChapterProgress]-参数无效，music=" + (music != null ? music.rid : "null"));
            return;
        }
        // The music row is updated for the current uid, which is "" when logged out.
        db.updateMusicProgress(music, currentUid());
        if (music.bookId > 0) {
            // When the chapter belongs to a book, a bean carrying only the book id and chapter
            // fields updates that book's row, so the book record points at this chapter and its
            // progress.
            RecentBean bean = new RecentBean();
            bean.bookId = music.bookId;
            bean.chapterId = music.rid;
            bean.chapterName = music.name != null ? music.name : "";
            bean.progress = music.progress;
            bean.duration = music.duration;
            db.updateBookProgress(bean, currentUid());
        }
    }

    /**
     * A persisted flag from an earlier run ends this at once and sets migrated so
     * doMigrateAndUpload skips too. Otherwise the migration needs the player's list manager to
     * have loaded its lists, so it is queued now if they are loaded or when onListLoaded arrives.
     */
    private void tryMigrateAfterListReady() {
        if (MultiProcessPrefs.getBoolValue("", "recently_play_migrated_v1", false)) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-tryMigrateAfterListReady-迁移完成-已迁移过，跳过");
            migrated = true;
            return;
        }
        if (PlayerManager.getListMgr().isLoaded()) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-tryMigrateAfterListReady-列表管理器已就绪-开始迁移");
            KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, this::doMigrateAndUpload);
        } else {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-tryMigrateAfterListReady-列表管理器未就绪-等待初始化完成");
            // One-shot listener: it detaches itself after the first onListLoaded so the migration
            // is queued once from this path.
            NoOpOnlineListener listener = new NoOpOnlineListener() {
                @Override
                public void onListLoaded() {
                    Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-tryMigrateAfterListReady-收到初始化完成事件-开始迁移");
                    KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, RecentlyPlayMgrImpl.this::doMigrateAndUpload);
                    EventBus.getInstance().detach(EventKind.LIST_MANAGER, this);
                }
            };
            EventBus.getInstance().attach(EventKind.LIST_MANAGER, listener);
        }
    }

    /**
     * Only a reconnect while logged in matters: the sync manager is told the network is back and a
     * pull with events runs on the NORMAL pool. If a pull is already running, pullFromCloud
     * returns at once.
     */
    private void registerNetworkObserver() {
        EventBus.getInstance().attach(EventKind.NETWORK, new NoOpPlayerListener() {
            @Override
            public void onStateChanged(boolean state, boolean isWifi) {
                if (state && UserInfoHelper.isLoginPending()) {
                    Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-registerNetworkObserver-网络恢复-state=" + state + ", isWifi=" + isWifi + ", 触发同步");
                    RecentlyPlaySyncManager.getInstance().onNetworkVisible();
                    KwThreadPool.execute(KwThreadPool.JobType.NORMAL, this::refreshAfterNetwork);
                }
            }

            private void refreshAfterNetwork() {
                pullFromCloud(true);
            }
        });
    }

    /**
     * Only successful logins reach onLoginSuccess, while every logout event, successful or not,
     * runs onLogout.
     */
    private void registerLoginObserver() {
        EventBus.getInstance().attach(EventKind.USER_INFO, new NoOpUserListener() {
            @Override
            public void onLogin(boolean success, String msg, String extra) {
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-registerLoginObserver-登录事件-success=" + success + ", msg=" + msg);
                if (success) {
                    onLoginSuccess();
                }
            }

            @Override
            public void onLogout(boolean success, String msg, int type) {
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-registerLoginObserver-登出事件-success=" + success + ", type=" + type);
                RecentlyPlayMgrImpl.this.onLogout();
            }
        });
    }

    /**
     * The generation is raised first so any chain still running from before drops its pages. Then
     * the timer is started, the sync manager gets the new uid on QUEUE_IO, and the song now
     * playing is copied into the new account's records. The uid and current music are read here so
     * both IO jobs use the values at login time.
     */
    private void onLoginSuccess() {
        String uid = currentUid();
        int oldGeneration = pullGeneration;
        pullGeneration++;
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-onLoginSuccess-登录成功-uid=" + uid
                + ", 拉取代次=" + oldGeneration + "->" + pullGeneration
                + ", isLogon=" + UserInfoHelper.isLoginPending());
        schedulePullTimer();

        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> RecentlyPlaySyncManager.getInstance().syncFromLogin(uid));

        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-onLoginSuccess-移除旧归并逻辑-不再上报云端");

        Music nowPlaying = PlayerManager.getPlayControl().getCurrentMusic();
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> copyNowPlayingToAccount(nowPlaying, uid));
    }

    /**
     * Stops the timer and raises the generation, then queues two IO jobs: clearing the sync
     * manager's pending work and writing the song now playing into the local records so the list
     * still shows it after logout.
     */
    private void onLogout() {
        int oldGeneration = pullGeneration;
        String uid = currentUid();
        cancelPullTimer();
        pullGeneration++;
        // In-flight page chains stop on their own through the generation check. The flag stays set
        // until those chains finish draining, so a pull for the next login cannot overlap them.
        boolean stopped = pulling.get();
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-onLogout-登出开始-登出前uid=" + uid
                + ", 拉取代次=" + oldGeneration + "->" + pullGeneration
                + ", 中止在途拉取=" + stopped
                + ", isLogon=" + UserInfoHelper.isLoginPending()
                + ", 登出后currentUid=" + currentUid());

        // The current music is read here on the event thread, before the IO job runs.
        Music nowPlaying = PlayerManager.getPlayControl().getCurrentMusic();
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, this::clearCloudRecords);
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> writeNowPlayingToLocal(nowPlaying));

        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-logout-登出完成-清除积压数据");
    }

    private void clearCloudRecords() {
        RecentlyPlaySyncManager.getInstance().clearAllPending(currentUid());
    }

    /**
     * Writes the song through db.addMusic under EVBEVIK when audioType is 1 and SONG otherwise,
     * then sends an insert event. A null music or a rid of 0 or less is skipped. Any exception is
     * logged and swallowed, so the logout flow carries on.
     */
    private void writeNowPlayingToLocal(Music music) {
        try {
            if (music == null || music.rid <= 0) {
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-writeNowPlayingToLocal-补写本地记录-跳过=当前无在播歌曲或rid无效");
                return;
            }
            // A play time of 0 or less is replaced with the current time before the write.
            if (music.playTime <= 0) {
                music.playTime = System.currentTimeMillis();
            }
            RecentlyPlayType type = music.audioType == 1 ? RecentlyPlayType.EVBEVIK : RecentlyPlayType.SONG;
            db.addMusic(music, type);
            notifyInsert(type, music.rid);
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-writeNowPlayingToLocal-补写本地记录-rid=" + music.rid + ", uid='', type=" + type.getCode());
        } catch (Exception e) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-writeNowPlayingToLocal-补写本地记录异常-错误信息: " + e.getMessage());
        }
    }

    /**
     * Same checks and bucket choice as writeNowPlayingToLocal, but the song is also handed to
     * RecentlyPlaySyncManager.addMusic and no insert event is sent. The uid is only used in the
     * logs.
     */
    private void copyNowPlayingToAccount(Music music, String uid) {
        try {
            if (music == null || music.rid <= 0) {
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-copyNowPlayingToAccount-复制在播歌曲到账号-跳过=当前无在播歌曲或rid无效, uid=" + uid);
                return;
            }

            if (music.playTime <= 0) {
                music.playTime = System.currentTimeMillis();
            }

            RecentlyPlayType type = music.audioType == 1 ? RecentlyPlayType.EVBEVIK : RecentlyPlayType.SONG;
            db.addMusic(music, type);
            RecentlyPlaySyncManager.getInstance().addMusic(music, type);
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-copyNowPlayingToAccount-复制在播歌曲到账号-rid=" + music.rid + ", uid=" + uid + ", type=" + type.getCode());
        } catch (Exception e) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-copyNowPlayingToAccount-复制在播歌曲异常-错误信息: " + e.getMessage());
        }
    }

    /**
     * Posted to the main thread so the timer is created there, whichever thread init or the login
     * event runs on.
     */
    private void schedulePullTimer() {
        mainHandler.post(RecentlyPlayMgrImpl.this::startPullTimer);
    }

    /**
     * Does nothing when timed sync is off, the user is logged out, or a timer is already running,
     * so repeated logins or a login after init do not stack timers. The interval is 600000 ms,
     * that is ten minutes.
     */
    private void startPullTimer() {
        if (!timedSyncEnabled || !UserInfoHelper.isLoginPending()) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-startPullTimer-跳过启动-timedSyncEnabled=" + timedSyncEnabled + ", isLogon=" + UserInfoHelper.isLoginPending());
            return;
        }
        if (pullTimer != null && pullTimer.isRunning()) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-startPullTimer-已有定时任务-跳过重复启动");
            return;
        }
        pullTimer = new LoopTimer(this);
        // Set before start so the first tick of this timer sends sync events.
        notifyPending = true;
        pullTimer.start(600000);
        Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-startPullTimer-启动定时器-interval=600000ms");
    }

    /**
     * Posted like schedulePullTimer, so stop runs on the main thread in the order the two were
     * requested.
     */
    private void cancelPullTimer() {
        mainHandler.post(this::stopPullTimer);
    }

    /**
     * Clearing the field after stop makes onTimer ignore any tick the old timer still delivers,
     * since it compares the caller with pullTimer.
     */
    private void stopPullTimer() {
        if (pullTimer != null) {
            pullTimer.stop();
            pullTimer = null;
        }
        Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-stopPullTimer-停止定时器");
    }

    /**
     * Ticks from a timer other than the current one, or that arrive after logout or with timed
     * sync off, are ignored. notifyPending is read and cleared together so only the first tick
     * after a start asks for events; the pull itself runs on the NORMAL pool.
     */
    @Override
    public void onTimer(LoopTimer timer) {
        if (timer == pullTimer && timedSyncEnabled && UserInfoHelper.isLoginPending()) {
            boolean notify = notifyPending;
            notifyPending = false;
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-onTimer-定时器触发-触发拉取云端数据-notify=" + notify);
            KwThreadPool.execute(KwThreadPool.JobType.NORMAL, () -> pullFromCloud(notify));
        }
    }

    /**
     * compareAndSet lets only one pull run; a second caller returns without events. The pull
     * starts one chain per type, seven in all, each beginning at page 0 and sharing failedTypes
     * and a countdown. The flag is cleared here only on the logged-out path; otherwise
     * onTypePullFinished clears it after the last chain ends.
     */
    private void pullFromCloud(boolean notify) {
        if (!pulling.compareAndSet(false, true)) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-pullFromCloud-拉取中-已有拉取任务进行中，跳过");
            return;
        }
        // The start event goes out before the login check, so a logged-out caller that asked for
        // events still gets a matching failure event.
        if (notify) {
            notifySyncStart(null);
        }

        if (!UserInfoHelper.isLoginPending()) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-pullFromCloud-未登录-跳过拉取");
            pulling.set(false);
            if (notify) {
                notifySyncFailed(null, "用户未登录");
            }
            return;
        }

        lastPullTime = SystemClock.elapsedRealtime();
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-pullFromCloud-开始拉取云端数据-notify=" + notify);

        // Collects the labels of failed types, separated by ", ", so two failures give "A, B";
        // every chain of this pull shares it.
        StringBuilder failedTypes = new StringBuilder();
        RecentlyPlayType[] types = {
                RecentlyPlayType.SONG,
                RecentlyPlayType.PLAYLIST,
                RecentlyPlayType.ALBUM,
                RecentlyPlayType.RADIOBAR,
                RecentlyPlayType.BOOK,
                RecentlyPlayType.EVBEVIK,
                RecentlyPlayType.VIDEO
        };
        // Number of types whose fetch has not finished yet
        int[] pendingCounter = new int[]{types.length};
        // The chains run concurrently; every path that ends a chain, whether finished, failed or
        // aborted, runs its onComplete once.
        for (RecentlyPlayType type : types) {
            startFetch(type, 0, () -> onTypePullFinished(notify, failedTypes, type, pendingCounter), failedTypes);
        }
    }

    /**
     * Sends the per-type event first, then counts down. A type counts as failed when its label
     * appears in failedTypes. Example: with seven types and one failure, the seventh completion
     * brings the counter to 0, finds failedTypes non-empty and sends an overall failure carrying
     * that label.
     */
    private void onTypePullFinished(boolean notify, StringBuilder failedTypes, RecentlyPlayType type, int[] pendingCounter) {
        if (notify) {
            if (failedTypes.toString().contains(type.getLabel())) {
                notifySyncFailed(type, "拉取失败: " + type.getLabel());
            } else {
                notifySyncComplete(type);
            }
        }
        // Chains finish on different threads, so the countdown is done under the counter's own
        // lock; only the completion that reaches 0 runs the final block.
        synchronized (pendingCounter) {
            pendingCounter[0]--;
            if (pendingCounter[0] == 0) {
                // Trims every type's table for the current uid before the pull flag is released.
                refreshAllSyncStates();

                // Cleared only after every chain has ended, so a new pull cannot run alongside
                // chains still draining.
                pulling.set(false);
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-pullFromCloud-拉取完成");
                if (notify) {
                    if (failedTypes.length() > 0) {
                        Logger.warn("RecentlyPlayMgr", "[RecentPlay]-pullFromCloud-失败类型=" + failedTypes);
                        notifySyncFailed(null, "拉取失败: " + failedTypes.toString());
                    } else {
                        notifySyncComplete(null);
                    }
                }
            }
        }
    }

    /**
     * Binds the chain to the generation current at its start; every later page of the chain
     * carries this value.
     */
    private void startFetch(RecentlyPlayType type, int pn, Runnable onComplete, StringBuilder failedTypes) {
        fetchAndMergeByPage(type, pn, onComplete, failedTypes, pullGeneration);
    }

    /**
     * One page step: check the session, request page pn with 50 rows, and hand a successful page
     * to handlePage on QUEUE_IO, which posts the next step back here on the main thread. A chain
     * therefore has at most one page of its type in flight, and checks the session again in the
     * callback and before writing.
     */
    private void fetchAndMergeByPage(final RecentlyPlayType type, final int pn, final Runnable onComplete,
                                     final StringBuilder failedTypes, final int generation) {
        // A page belongs to the login session it was started in; stop once that session is gone
        if (generation != pullGeneration || !UserInfoHelper.isLoginPending()) {
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-代次失效或已登出-中止拉取-type=" + type.getCode() + ", pn=" + pn);
            if (pn == 0) {
                synchronized (cloudIdCollectors) {
                    cloudIdCollectors.remove(type.getCode());
                }
            }
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        // A fresh set at page 0 replaces any earlier one, so ids from a previous pull never count
        // toward this pull's deletion check.
        if (pn == 0) {
            synchronized (cloudIdCollectors) {
                cloudIdCollectors.put(type.getCode(), new HashSet<>());
            }
        }

        // Fixed page size; it also turns the server total into a page count below.
        final int pageSize = 50;
        QueryRequest request = new QueryRequest();
        request.setQueryToken(type.getCode());
        request.setPageNo(pn);
        request.setPageSize(pageSize);

        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-开始网络请求-type=" + type.getCode() + ", pn=" + pn + ", rn=" + pageSize);

        KwApiV2.fetchRecentPlayList(request, new ApiCallback<KwList<Object>>() {
            @Override
            public void onResult(ResponseResult<KwList<Object>> result) {
                // The session may end while the request is in flight; the page is then dropped and
                // the collector removed, so nothing local is deleted for this type.
                if (generation != pullGeneration || !UserInfoHelper.isLoginPending()) {
                    Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-回调时已登出或代次变更-丢弃本页-type=" + type.getCode() + ", pn=" + pn);
                    synchronized (cloudIdCollectors) {
                        cloudIdCollectors.remove(type.getCode());
                    }
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
                if (result.isOk() && result.getData() != null) {
                    KwList<Object> kwList = result.getData();
                    List<Object> list = kwList.getList();
                    // The page count is the ceiling of total divided by 50, or 1 when the server
                    // gives no total. Example: total 120 gives (120 + 49) / 50 = 3 pages, pn 0 to
                    // 2; total 0 gives 1, so the chain ends after page 0.
                    int total = kwList.getTotal() > 0 ? (kwList.getTotal() + pageSize - 1) / pageSize : 1;

                    Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-网络请求成功-type=" + type.getCode()
                            + ", pn=" + pn
                            + ", listSize=" + list.size()
                            + ", total=" + kwList.getTotal() + ", totalPages=" + total);

                    final int finalTotal = total;
                    // Database work moves off the callback thread to QUEUE_IO.
                    KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> handlePage(generation, type, pn, onComplete, list, finalTotal, failedTypes));
                } else {
                    Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-网络请求失败-type=" + type.getCode() + ", pn=" + pn + ", code=" + result.getCode() + ", msg=" + result.getMessage());
                    // A failed page marks the whole type failed and ends its chain. Pages already
                    // merged stay, but with the collector gone the deletion of local rows absent
                    // from the cloud is skipped.
                    if (failedTypes.length() > 0) {
                        failedTypes.append(", ");
                    }
                    failedTypes.append(type.getLabel());
                    synchronized (cloudIdCollectors) {
                        cloudIdCollectors.remove(type.getCode());
                    }
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            }
        });
    }

    /**
     * The session is checked again because time passes while the job waits in the IO queue. The
     * page's ids are collected, the page is merged into the account rows and trimByLimit runs with
     * the type's page size for the uid; then the next page is scheduled or, after the last one,
     * local synced rows absent from the cloud are deleted and the chain completes.
     */
    private void handlePage(final int generation, final RecentlyPlayType type, final int pn,
                            final Runnable onComplete, List<Object> list, final int total,
                            StringBuilder failedTypes) {
        if (generation != pullGeneration || !UserInfoHelper.isLoginPending()) {
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-落库前已登出或代次变更-丢弃本页-type=" + type.getCode() + ", pn=" + pn);
            synchronized (cloudIdCollectors) {
                cloudIdCollectors.remove(type.getCode());
            }
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        collectCloudIds(list, type);
        mergeCloudToLocal(list, type);

        String uid = currentUid();
        String tableName = tableName(type);
        if (tableName != null) {
            db.trimByLimit(tableName, type.getCode(), type.getPageSize(), uid);
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-裁剪完成-type=" + type.getCode() + ", uid=" + (uid.isEmpty() ? "未登录" : uid));
        }

        // The chain ends when pn reaches the last page or the server returns an empty page, even
        // if the reported total promised more. Example: with 3 pages, pn 2 meets 2 >= 3 - 1.
        boolean finished = (pn >= total - 1) || list.isEmpty();
        if (!finished) {
            // The next page is requested from the main thread with the same generation and
            // callbacks.
            mainHandler.post(() -> fetchAndMergeByPage(type, pn + 1, onComplete, failedTypes, generation));
        } else {
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-fetchAndMergeByPage-拉取完成-type=" + type.getCode() + ", 最后一页");
            // The deletion runs only after the last page, when the collector holds ids from every
            // page of the type.
            deleteLocalNotInCloud(type, uid);
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * Adds each item's id from getRid to this type's collector, skipping 0. When the collector is
     * gone, the page's ids are not recorded and only a warning is logged.
     */
    private void collectCloudIds(List<Object> list, RecentlyPlayType type) {
        Set<Long> ids;
        synchronized (cloudIdCollectors) {
            ids = cloudIdCollectors.get(type.getCode());
        }
        if (ids == null) {
            Logger.warn("RecentlyPlayMgr", "[sync]-collectCloudIds-collector为null，type=" + type.getCode());
            return;
        }
        for (Object item : list) {
            long rid = getRid(item, type);
            if (rid != 0) {
                ids.add(rid);
            }
        }
    }

    /**
     * The collector is removed first, so it is used at most once. Each local row that
     * getSyncedRidsByType returns for the uid is deleted, with a delete event, when its id is
     * positive and missing from the cloud set. Example: local synced ids {1, 2, 3} and cloud ids
     * {1, 3} delete only 2.
     */
    private void deleteLocalNotInCloud(RecentlyPlayType type, String uid) {
        Set<Long> cloudIds;
        synchronized (cloudIdCollectors) {
            cloudIds = cloudIdCollectors.remove(type.getCode());
        }
        if (cloudIds == null) {
            Logger.warn("RecentlyPlayMgr", "[sync]-deleteLocalNotInCloud-cloudIds为null，type=" + type.getCode());
            return;
        }

        // Only rows the database reports as synced are candidates, so local rows not yet marked
        // synced survive the pull.
        Set<Long> localSyncedRids = db.getSyncedRidsByType(type, uid);

        String tableName = tableName(type);
        if (tableName == null) {
            Logger.warn("RecentlyPlayMgr", "[sync]-deleteLocalNotInCloud-tableName为null，type=" + type.getCode());
            return;
        }

        int deleted = 0;
        for (Long localRid : localSyncedRids) {
            // Ids of 0 or less are skipped and never deleted here.
            if (localRid <= 0) continue;
            if (!cloudIds.contains(localRid)) {
                db.deleteWithUid(tableName, type.getCode(), localRid, uid);
                notifyDelete(type, localRid);
                deleted++;
            }
        }
        if (deleted > 0) {
            Logger.info("RecentlyPlayMgr", "[sync] deleteLocalNotInCloud: type=" + type.getCode()
                    + ", localSynced=" + localSyncedRids.size()
                    + ", cloudIds=" + cloudIds.size()
                    + ", deleted=" + deleted);
        } else {
            Logger.debug("RecentlyPlayMgr", "[sync] deleteLocalNotInCloud: type=" + type.getCode()
                    + ", localSynced=" + localSyncedRids.size()
                    + ", cloudIds=" + cloudIds.size()
                    + ", no deletion needed");
        }
    }

    /**
     * Loops over every RecentlyPlayType value and trims each one that has a table to the type's
     * page size for the current uid.
     */
    private void refreshAllSyncStates() {
        String uid = currentUid();
        for (RecentlyPlayType type : RecentlyPlayType.values()) {
            String tableName = tableName(type);
            if (tableName != null) {
                db.trimByLimit(tableName, type.getCode(), type.getPageSize(), uid);
            }
        }
    }

    /**
     * Maps a cloud item to the id stored in the collector; the class decides, and the type
     * argument is not consulted. RadioInfo uses getType(), as getCompositeId does, so both sides
     * compare the same value. Unknown classes give 0, which collectCloudIds ignores.
     */
    private long getRid(Object obj, RecentlyPlayType type) {
        if (obj instanceof Music) {
            return ((Music) obj).rid;
        } else if (obj instanceof Video) {
            return ((Video) obj).getId();
        } else if (obj instanceof RecentBean) {
            return ((RecentBean) obj).bookId;
        } else if (obj instanceof SongListInfo) {
            return ((SongListInfo) obj).getId();
        } else if (obj instanceof AlbumInfo) {
            return ((AlbumInfo) obj).getId();
        } else if (obj instanceof RadioInfo) {
            return ((RadioInfo) obj).getType();
        }
        return 0;
    }

    /**
     * Routes a page by the pulled type. In the music, book and video branches, items of an
     * unexpected class are dropped by the instanceof filters; the composite branch filters later
     * by id and isSupportedType. An empty page returns with a warning.
     */
    private void mergeCloudToLocal(List<Object> cloudList, RecentlyPlayType type) {
        if (cloudList.isEmpty()) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-mergeCloudToLocal-cloudList为空，type=" + type.getCode());
            return;
        }
        switch (type) {
            case SONG:
            case EVBEVIK:
                List<Music> musicList = new ArrayList<>();
                for (Object o : cloudList) {
                    if (o instanceof Music) {
                        musicList.add((Music) o);
                    }
                }
                mergeCloudToLocalMusic(musicList, type);
                break;
            case PLAYLIST:
            case ALBUM:
            case RADIOBAR:
                mergeCloudToLocalComposite(cloudList, type);
                break;
            case BOOK:
                List<RecentBean> bookList = new ArrayList<>();
                for (Object o : cloudList) {
                    if (o instanceof RecentBean) {
                        bookList.add((RecentBean) o);
                    }
                }
                mergeCloudToLocalBook(bookList);
                break;
            case VIDEO:
                List<Video> videoList = new ArrayList<>();
                for (Object o : cloudList) {
                    if (o instanceof Video) {
                        videoList.add((Video) o);
                    }
                }
                mergeCloudToLocalVideo(videoList);
                break;
        }
    }

    /**
     * With no uid, meaning the user logged out, the whole page is dropped so it cannot land in the
     * guest "" rows. Duplicates in the page keep the entry with the larger recentlyPlayTs. Each
     * write is marked synced with a null type code, since this table holds only books.
     */
    private void mergeCloudToLocalBook(List<RecentBean> cloudList) {
        String uid = currentUid();
        if (uid.isEmpty()) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalBook-已登出-丢弃云端数据不写入游客表-cloudTotal=" + cloudList.size());
            return;
        }
        Map<Long, RecentBean> uniqueMap = new HashMap<>();
        for (RecentBean book : cloudList) {
            // Books with an id of 0 or less are skipped.
            if (book.bookId <= 0) continue;
            RecentBean exist = uniqueMap.get(book.bookId);
            if (exist == null || book.recentlyPlayTs > exist.recentlyPlayTs) {
                uniqueMap.put(book.bookId, book);
            }
        }

        // Loaded once per page and grown as new ids are written; the added and updated counts only
        // feed the log.
        Set<Long> dbRids = db.getRidsByType(RecentlyPlayType.BOOK, uid);
        String tableName = tableName(RecentlyPlayType.BOOK);

        int added = 0;
        int updated = 0;
        for (RecentBean book : uniqueMap.values()) {
            boolean exists = dbRids.contains(book.bookId);
            // Chapter progress comes from local data so the cloud entry does not reset it: an
            // existing row is read through getRecentBookByBookId, a new one through
            // queryBookProgress via getRecentBookById, and both copy progress, duration and
            // chapter fields.
            if (exists) {
                RecentBean local = db.getRecentBookByBookId(book.bookId, uid);
                if (local != null) {
                    book.progress = local.progress;
                    book.duration = local.duration;
                    book.chapterId = local.chapterId;
                    book.chapterName = local.chapterName;
                }
            }
            if (!exists) {
                RecentBean local = getRecentBookById(book.bookId);
                if (local != null) {
                    book.progress = local.progress;
                    book.duration = local.duration;
                    book.chapterId = local.chapterId;
                    book.chapterName = local.chapterName;
                }
            }
            db.addRecentBookForUid(book, uid);
            if (tableName != null) {
                db.markSyncedById(tableName, null, book.bookId, uid);
            }
            if (!exists) {
                dbRids.add(book.bookId);
                added++;
            } else {
                updated++;
            }
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalBook-合并云端书籍-cloudTotal=" + cloudList.size() + ", unique=" + uniqueMap.size() + ", added=" + added + ", updated=" + updated + ", 写入uid=" + uid);
    }

    /**
     * Same pattern for playlists, albums and radios, which share one table. The id comes from
     * getCompositeId and the time from getSortTime; duplicates keep the later recentPlayTime. With
     * no uid the page is dropped, as in the other merges.
     */
    private void mergeCloudToLocalComposite(List<Object> cloudList, RecentlyPlayType type) {
        String uid = currentUid();
        if (uid.isEmpty()) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalComposite-已登出-丢弃云端数据不写入游客表-type=" + type.getCode() + ", cloudTotal=" + cloudList.size());
            return;
        }
        Map<Long, Object> uniqueMap = new HashMap<>();
        for (Object item : cloudList) {
            long cid = getCompositeId(item);
            // An item with id 0 is kept only when isSupportedType accepts it, and all such items
            // share key 0 in the map.
            if (cid == 0 && !isSupportedType(item)) continue;
            Object exist = uniqueMap.get(cid);
            long existTs = exist != null ? getSortTime(exist) : 0;
            long itemTs = getSortTime(item);
            if (exist == null || itemTs > existTs) {
                uniqueMap.put(cid, item);
            }
        }

        Set<Long> dbRids = db.getRidsByType(type, uid);
        String tableName = tableName(type);

        int added = 0;
        int updated = 0;
        for (Object item : uniqueMap.values()) {
            long cid = getCompositeId(item);
            boolean exists = dbRids.contains(cid);
            db.addCompositeForUid(item, type, uid);
            if (tableName != null) {
                // Marked synced under the pulled type's code because this table holds three types.
                db.markSyncedById(tableName, type.getCode(), cid, uid);
            }
            if (!exists) {
                dbRids.add(cid);
                added++;
            } else {
                updated++;
            }
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalComposite-合并云端综合-type=" + type.getCode() + ", cloudTotal=" + cloudList.size() + ", unique=" + uniqueMap.size() + ", added=" + added + ", updated=" + updated + ", 写入uid=" + uid);
    }

    /**
     * Dedupes by rid, keeping the larger playTime: rid 7 at 100 and at 300 keeps the 300 entry.
     * Rids of 0 or less are skipped, and with no uid the page is dropped. Counters added, updated,
     * movedToOther and staleCleaned only feed the log.
     */
    private void mergeCloudToLocalMusic(List<Music> cloudList, RecentlyPlayType type) {
        String uid = currentUid();
        if (uid.isEmpty()) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalMusic-已登出-丢弃云端数据不写入游客表-type=" + type.getCode() + ", cloudTotal=" + cloudList.size());
            return;
        }
        Map<Long, Music> uniqueMap = new HashMap<>();
        for (Music item : cloudList) {
            if (item.rid <= 0) continue;
            Music exist = uniqueMap.get(item.rid);
            if (exist == null || item.playTime > exist.playTime) {
                uniqueMap.put(item.rid, item);
            }
        }

        String tableName = tableName(type);
        Map<RecentlyPlayType, Set<Long>> ridsCache = new HashMap<>();
        int added = 0;
        int updated = 0;
        int movedToOther = 0;
        int staleCleaned = 0;
        for (Music item : uniqueMap.values()) {
            // The bucket comes from the item's own audioType, not from the type being pulled. A
            // long-audio item returned under SONG is written as EVBEVIK.
            RecentlyPlayType targetType = item.audioType == 1 ? RecentlyPlayType.EVBEVIK : RecentlyPlayType.SONG;
            // When an item belongs to the other bucket, any row for its rid under the pulled
            // type's code is deleted first, so the rid does not sit in both lists. SONG and
            // EVBEVIK share one table, so the table name fits both.
            if (targetType != type) {
                movedToOther++;
                if (tableName != null) {
                    staleCleaned += db.deleteWithUid(tableName, type.getCode(), item.rid, uid);
                }
            }
            // Existing ids are loaded at most once per target bucket per page, then grown as new
            // rows are written.
            Set<Long> dbRids = ridsCache.get(targetType);
            if (dbRids == null) {
                dbRids = db.getRidsByType(targetType, uid);
                ridsCache.put(targetType, dbRids);
            }
            boolean exists = dbRids.contains(item.rid);
            // For a rid already stored, the local values replace the cloud's: progress and bookId
            // for long audio, and the image, artist and album when the local value is not empty.
            if (exists) {
                Music local = db.queryMusicByRid(item.rid, uid);
                if (local != null) {
                    if (item.audioType == 1) {
                        item.progress = local.progress;
                        item.bookId = local.bookId;
                    }
                    if (!TextUtils.isEmpty(local.imageUrl)) {
                        item.imageUrl = local.imageUrl;
                    }
                    if (!TextUtils.isEmpty(local.artist)) {
                        item.artist = local.artist;
                    }
                    if (!TextUtils.isEmpty(local.album)) {
                        item.album = local.album;
                    }
                }
            }
            db.addMusicForUid(item, targetType, uid);
            if (tableName != null) {
                // Marked synced with the target bucket's code, the code the row was written under,
                // so deleteLocalNotInCloud for that bucket sees it as synced.
                db.markSyncedById(tableName, targetType.getCode(), item.rid, uid);
            }
            if (!exists) {
                dbRids.add(item.rid);
                added++;
            } else {
                updated++;
            }
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalMusic-合并云端音乐-type=" + type.getCode() + ", cloudTotal=" + cloudList.size() + ", unique=" + uniqueMap.size() + ", added=" + added + ", updated=" + updated + ", 分流到他类=" + movedToOther + ", 清理旧桶残留=" + staleCleaned + ", 写入uid=" + uid);
    }

    /**
     * Same steps as the book merge: drop the page with no uid, dedupe by id keeping the larger
     * recentlyPlayTs, write with addVideoForUid and mark synced with a null type code. No local
     * fields are carried over.
     */
    private void mergeCloudToLocalVideo(List<Video> cloudList) {
        String uid = currentUid();
        if (uid.isEmpty()) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalVideo-已登出-丢弃云端数据不写入游客表-cloudTotal=" + cloudList.size());
            return;
        }
        Map<Long, Video> uniqueMap = new HashMap<>();
        for (Video item : cloudList) {
            if (item.getId() <= 0) continue;
            Video exist = uniqueMap.get(item.getId());
            if (exist == null || item.recentlyPlayTs > exist.recentlyPlayTs) {
                uniqueMap.put(item.getId(), item);
            }
        }

        Set<Long> dbRids = db.getRidsByType(RecentlyPlayType.VIDEO, uid);
        String tableName = tableName(RecentlyPlayType.VIDEO);

        int added = 0;
        int updated = 0;
        for (Video item : uniqueMap.values()) {
            boolean exists = dbRids.contains(item.getId());
            db.addVideoForUid(item, uid);
            if (tableName != null) {
                db.markSyncedById(tableName, null, item.getId(), uid);
            }
            if (!exists) {
                dbRids.add(item.getId());
                added++;
            } else {
                updated++;
            }
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-mergeCloudToLocalVideo-合并云端视频-cloudTotal=" + cloudList.size() + ", unique=" + uniqueMap.size() + ", added=" + added + ", updated=" + updated + ", 写入uid=" + uid);
    }

    /**
     * Id for the shared composite table; RadioInfo's getType() serves as its id, and other classes
     * give 0.
     */
    private long getCompositeId(Object obj) {
        if (obj instanceof SongListInfo) {
            return ((SongListInfo) obj).getId();
        } else if (obj instanceof AlbumInfo) {
            return ((AlbumInfo) obj).getId();
        } else if (obj instanceof RadioInfo) {
            return ((RadioInfo) obj).getType();
        }
        return 0;
    }

    /**
     * Gives the id a delete uses. CloudMusicList uses its list id and MusicListInner its cloud id,
     * the same ids doInsert stored for those lists; a MusicList that is not MusicListInner and any
     * unknown class give 0.
     */
    private long getAnyId(Object obj) {
        if (obj instanceof Music) {
            return ((Music) obj).rid;
        } else if (obj instanceof SongListInfo) {
            return ((SongListInfo) obj).getId();
        } else if (obj instanceof AlbumInfo) {
            return ((AlbumInfo) obj).getId();
        } else if (obj instanceof RadioInfo) {
            return ((RadioInfo) obj).getType();
        } else if (obj instanceof Video) {
            return ((Video) obj).getId();
        } else if (obj instanceof RecentBean) {
            return ((RecentBean) obj).bookId;
        } else if (obj instanceof ChapterBean) {
            return ((ChapterBean) obj).mRid;
        } else if (obj instanceof CloudMusicList) {
            return ((CloudMusicList) obj).getListId();
        } else if (obj instanceof MusicList) {
            MusicList ml = (MusicList) obj;
            if (ml instanceof MusicListInner) {
                return ((MusicListInner) ml).getCloudId();
            }
        }
        return 0;
    }

    /**
     * Returns recentPlayTime for the composite classes and 0 otherwise, so an untimed item never
     * wins a dedupe against a timed one.
     */
    private long getSortTime(Object obj) {
        if (obj instanceof SongListInfo) {
            return ((SongListInfo) obj).recentPlayTime;
        } else if (obj instanceof AlbumInfo) {
            return ((AlbumInfo) obj).recentPlayTime;
        } else if (obj instanceof RadioInfo) {
            return ((RadioInfo) obj).recentPlayTime;
        }
        return 0;
    }

    /**
     * Delegates to RecentlyPlayType, which decides which item classes the composite merge keeps
     * when their id is 0.
     */
    private static boolean isSupportedType(Object obj) {
        return RecentlyPlayType.isSupportedItem(obj);
    }

    /**
     * Dispatches on the item's class, converts it to the stored form and type, fills a missing
     * play time with the current time, and writes it. Logged-in inserts go to account rows and are
     * handed to RecentlyPlaySyncManager; guest inserts use uid "" and are trimmed at once by
     * saveTypeUpdate. Returns false for unsupported classes and music types other than 0; skipped
     * items without an id return true.
     */
    private boolean doInsert(final Object item, boolean logon) {
        RecentlyPlayType type;

        if (item instanceof Music) {
            Music music = (Music) item;
            // Only music type 0 is recorded. Other music types return without writing anything.
            if (music.getMusicType() != 0) {
                Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-跳过非音乐类型-type=" + music.getMusicType());
                return false;
            }
            // A song without a positive rid is still kept when it has a file path; only songs with
            // neither are skipped.
            if (music.rid <= 0 && (music.filePath == null || music.filePath.isEmpty())) {
                Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-跳过无ID歌曲-name=" + music.name);
                return true;
            }
            type = music.audioType == 1 ? RecentlyPlayType.EVBEVIK : RecentlyPlayType.SONG;
            if (music.playTime <= 0) {
                music.playTime = System.currentTimeMillis();
            }
            // The uid is read at run time on the logged-in branch; the guest branch uses "".
            String uid = logon ? currentUid() : "";
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入音乐-type=" + type.getCode() + ", id=" + music.rid + ", name=" + music.name
                    + ", 快照logon=" + logon + ", 写入uid=" + uid
                    + ", 当前isLogon=" + UserInfoHelper.isLoginPending()
                    + ", 拉取代次=" + pullGeneration);
            if (logon) {
                db.addMusicForUid(music, type, uid);
            } else {
                db.addMusicForUid(music, type, "");
            }
            notifyInsert(type, music.rid);
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addMusic(music, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof RecentBean) {
            RecentBean book = (RecentBean) item;
            if (book.recentlyPlayTs <= 0) {
                book.recentlyPlayTs = System.currentTimeMillis();
            }
            type = RecentlyPlayType.BOOK;
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入书籍记录-type=BOOK, id=" + book.bookId + ", name=" + book.bookName + ", ts=" + book.recentlyPlayTs + ",img" + book.img);
            if (logon) {
                db.addRecentBook(book);
            } else {
                db.addRecentBookForUid(book, "");
            }
            notifyInsert(type, book.bookId);
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addBook(book);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof ChapterBean) {
            ChapterBean chapter = (ChapterBean) item;
            type = RecentlyPlayType.EVBEVIK;
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入长音频-type=EVBEVIK, id=" + chapter.mRid + ", name=" + chapter.mName + ",img" + chapter.mImgUrl);
            Music music = toMusic(chapter);
            if (music.playTime <= 0) {
                music.playTime = System.currentTimeMillis();
            }
            if (logon) {
                db.addMusic(music, type);
            } else {
                db.addMusicForUid(music, type, "");
            }
            notifyInsert(type, music.rid);
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addMusic(music, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) item;
            // Paid albums are stored as books through toRecentBean with the album's time copied to
            // recentlyPlayTs; others go to the composite table as ALBUM.
            type = album.isPaidStatus() ? RecentlyPlayType.BOOK : RecentlyPlayType.ALBUM;
            if (album.recentPlayTime <= 0) {
                album.recentPlayTime = System.currentTimeMillis();
            }
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入专辑-type=" + type.getCode() + ", id=" + album.getId() + ", name=" + album.getName() + ", ts=" + album.recentPlayTime + ",img" + album.getArtist());
            if (type == RecentlyPlayType.BOOK) {
                RecentBean book = toRecentBean(album);
                book.recentlyPlayTs = album.recentPlayTime;
                if (logon) {
                    db.addRecentBook(book);
                } else {
                    db.addRecentBookForUid(book, "");
                }
                notifyInsert(type, book.bookId);
                if (logon) {
                    RecentlyPlaySyncManager.getInstance().addBook(book);
                }
                saveTypeUpdate(type, logon);
            } else {
                if (logon) {
                    db.addComposite(album, type);
                } else {
                    db.addCompositeForUid(album, type, "");
                }
                notifyInsert(type, album.getId());
                if (logon) {
                    RecentlyPlaySyncManager.getInstance().addRecent(album, type);
                }
                saveTypeUpdate(type, logon);
            }
            return true;
        } else if (item instanceof SongListInfo) {
            SongListInfo songList = (SongListInfo) item;
            type = RecentlyPlayType.PLAYLIST;
            if (songList.recentPlayTime <= 0) {
                songList.recentPlayTime = System.currentTimeMillis();
            }
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入歌单-type=PLAYLIST, id=" + songList.getId() + ", name=" + songList.getName() + ", ts=" + songList.recentPlayTime + ",img" + songList.getArtist());
            if (logon) {
                db.addComposite(songList, type);
            } else {
                db.addCompositeForUid(songList, type, "");
            }
            notifyInsert(type, songList.getId());
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addRecent(songList, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof BillboardInfo) {
            BillboardInfo billboard = (BillboardInfo) item;
            type = RecentlyPlayType.PLAYLIST;
            // A billboard is stored as a PLAYLIST under its first tab's id when it has tabs, else
            // under its own id, and is skipped when that id is 0 or less. The converted entry gets
            // sourceType "2" and the current time.
            long childId = billboard.getId();
            List<TabInfo> tabList = billboard.getTabList();
            if (tabList != null && tabList.size() > 0) {
                childId = tabList.get(0).getId();
            }
            if (childId <= 0) {
                Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-跳过无ID榜单-name=" + billboard.getName());
                return true;
            }
            SongListInfo songList = new SongListInfo();
            songList.setId(String.valueOf(childId));
            songList.setName(billboard.getName());
            songList.setArtist(billboard.getArtist());
            songList.setSourceType("2");
            songList.recentPlayTime = System.currentTimeMillis();
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入榜单-type=PLAYLIST, childId=" + childId + ", name=" + billboard.getName() + ",b" + billboard.getArtist());
            if (logon) {
                db.addComposite(songList, type);
            } else {
                db.addCompositeForUid(songList, type, "");
            }
            notifyInsert(type, childId);
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addRecent(songList, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof CloudMusicList) {
            // Self-made cloud lists become PLAYLIST entries keyed by list id, with the image in
            // the artist field and the track count in playCount.
            CloudMusicList cloudMusicList = (CloudMusicList) item;
            long listId = cloudMusicList.getListId();
            if (listId <= 0) {
                Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-跳过无ID自建歌单-name=" + cloudMusicList.getTitle());
                return true;
            }
            SongListInfo songList = new SongListInfo();
            songList.setId(String.valueOf(listId));
            songList.setName(cloudMusicList.getTitle() != null ? cloudMusicList.getTitle() : "");
            songList.setArtist(cloudMusicList.getImage() != null ? cloudMusicList.getImage() : "");
            songList.setPlayCount(cloudMusicList.getMusicNum());
            songList.recentPlayTime = System.currentTimeMillis();
            type = RecentlyPlayType.PLAYLIST;
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入自建歌单-type=PLAYLIST, listId=" + listId + ", name=" + cloudMusicList.getTitle() + ",img:" + cloudMusicList.getImage());
            if (logon) {
                db.addComposite(songList, type);
            } else {
                db.addCompositeForUid(songList, type, "");
            }
            notifyInsert(type, listId);
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addRecent(songList, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof MusicList) {
            MusicList musicList = (MusicList) item;
            // toSongListInfo returns null unless the list is a MusicListInner with a positive
            // cloud id, and the insert is then skipped.
            SongListInfo songList = toSongListInfo(musicList);
            if (songList == null) {
                Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-跳过无CloudID歌单-name=" + musicList.getName());
                return true;
            }
            type = RecentlyPlayType.PLAYLIST;
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入MusicList自建歌单-type=PLAYLIST, id=" + songList.getId() + ", name=" + songList.getName() + ",img" + songList.getArtist());
            if (logon) {
                db.addComposite(songList, type);
            } else {
                db.addCompositeForUid(songList, type, "");
            }
            notifyInsert(type, songList.getId());
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addRecent(songList, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof RadioInfo) {
            // Radios are keyed by getType(), the same value that deletes and the cloud id check
            // use.
            RadioInfo radio = (RadioInfo) item;
            type = RecentlyPlayType.RADIOBAR;
            if (radio.recentPlayTime <= 0) {
                radio.recentPlayTime = System.currentTimeMillis();
            }
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入电台-type=RADIOBAR, cid=" + radio.getType() + ", name=" + radio.getName() + ", ts=" + radio.recentPlayTime + ",img" + radio.getArtist());
            if (logon) {
                db.addComposite(radio, type);
            } else {
                db.addCompositeForUid(radio, type, "");
            }
            notifyInsert(type, radio.getType());
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addRecent(radio, type);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else if (item instanceof Video) {
            Video video = (Video) item;
            type = RecentlyPlayType.VIDEO;
            if (video.recentlyPlayTs <= 0) {
                video.recentlyPlayTs = System.currentTimeMillis();
            }
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-插入视频-type=VIDEO, id=" + video.getId() + ", name=" + video.getTitle() + ", ts=" + video.recentlyPlayTs + ",img" + video.getImg());
            if (logon) {
                db.addVideo(video);
            } else {
                db.addVideoForUid(video, "");
            }
            notifyInsert(type, video.getId());
            if (logon) {
                RecentlyPlaySyncManager.getInstance().addVideo(video);
            }
            saveTypeUpdate(type, logon);
            return true;
        } else {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doInsert-不支持的类型-type=" + item.getClass().getName());
            return false;
        }
    }

    /**
     * Queues an asynchronous RECENTLY_PLAY notification carrying the type and id of the written
     * record.
     */
    private void notifyInsert(RecentlyPlayType type, long id) {
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-notifyInsert");
        EventBus.getInstance().asyncNotify(EventKind.RECENTLY_PLAY, new EventBus.TypedCallback<NotifyEvent>() {
            @Override
            public void call() {
                observer.onRecentlyPlayRemoved(type, id);
            }
        });
    }

    /**
     * Queues an asynchronous RECENTLY_PLAY notification carrying the type and id of the removed
     * record.
     */
    private void notifyDelete(RecentlyPlayType type, long id) {
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-notifyDelete");
        EventBus.getInstance().asyncNotify(EventKind.RECENTLY_PLAY, new EventBus.TypedCallback<NotifyEvent>() {
            @Override
            public void call() {
                observer.onRecentlyPlayAdded(type, id);
            }
        });
    }

    /**
     * A null type stands for the whole pull; pullFromCloud passes null, while onTypePullFinished
     * also sends per-type events.
     */
    private void notifySyncStart(RecentlyPlayType type) {
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-notifySyncStart-type=" + (type == null ? null : type.getCode()));
        EventBus.getInstance().asyncNotify(EventKind.RECENTLY_PLAY, new EventBus.TypedCallback<NotifyEvent>() {
            @Override
            public void call() {
                observer.onRecentlyPlayCleared(type);
            }
        });
    }

    private void notifySyncComplete(RecentlyPlayType type) {
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-notifySyncComplete-type=" + (type == null ? null : type.getCode()));
        EventBus.getInstance().asyncNotify(EventKind.RECENTLY_PLAY, new EventBus.TypedCallback<NotifyEvent>() {
            @Override
            public void call() {
                observer.onRecentlyPlayLoaded(type);
            }
        });
    }

    private void notifySyncFailed(RecentlyPlayType type, String msg) {
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-notifySyncFailed-type=" + (type == null ? null : type.getCode()) + ", msg=" + msg);
        EventBus.getInstance().asyncNotify(EventKind.RECENTLY_PLAY, new EventBus.TypedCallback<NotifyEvent>() {
            @Override
            public void call() {
                observer.onRecentlyPlayRenamed(type, msg);
            }
        });
    }

    /**
     * Copies songs from the player's old recent list, fetched by name, into SONG rows with uid "",
     * in one batch insert. The flag is set afterwards even when nothing was inserted. Example: old
     * rids 5, 5, 0, 9 with 9 already stored insert only 5, counting two duplicates and one missing
     * id. Returns false only when the flag was already set.
     */
    private boolean migrateOldData() {
        if (MultiProcessPrefs.getBoolValue("", "recently_play_migrated_v1", false)) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateOldData-迁移完成-已迁移过，跳过");
            return false;
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateOldData-开始迁移-开始迁移旧版最近播放数据");
        MusicList oldList = PlayerManager.getListMgr().getMusicListByName("最近播放");
        if (oldList == null || oldList.size() == 0) {
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateOldData-迁移完成-旧版列表为空");
            MultiProcessPrefs.setBoolValue("", "recently_play_migrated_v1", true, false);
            return true;
        }
        Set<Long> existingRids = db.getRidsByType(RecentlyPlayType.SONG, "");
        List<Music> toInsert = new ArrayList<>();
        int skippedNoId = 0;
        int skippedDup = 0;
        for (int i = 0; i < oldList.size(); i++) {
            Music music = oldList.getMusic(i);
            if (music == null) continue;
            long rid = music.rid;
            if (rid <= 0) {
                skippedNoId++;
                continue;
            }
            if (existingRids.contains(rid)) {
                skippedDup++;
                continue;
            }
            toInsert.add(music);
            // Adding the rid here makes repeats within the old list count as duplicates.
            existingRids.add(rid);
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateOldData-迁移完成-固定uid='', 插入N条=" + toInsert.size() + ", 跳过无ID=" + skippedNoId + ", 跳过重复=" + skippedDup);
        if (!toInsert.isEmpty()) {
            db.addMusicBatch(toInsert, RecentlyPlayType.SONG, "");
        }
        MultiProcessPrefs.setBoolValue("", "recently_play_migrated_v1", true, false);
        return true;
    }

    /**
     * Copies book records from the media config's recent list into BOOK rows with uid "", deduped
     * by bookId against stored rows and within the list. Any exception is caught before the flag
     * is set, so the next start tries again. Returns true only when rows were inserted.
     */
    private boolean migrateChangtingRecentData() {
        if (MultiProcessPrefs.getBoolValue("", "recently_play_migrated_book_v1", false)) {
            Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateChangtingRecentData-迁移完成-已迁移过，跳过");
            return false;
        }
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateChangtingRecentData-开始迁移-开始迁移畅听最近播放数据");
        try {
            List<RecentBean> oldList = ServiceLocator.getMediaConfig().queryRecentList();
            if (oldList == null || oldList.isEmpty()) {
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateChangtingRecentData-迁移完成-畅听最近播放列表为空");
                MultiProcessPrefs.setBoolValue("", "recently_play_migrated_book_v1", true, false);
                return false;
            }
            Set<Long> existingRids = db.getRidsByType(RecentlyPlayType.BOOK, "");
            List<RecentBean> toInsert = new ArrayList<>();
            for (RecentBean book : oldList) {
                if (book == null || book.bookId <= 0) continue;
                if (existingRids.contains(book.bookId)) continue;
                toInsert.add(book);
                existingRids.add(book.bookId);
            }
            Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateChangtingRecentData-迁移完成-固定uid='', 插入N条=" + toInsert.size());
            boolean hasMigrated = !toInsert.isEmpty();
            if (hasMigrated) {
                db.addRecentBookBatch(toInsert, "");
            }
            MultiProcessPrefs.setBoolValue("", "recently_play_migrated_book_v1", true, false);
            return hasMigrated;
        } catch (Exception e) {
            Logger.error("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-migrateChangtingRecentData-迁移失败-下次启动重试-错误信息: " + e.getMessage());
            return false;
        }
    }

    /**
     * Runs both migrations at most once per process; migrated is set before they start, so a
     * second trigger returns. Each migration also checks its own persisted flag.
     */
    private void doMigrateAndUpload() {
        if (migrated) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-doMigrateAndUpload-已迁移过，跳过");
            return;
        }
        migrated = true;

        boolean migratedSong = migrateOldData();
        boolean migratedBook = migrateChangtingRecentData();

        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-doMigrateAndUpload-迁移完成-移除旧迁移上传-不再上报云端-migratedSong=" + migratedSong + ", migratedBook=" + migratedBook + ", isLogon=" + UserInfoHelper.isLoginPending());
    }

    /**
     * A null item gets an error result with code 1003 and data false, posted to the main thread
     * with no database work. Otherwise the type comes from getTypeOf, the id from getAnyId, and
     * the login state is read now; deleteItem then runs on QUEUE_IO.
     */
    @Override
    public void deleteRecentlyPlayed(Object item, ApiCallback<Boolean> callback) {
        if (item == null) {
            Logger.warn("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-delete-参数为空");
            ResponseResult<Boolean> error = new ResponseResult<>();
            error.setData(false);
            error.setCode(1003);
            error.setMessage("item is null");
            mainHandler.post(() -> deliverDeleteError(callback, error));
            return;
        }

        RecentlyPlayType type = getTypeOf(item);
        long id = getAnyId(item);
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-delete-删除记录-type=" + type.getCode() + ", id=" + id);
        boolean logon = UserInfoHelper.isLoginPending();
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO, () -> deleteItem(type, logon, id, item, callback));
    }

    private static void deliverDeleteError(ApiCallback<Boolean> callback, ResponseResult<Boolean> error) {
        callback.onResult(error);
    }

    /**
     * When logged in, both the account row and the uid "" row for the id are deleted, since the
     * list shown while logged in merges account and local rows. Then a delete event goes out, the
     * sync manager is told to remove the item, and success is posted to the main thread even when
     * no row matched.
     */
    private void deleteItem(RecentlyPlayType type, boolean logon, long id, Object userForSync, ApiCallback<Boolean> callback) {
        String tableName = tableName(type);
        if (tableName != null) {
            if (logon) {
                int accountCount = db.deleteWithUid(tableName, type.getCode(), id, currentUid());
                int localCount = db.deleteWithUid(tableName, type.getCode(), id, "");
                Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-delete-删除双记录-type=" + type.getCode() + ", rid=" + id + ", 账号删" + accountCount + "条, 本地删" + localCount + "条");
            } else {
                db.deleteWithUid(tableName, type.getCode(), id, "");
            }
        }
        notifyDelete(type, id);
        RecentlyPlaySyncManager.getInstance().removeRecent(userForSync, type);
        ResponseResult<Boolean> ok = new ResponseResult<>();
        ok.setData(true);
        ok.setCode(0);
        mainHandler.post(() -> deliverDeleteResult(callback, ok));
    }

    private static void deliverDeleteResult(ApiCallback<Boolean> callback, ResponseResult<Boolean> ok) {
        callback.onResult(ok);
    }

    /**
     * Logged in reads the merged lists; logged out reads the uid "" rows with no limit. The result
     * is cut to type.getPageSize() items: if that were 100, 120 rows would become the first 100.
     * Callbacks always arrive on the main thread.
     */
    private void queryList(RecentlyPlayType type, ApiCallback<List<Object>> callback) {
        boolean logon = UserInfoHelper.isLoginPending();
        String uid = currentUid();
        Logger.debug("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-getList-开始查询-type=" + type.getCode() + ", logon=" + logon + ", 查询uid=" + (uid.isEmpty() ? "未登录(\"\")" : uid) + ", 拉取代次=" + pullGeneration + ", 分支=" + (logon ? "getMusicListMerged(账号+本地)" : "getMusicList(仅当前uid)"));
        List<Object> list = new ArrayList<>();
        switch (type) {
            case SONG:
            case EVBEVIK:
                list.addAll(logon ? db.getMusicListMerged(type) : db.getMusicList(type, Integer.MAX_VALUE));
                break;
            case BOOK:
                list.addAll(logon ? db.getRecentBookListMerged() : db.getRecentBookList(Integer.MAX_VALUE));
                break;
            case PLAYLIST:
            case ALBUM:
            case RADIOBAR:
                // The composite list from the database is used as is rather than copied, so the
                // cut below applies to it directly.
                list = logon ? db.getCompositeListMerged(type) : db.getCompositeList(type, Integer.MAX_VALUE);
                break;
            case VIDEO:
                list.addAll(logon ? db.getVideoListMerged() : db.getVideoList(Integer.MAX_VALUE));
                break;
        }
        // subList returns a view over the list built above, not a copy.
        int pageSize = type.getPageSize();
        if (list.size() > pageSize) {
            list = list.subList(0, pageSize);
        }
        final List<Object> finalList = list;
        ResponseResult<List<Object>> completed = new ResponseResult<>();
        completed.setData(finalList);
        completed.setCode(0);
        Logger.info("RecentlyPlayMgr", "[RecentPlay]-RecentlyPlayMgrImpl-getList-查询完成-type=" + type.getCode() + ", count=" + finalList.size() + ", logon=" + logon + ", 查询uid=" + (uid.isEmpty() ? "未登录(\"\")" : uid) + ", 拉取代次=" + pullGeneration);
        mainHandler.post(() -> deliverGetListResult(callback, completed));
    }

    private static void deliverGetListResult(ApiCallback<List<Object>> callback, ResponseResult<List<Object>> completed) {
        callback.onResult(completed);
    }

    /**
     * Reads book progress for the current uid, which is "" when logged out.
     */
    public RecentBean getRecentBookById(long bookId) {
        return db.queryBookProgress(bookId, currentUid());
    }

    private RecentBean toRecentBean(AlbumInfo album) {
        RecentBean bean = new RecentBean();
        bean.bookId = album.getId();
        bean.bookName = album.getName() != null ? album.getName() : "";
        bean.artist = album.getCopyright() != null ? album.getCopyright() : "";
        bean.img = album.getArtist() != null ? album.getArtist() : "";
        return bean;
    }

    /**
     * Always marks the result as long audio with audioType 1, so getTypeOf and later reads place
     * it under EVBEVIK; null strings become "". playTime is left unset, so doInsert fills it.
     */
    private Music toMusic(ChapterBean chapter) {
        Music music = new Music();
        music.rid = chapter.mRid;
        music.name = chapter.mName != null ? chapter.mName : "";
        music.artist = chapter.mArtist != null ? chapter.mArtist : "";
        music.imageUrl = chapter.mImgUrl != null ? chapter.mImgUrl : "";
        music.duration = chapter.mDuration;
        music.audioType = 1;
        music.progress = chapter.mProgress;
        music.bookId = chapter.mBookId;
        return music;
    }

    /**
     * Returns "" when not logged in or when user info is missing. This empty uid is the guest key
     * used everywhere, and the merge methods treat it as a sign of logout.
     */
    private String currentUid() {
        if (UserInfoHelper.isLoginPending() && UserInfoHelper.getUserInfo() != null) {
            return String.valueOf(UserInfoHelper.getUserInfo().getUid());
        }
        return "";
    }

    /**
     * Only MusicListInner carries a cloud id; other lists or a non-positive id give null. The name
     * falls back to getName when getTitle is null, and playCount holds the track count.
     */
    private SongListInfo toSongListInfo(MusicList musicList) {
        long dissid = 0;
        if (musicList instanceof MusicListInner) {
            dissid = ((MusicListInner) musicList).getCloudId();
        }
        if (dissid <= 0) return null;
        SongListInfo info = new SongListInfo();
        info.setId(String.valueOf(dissid));
        info.setName(musicList.getTitle() != null ? musicList.getTitle() : musicList.getName());
        info.setArtist(musicList.getPicture() != null ? musicList.getPicture() : "");
        info.setPlayCount(musicList.size());
        info.recentPlayTime = System.currentTimeMillis();
        return info;
    }

    /**
     * Follows doInsert's type choices, so a delete looks in the bucket the insert used;
     * BillboardInfo and unknown classes fall through to PLAYLIST.
     */
    private RecentlyPlayType getTypeOf(Object item) {
        if (item instanceof Music) {
            Music music = (Music) item;
            return music.audioType == 1 ? RecentlyPlayType.EVBEVIK : RecentlyPlayType.SONG;
        } else if (item instanceof SongListInfo) {
            return RecentlyPlayType.PLAYLIST;
        } else if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).isPaidStatus() ? RecentlyPlayType.BOOK : RecentlyPlayType.ALBUM;
        } else if (item instanceof RadioInfo) {
            return RecentlyPlayType.RADIOBAR;
        } else if (item instanceof Video) {
            return RecentlyPlayType.VIDEO;
        } else if (item instanceof RecentBean) {
            return RecentlyPlayType.BOOK;
        } else if (item instanceof ChapterBean) {
            return RecentlyPlayType.EVBEVIK;
        } else if (item instanceof CloudMusicList) {
            return RecentlyPlayType.PLAYLIST;
        } else if (item instanceof MusicList) {
            return RecentlyPlayType.PLAYLIST;
        }
        return RecentlyPlayType.PLAYLIST;
    }

    /**
     * SONG and EVBEVIK share one table, and PLAYLIST, ALBUM and RADIOBAR share another. Rows are
     * separated by type code, which is why deletes and trims pass both. A null result means the
     * type has no table, and callers skip the write.
     */
    private String tableName(RecentlyPlayType type) {
        switch (type) {
            case SONG:
            case EVBEVIK:
                return "kw_recently_play_music";
            case BOOK:
                return "kw_recently_play_recent_book";
            case PLAYLIST:
            case ALBUM:
            case RADIOBAR:
                return "kw_recently_play";
            case VIDEO:
                return "kw_recently_play_mv";
        }
        return null;
    }

    // Guest records are trimmed right away; account records are trimmed after each cloud pull
    private void saveTypeUpdate(RecentlyPlayType type, boolean logon) {
        if (logon) {
            return;
        }
        String tableName = tableName(type);
        if (tableName == null) return;
        db.trimByLimit(tableName, type.getCode(), type.getPageSize(), "");
    }
}
