/*
 * Plays audiobook chapters through a PlayProxy and also serves as the PlayDelegate that receives
 * the player's callbacks, sharing one set of current-book, chapter, index, progress and duration
 * fields between both roles. Startup runs initInBackground, then initPlayer on a pool thread,
 * which restores the last recent entry; the started flag turns true only when PlayStateDispatcher
 * reports ready through onInitFinish. A play request goes playChapter, then a charge check, then
 * startPlayback, then PlayProxy.play. Player callbacks update the shared fields and playStats and
 * forward each event to PlaybackListener instances through PlayStateDispatcher, and onStop ends in
 * handleChapterEnd, which picks the next chapter by playMode. Progress and recent-book records are
 * written on a worker thread, and logPlayInfo turns playStats into one pipe-delimited play log
 * line.
 */
package app.play;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logging3.LogFacade;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import callback.ResumeCallback;

import app.charge2.ChapterChargeTask;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SongListBehaviourHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AutoQuitHandlerThread;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.InvalidSidHandler;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import logging.LogSender;
import logging.Logger;

import app.network.HttpUtil;

import observer.PlayErrorListener;
import observer.PlaybackListener;

import app.playback.PlaybackListenerStub;

import player.PlayerManager;

import app.play2.PlayProxyHolder;

import delegate.ServiceDelegate;

import app.playstate.PlayState;
import app.playstate.PlayStateDispatcher;

import app.prefs.SkipAdTimeStore;

import record.PlayRecordManager;
import record.RecentSaveFilter;

import app.search.config.SearchConfig;

import app.service.ServiceLocator;

import app.config.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.ijkplayer.KwPlayerState;

/**
 * Singleton reached through getInstance. Most public accessors return null, 0 or Status.INIT until
 * onInitFinish has set started, so callers must tolerate empty answers during startup.
 */
public class PlayHelper implements BookPlayback, PlayDelegate {

    private static final String TAG = "PlayHelper";

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static PlayHelper instance = null;

    /**
     * Set only in onInitFinish. It gates getChapters, getChapter, getStatus, getDuration,
     * continuePlay and stopPlayback, and initInBackground does nothing once it is true.
     */
    private boolean started = false; // 是否初始化完成
    /**
     * resetState puts this back to 2 on every init. handleChapterEnd returns false for any value
     * other than 0, 1 or 2, and playChapter reads it to decide how to treat a start position near
     * the end of the last chapter.
     */
    private int playMode = 2; // 0=单章循环，1=顺序播放（末章播完后停止），2=列表循环
    /**
     * Overwritten from the "play_from" config entry each time logPlayInfo builds a log line, and
     * appended as PLAY_CHANNEL.
     */
    private int playChannel;
    /**
     * Set to 3 by onRealStart once audio actually begins.
     */
    private int playState;
    /**
     * Stores the pos argument of handleChapterEnd; every shown call passes 1.
     */
    private int seekPosition;
    private PlayFrom playFrom = PlayFrom.OTHER;

    private PlayProxy playProxy;
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Position in milliseconds. onPlayProgress updates it, handlePlayError zeroes it,
     * startPlayback seeds it, and saveRecentPlay copies it into curChapter.mProgress before each
     * save.
     */
    private int curProgress = 0;
    /**
     * Read and written on the worker thread by saveProgressThrottled, but reset to -1 by
     * startPlayback on the calling thread, hence volatile. -1 forces the next throttled save to be
     * a full save.
     */
    private volatile int lastSaveProgress = -1;
    /**
     * Last buffered position from onPlayProgress, kept as reported.
     */
    private int bufferedPosition = 0;
    /**
     * Derived from mDuration in seconds times 1000, for example 600 becomes 600000. getDuration
     * returns it while the proxy status is INIT.
     */
    private int curDuration = 0; // 当前章节时长（毫秒）
    /**
     * May be filled lazily by getChapter from chapters and curChapterIndex. Most save paths stamp
     * mProgress and AccessTime on this same object.
     */
    private ChapterBean curChapter = null;
    /**
     * Index into chapters. loadRecentData only sets it after a bounds check, and playNextChapter
     * wraps it to 0.
     */
    private int curChapterIndex = 0;

    private BookBean curBook;

    /**
     * Becomes true in startPlayback. While it is true and curBook is set, resetState skips
     * reloading the recent entry, so a re-init does not overwrite the book being played.
     */
    private boolean bookLoaded = false;

    /**
     * Per-book playback speed read from config under "tingshuPlaySpeed" plus the book id, with
     * default 1.0. It is read again in resetState, startPlayback and onRealStart, and applySpeed
     * pushes it to the proxy.
     */
    private float speed = 1.0f;

    /**
     * Measurements for one play, gathered across several callbacks and serialized by logPlayInfo.
     * Wall-clock fields come from System.currentTimeMillis. Fields set in onInfo hold the player's
     * extra value as given. resetPlayStats clears most of them, but not endType, fileSize, logged
     * or the onInfo timings.
     */
    static class PlayStats {
        BookBean book;
        ChapterBean chapter;
        long requestTime; // 开始请求时间(t0)
        long downTime; // 下载回调时间-请求时间(t0)
        int bufferCount;
        int bufferTime;
        long firstBlockTime; // 首包时间(t1)-请求时间(t0)
        long delay; // 推迟时间 = 真正开始播放时间(t2)-点击播放按钮时间(t1)
        long segmentStartTime; // 本段播放的开始时间
        long totalPlayTime; // 总的播放时间
        /**
         * Milliseconds, taken from getDuration in onRealStart; logPlayInfo divides it by 1000 and
         * falls back to the chapter's mDuration when it is 0.
         */
        public int duration;
        /**
         * Fallback for the PT field when curProgress is not positive. It is picked at random in
         * onRealStart only while logged is false.
         */
        public int estimatedPosition;
        /**
         * Start position that playChapter settled on. logPlayInfo subtracts it from curProgress to
         * get NPT.
         */
        int startPosition;
        boolean downloaded;
        /**
         * Compared by ordinal against ErrorCode values in resolveErrorCode.
         */
        int errorCode;
        int realErrorCode;
        String errorType = ""; // 播放错误类型
        int quality; // 歌曲品质
        boolean prefetched;
        long playRequestTime; // 点击播放按钮时间(t1)
        /**
         * playChapter sets 1 and onStop sets 0. resolveErrorCode reports a code only when this
         * equals 2.
         */
        int endType;
        ErrorExtraInfo errorInfo;
        public long fileSize;
        /**
         * Becomes true only after LogSender.send returns in logPlayInfo. While it is false,
         * onRealStart picks an estimated position and logPlayInfo forces NPT and RPT to equal PT.
         */
        boolean logged = false;
        /**
         * Non-zero only between onWaitForBuffering and the next onBufferingFinished.
         */
        long bufferStartTime;
        /**
         * Trail of player states. onInfo appends each state name only the first time it appears,
         * and logPlayInfo sends it as PLAYERDESC.
         */
        String playerLog = "";
        long preparingTime;
        long willHttpOpenTime;
        long preparedTime;
        int httpSpeed;
        int cacheBytes;
        long playingTime;
        long willTcpOpenTime;
        long didTcpOpenTime;
        long didHttpOpenTime;
        long ijkPlayerTime;
    }

    private PlayStats playStats = new PlayStats();
    /**
     * Attached to the book-play state in onInitFinish. When any play starts, it stops the
     * strong-login prompt audio.
     */
    private PlaybackListenerStub actionListener = new PlaybackListenerStub() {
        @Override
        public void onPlayStart() {
            StrongLoginManager.getInstance().stopLoginAudio();
        }
    };

    /**
     * Field initializers run before this body regardless of where they appear, so worker, declared
     * near the end of the class, already exists here.
     */
    private PlayHelper() {
        worker.setName("PlayHelper");
    }

    /**
     * Lazy creation with a plain null check and no locking.
     */
    public static PlayHelper getInstance() {
        if (null == instance) {
            instance = new PlayHelper();
        }
        return instance;
    }

    /**
     * Reuses the chapter list, restores playMode 2 and speed 1.0, and reloads the most recent
     * entry only when startPlayback has not loaded a book. loadRecentData may swap in a different
     * chapters list, after which the per-book speed is read for whatever curBook ended up being.
     */
    private void resetState() {
        if (null == chapters) {
            chapters = new ArrayList<>(5);
        } else {
            chapters.clear();
        }
        playMode = 2;
        speed = 1.0f;
        if (!bookLoaded || null == curBook) {
            loadRecentData();
        }
        if (null != curBook) {
            speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0f);
        } else {
            Logger.info("sblbs", "mCurBook == null");
        }
    }

    /**
     * Runs on a pool thread. It does not set started itself; the global listener does that when
     * the dispatcher calls onReady, so getters stay empty until then.
     */
    private void initPlayer() {
        resetState();

        PlayStateDispatcher.getInstance().addGlobalListener(new PlayStateDispatcher.GlobalListener() {
            @Override
            public void onReady() {
                onInitFinish();
            }
        });
    }

    /**
     * Restores playback state from the first entry of the recent list. Every restored field is set
     * only when the chapter list is non-null and the saved index lies inside it, so a stale index
     * leaves the state untouched. The duration is stored in seconds, so 90 becomes 90000 ms, while
     * progress is already in milliseconds.
     */
    protected void loadRecentData() {
        List<RecentBean> recentBeans = null;
        // Any failure in the query is logged and handled like an empty list, so init still
        // finishes.
        try {
            recentBeans = ServiceLocator.getMediaConfig().queryRecentList();
        } catch (Throwable t) {
            Logger.error(TAG, "queryRecentList error", t);
        }
        int num = recentBeans == null ? 0 : recentBeans.size();
        LogFacade.info(TAG, "loadData recentBeans:" + num);
        // With no recent entry the fields keep their defaults: index 0, no book and an empty
        // chapter list.
        if (0 < num) {
            // 播放数据初始化
            RecentBean recentBean = recentBeans.get(0);
            List<ChapterBean> chapters = ServiceLocator.getMediaConfig().queryChapters();
            BookBean book = ServiceLocator.getMediaConfig().queryBook(recentBean);
            int index = recentBean.index;
            if (null != chapters && index >= 0 && index < chapters.size()) {
                curChapterIndex = index;
                curBook = book;
                this.chapters = chapters;
                curDuration = recentBean.duration * 1000;
                curProgress = recentBean.progress;
                curChapter = chapters.get(index);
                curChapter.mProgress = recentBean.progress;

                if (null != curBook) {
                    List<ChapterBean> dbChapters = ServiceLocator.getMediaConfig().queryBookChapters(curBook.mBookId);
                    // The in-memory list is written back when it is longer than the stored list
                    // for the book, for example 12 restored against 10 stored; a null stored list
                    // skips the write.
                    if (null != dbChapters && this.chapters.size() > dbChapters.size()) {
                        ServiceLocator.getMediaConfig().saveChapters(this.chapters);
                    }
                    LogFacade.info(TAG, "loadData 数据已从本地加载,mCurBook=" + curBook.mName + ",mCurChapter = " + curChapter.mName
                            + ";mCurPlayDuration" + curDuration
                            + ";mCurChapters.size=" + this.chapters.size());
                } else {
                    LogFacade.info(TAG, "loadData 数据已从本地加载,mCurBook=null");
                }
            }
        }
    }

    /**
     * Does nothing once started is true. Otherwise it schedules initPlayer on the immediate pool
     * and returns at once.
     */
    public void initInBackground() {
        if (started) return;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                initPlayer();
            }
        });
    }

    /**
     * The proxy is fetched from the holder on each call until one is available. The first time one
     * is obtained, this object is attached as the service delegate so player callbacks reach it.
     */
    private PlayProxy getPlayProxy() {
        if (playProxy == null) {
            playProxy = PlayProxyHolder.INSTANCE.getPlayProxy();
            if (null != playProxy) {
                ServiceDelegate.attach(this);
            }
        }
        return playProxy;
    }

    @Override
    public BookBean getBook() {
        return curBook;
    }

    @Override
    @Nullable
    public List<ChapterBean> getChapters() {
        // Null until init finishes, even if loadRecentData has already filled the list.
        return started ? chapters : null;
    }

    /**
     * Returns the cached chapter when there is one. After start, a missing chapter is rebuilt from
     * chapters at curChapterIndex and stamped with curProgress; an index out of range returns
     * null. Before start it returns whatever curChapter holds, possibly the one loadRecentData
     * set.
     */
    @Override
    public ChapterBean getChapter() {
        if (started) {
            if (null != curChapter) {
                return curChapter;
            } else {
                if (null != chapters && chapters.size() > curChapterIndex && curChapterIndex >= 0) {
                    curChapter = chapters.get(curChapterIndex);
                    curChapter.mProgress = curProgress;
                }
            }
        }
        return curChapter;
    }

    @Override
    public int getChapterIndex() {
        return curChapterIndex;
    }

    @Override
    public boolean isPlaying() {
        return started;
    }

    /**
     * Final step of a play request; playChapter and the charge-task callbacks call it. It returns
     * false on a null book or chapter or a missing proxy, and when the skip-end check fires it
     * hands off to handleChapterEnd. Otherwise it stops the proxy, resets progress bookkeeping,
     * saves a recent record and calls play, so listeners see onPlayStart only after play was
     * called.
     */
    private boolean startPlayback(BookBean book, ChapterBean chapter, int progress) {
        Logger.debug("kuwolog", "测试听书播放：" + "playShowTips");
        if (null == book || null == chapter) {
            return false;
        }

        // This runs before curBook is replaced, so the speed comes from the previously current
        // book; onRealStart reads it again for the new one.
        if (null != curBook) {
            speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0f);
        }

        releaseBuyVoice();
        // Set before anything else can fail, so a later resetState keeps this book rather than
        // reloading the recent entry.
        bookLoaded = true;
        curBook = book;
        this.curChapter = chapter;
        if (TextUtils.isEmpty(curChapter.mArtist)) { // 如果章节没有作者信息，用书籍的作者作为默认值
            curChapter.mArtist = curBook.mArtist;
        }

        // A progress of 0 means no explicit position, so the book's skip-intro time is used
        // instead. For example, a skip of 15000 ms on a 600 s chapter starts at 15000, while a
        // stored 700000 is larger than 600000 and falls back to 0.
        if (progress == 0) {
            long key = book.mBookId;
            progress = (int) (SkipAdTimeStore.getInstance().getSkipStartTime(key));
            int duration = curChapter.mDuration * 1000;
            if (duration != 0 && progress > duration) {// 正常的进度不可能大于章节的时长，此代码过滤错误的保存播放进度
                progress = 0;
            }
        }
        // 如果片尾跳过时间大于当前章节剩余时间
        long key = book.mBookId;
        long value = SkipAdTimeStore.getInstance().getSkipEndTime(key);
        int skipEnd = (int) value;
        int chapterDuration = curChapter.mDuration;
        if (chapterDuration > 0 && (skipEnd + progress >= chapterDuration * 1000)) {
            return handleChapterEnd(false, 1);
        }

        // Runs before the prefetched flag is read, so a chapter whose only copy is in the download
        // cache still counts as prefetched.
        setDownFilePath(chapter); //检测本地是否有缓存

        playStats.prefetched = FileUtils.isFileExists(curChapter.mFilePath);

        PlayProxy pp = getPlayProxy();
        // A missing proxy returns false after curBook and curChapter have already been replaced.
        if (pp == null) {
            return false;
        }
        Logger.debug("kuwolog", " playProxy.stop() 1");
        pp.stop(); // 必须先停止播放
        curDuration = curChapter.mDuration * 1000;

        curProgress = progress;
        // -1 makes the first throttled save for this chapter a full save.
        lastSaveProgress = -1;
        curChapter.mProgress = progress;

        // curBook becomes a new BookBean filled through setBook, not the caller's instance, so
        // playStats.book and curBook can be different objects.
        curBook = new BookBean();
        curBook.setBook(book);
        // 播放前也要插入记录
        saveRecentPlay("playShowTips");
        pp.play(book, chapter, progress); // 开始播放歌曲
        // Uses syncNotify, unlike most callbacks here, which use asyncNotify.
        PlayStateDispatcher.getInstance().syncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onPlayStart();
            }
        });
        onStateChanged(false, true);

        return true;
    }

    /**
     * Stops and releases the payment-prompt MediaPlayer if there is one and clears the field, so
     * calling it again does nothing.
     */
    private void releaseBuyVoice() {
        Logger.info("playPayRing", "releaseBuyVoice");
        if (buyVoicePlayer != null) {
            buyVoicePlayer.stop();
            buyVoicePlayer.release();
            buyVoicePlayer = null;
        }
    }

    @Override
    public void onPlayFailed(int err, ErrorExtraInfo extra) {
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                Logger.debug("kuwolog", "测试听书播放：" + "send IPlayControlObserver_PlayFailed10");
                listener.onPlayFailed(PlayDelegate.ErrorCode.values()[err], -1, -1);
                if (listener instanceof PlayErrorListener) {
                    ((PlayErrorListener) listener).onPlayFailedExtra(PlayDelegate.ErrorCode.values()[err], false, -1, -1);
                }
            }
        });
        handlePlayError(PlayDelegate.ErrorCode.fromOrdinal(err), extra);
    }

    @Override
    public void AntiStealing_InvalidSid(int subErr, int erroNo) {
        InvalidSidHandler.INSTANCE.handle(subErr, erroNo,
                didRetry -> stopIfNeeded(didRetry));
    }

    @Override
    public void onLevel(final int level) {
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onLevel(level);
            }
        });
    }

    @Override
    public void onSpectrum(double[] dbs, double[] freq) {
        // unused
    }

    @Override
    public void onServiceNotice() {
        // unused
    }

    @Override
    public void onPause() {
        if (curChapter.equals(ServiceLocator.getPlayerController().getChapter())) {
            curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
            curChapter.mProgress = curProgress;
            saveChapterAsync(new ChapterBean(curChapter), "PlayDelegate_Pause");
        }
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onPause();
            }
        });
    }

    @Override
    public void onPlayEvent() {
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onPlayEvent();
            }
        });
    }

    /**
     * Adds the stall to bufferTime only when it lasted between 0 and 30000 ms exclusive. For
     * example, a start at 1000 and a finish at 4500 add 3500, while a 45000 ms stall is dropped.
     * Clearing the start time means a second finish without a new wait adds nothing.
     */
    @Override
    public void onBufferingFinished() {
        Logger.info("kuwolog", "PlayDelegate_WaitForBuffering" + getStatus());
        if (playStats.bufferStartTime != 0L) {
            long cur = System.currentTimeMillis();
            long bufferTm = cur - playStats.bufferStartTime;
            if (0 < bufferTm && bufferTm < 30000L) {
                playStats.bufferTime += bufferTm;
            }
            playStats.bufferStartTime = 0L;
        }
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onBufferingFinished();
            }
        });
    }

    @Override
    public void onWaitForBuffering() {
        // Each wait counts as one buffer event and stamps the start that onBufferingFinished
        // measures against.
        Logger.info("kuwolog", "PlayDelegate_WaitForBuffering:");
        playStats.bufferCount++;
        playStats.bufferStartTime = System.currentTimeMillis();
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onBufferingStart();
            }
        });
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == KwPlayerState.STATE_PREPARING.ordinal()) {
            if (!playStats.playerLog.contains("STATE_PREPARING")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_PREPARING：" + extra;
            }
            playStats.preparingTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal()) {
            if (!playStats.playerLog.contains("STATE_WILL_HTTP_OPEN")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_WILL_HTTP_OPEN：" + extra;
            }
            playStats.willHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_TCP_OPEN.ordinal()) {
            if (!playStats.playerLog.contains("STATE_WILL_TCP_OPEN")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_WILL_TCP_OPEN：" + extra;
            }
            playStats.willTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_TCP_OPEN.ordinal()) {
            if (!playStats.playerLog.contains("STATE_DID_TCP_OPEN")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_DID_TCP_OPEN：" + extra;
            }
            playStats.didTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_HTTP_OPEN.ordinal()) {
            if (!playStats.playerLog.contains("STATE_DID_HTTP_OPEN")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_DID_HTTP_OPEN：" + extra;
            }
            playStats.didHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_PREPARED.ordinal()) {
            if (!playStats.playerLog.contains("STATE_PREPARED")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_PREPARED：" + extra;
            }
            playStats.preparedTime = extra;
        } else if (what == KwPlayerState.STATE_PLAYING.ordinal()) {
            if (!playStats.playerLog.contains("STATE_PLAYING")) {
                playStats.playerLog = playStats.playerLog + "-> STATE_PLAYING：" + extra;
            }
            // The same extra value fills both fields; logPlayInfo sends ijkPlayerTime as
            // IJKPLAYERTIME.
            playStats.ijkPlayerTime = playStats.playingTime = extra;
            Logger.debug(TAG, "PlayDelegate_onInfo preparing: " + playStats.preparingTime
                    + " -> willHttpOpen: " + playStats.willHttpOpenTime
                    + " -> didHttpOpen: " + playStats.didHttpOpenTime
                    + " -> prepared: " + playStats.preparedTime
                    + " -> httpSpeed: " + playStats.httpSpeed
                    + "; cacheSize: " + playStats.cacheBytes
                    + " -> playing: " + playStats.playingTime);
        } else if (what == KwPlayerState.INFO_CACHE_BYTES.ordinal()) {
            if (!playStats.playerLog.contains("INFO_CACHE_BYTES")) {
                playStats.playerLog = playStats.playerLog + "-> INFO_CACHE_BYTES：" + extra;
            }
            playStats.cacheBytes = extra;
        } else if (what == KwPlayerState.INFO_HTTP_SPEED.ordinal()) {
            if (!playStats.playerLog.contains("INFO_HTTP_SPEED")) {
                playStats.playerLog = playStats.playerLog + "-> INFO_HTTP_SPEED：" + extra;
            }
            playStats.httpSpeed = extra;
        } else {
            Logger.info(TAG, "PlayDelegate_onInfo what:" + what + " extra:" + extra);
        }
    }

    @Override
    public void onDataDownloaded(String msg) {
        // Measured from the requestTime that onPreStart stamps. With no request stamped, downTime
        // keeps its value.
        if (playStats.requestTime > 0L) {
            playStats.downTime = Math.abs(System.currentTimeMillis() - playStats.requestTime);
        }
    }

    @Override
    public void onPlayNotice() {
        // unused
    }

    /**
     * Linear search by mRid that returns the first match; a null or empty list, or no match, gives
     * -1.
     */
    private int findChapterIndex(long rId, List<ChapterBean> chapters) {
        if (null == chapters || 0 == chapters.size()) {
            return -1;
        }
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean cb = chapters.get(i);
            if (cb.mRid == rId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * needPlayNext false comes from startPlayback's skip-outro check and always advances to the
     * next chapter. true comes from onStop and follows playMode. It returns false without a
     * current chapter or with an empty list, and in mode 1 on the last chapter when no proxy
     * exists.
     */
    private boolean handleChapterEnd(boolean needPlayNext, int pos) {
        seekPosition = pos;
        if (null == curChapter || chapters.size() <= 0) {
            return false;
        }
        onStateChanged(false, true);

        if (!needPlayNext) {
            return playNextChapter();
        }
        // The stop notification passes true, then a state refresh follows, and nothing else plays.
        if (playMode == 1) { // 顺序播放：最后一章播完后停止
            if (curChapterIndex == chapters.size() - 1) {
                PlayProxy pp = getPlayProxy();
                if (null != pp) {
                    Logger.debug("kuwolog", " playProxy.stop() 2");
                    pp.stop();
                    PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
                        @Override
                        public void call() {
                            listener.onPlayStop(true);
                        }
                    });
                    PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
                        @Override
                        public void call() {
                            listener.onStateRefresh();
                        }
                    });
                    return true;
                }
            } else {
                return playNextChapter();
            }
        } else if (playMode == 2) { // 列表循环
            return playNextChapter();
        } else if (playMode == 0) { // 单章循环 replay the chapter
            playChapter(curBook, curChapter, curChapter.mProgress);
            return true;
        }
        return false;
    }

    /**
     * Precondition: chapters is not empty, since the index always lands on 0 or higher and get is
     * called. At the last index or at an invalid index it wraps to 0; with 10 chapters, index 9
     * goes to 0 and index -1 goes to 0. The next chapter resumes at its own saved mProgress.
     */
    private boolean playNextChapter() {
        if (curChapterIndex < chapters.size() - 1 && curChapterIndex >= 0) {
            curChapterIndex++;
        } else {
            curChapterIndex = 0;
        }
        curChapter = chapters.get(curChapterIndex);
        curProgress = curChapter.mProgress;
        curDuration = curChapter.mDuration * 1000;
        // Stamps requestTime and preStartedTime before the play request, so downTime and
        // firstBlockTime measure from here.
        onPreStart(true);
        return playChapter(curBook, curChapter, curChapter.mProgress);
    }

    /**
     * Logs the outgoing play with endType 1 while playStats still describes the old chapter, then
     * clamps the start position and switches playStats to the new book and chapter. It then stops
     * current playback and runs the charge check. It returns startPlayback's result when play is
     * allowed and false otherwise.
     */
    private boolean playChapter(final BookBean book, final ChapterBean chapter, int progress) {
        Logger.debug("kuwolog", "测试听书播放：" + book.mName + ",chapter:" + chapter.mName);
        playStats.endType = 1;
        logPlay("playNow");

        // 进度不小于章节时长时从头播放
        int paySumTime = chapter.mProgress;
        int paymentPeriod = chapter.mDuration;
        if (paySumTime >= paymentPeriod * 1000) {
            progress = 0;
        }

        // 进度接近章节末尾时：顺序播放的最后一章从头播放，否则从末尾前3秒开始
        int duration = chapter.mDuration * 1000;
        // With duration 600000, any start at 599500 or later counts as the end. It becomes 0 in
        // mode 1 on the last chapter and 597000 otherwise. A duration of 0 skips the check.
        if (!(duration == 0) && progress >= duration - 500) {
            final boolean chapterEndMode = playMode == 1;
            if (null != chapters && curChapterIndex == chapters.size() - 1 && chapterEndMode) {
                progress = 0;
            } else {
                progress = (duration - 3000);
            }
        }
        playStats.startPosition = progress;

        playStats.book = book;
        playStats.chapter = chapter;
        curBook = book;
        curChapter = chapter;
        if (TextUtils.isEmpty(curChapter.mArtist)) { // 如果章节没有作者信息，用书籍的作者作为默认值
            curChapter.mArtist = curBook.mArtist;
        }
        // onRealStart subtracts this to compute delay.
        playStats.playRequestTime = System.currentTimeMillis();
        // This also saves a recent record with source "stop" before the charge check runs.
        stopPlayback();
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onStateRefresh();
            }

        });

        Logger.debug("kuwolog", "测试听书播放：" + "checkChapterBeforePlay");
        ChargeUtil.ChargeResult result = new ChargeUtil.ChargeResult();
        // checkPlayPermission fills result. The PlayChargeTask it receives can call startPlayback
        // later through onStart or onChargeSuccess, even when this method returns false.
        ChargeUtil.checkPlayPermission(new PlayChargeTask(book, chapter, progress), result);
        if (result.allowed) {
            return startPlayback(curBook, curChapter, progress);
        } else {
            // On a refusal, listeners hear only about a missing network; any other refusal reason
            // is left to the charge task's callbacks.
            if (!NetworkStateUtil.isNetworkAvailable()) {
                PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
                    @Override
                    public void call() {
                        Logger.debug("kuwolog", "测试听书播放：" + "send IPlayControlObserver_PlayFailed1");
                        listener.onPlayFailed(PlayDelegate.ErrorCode.NO_NETWORK, curBook.mBookId, curChapter.mRid);
                        if (listener instanceof PlayErrorListener) {
                            ((PlayErrorListener) listener).onPlayFailedExtra(PlayDelegate.ErrorCode.NO_NETWORK, result.showToast, curBook.mBookId, curChapter.mRid);
                        }
                    }
                });
            }
            return false;
        }
    }

    /**
     * Routes charge-flow results back into PlayHelper. onStart and onChargeSuccess both start
     * playback using PlayHelper's current curChapter rather than the chapter passed to the
     * constructor, along with the base class's startIndex. onError passes the error's ordinal to
     * onPlayFailed with the shared empty error info.
     */
    class PlayChargeTask extends ChapterChargeTask {
        PlayChargeTask(final BookBean book, final ChapterBean curChapter, final int progress) {
            super(book, curChapter, progress);
        }

        @Override
        public void onStart() {
            startPlayback(book, PlayHelper.this.curChapter, startIndex);
        }

        @Override
        public void onError(PlayDelegate.ErrorCode errorCode) {
            PlayHelper.this.onPlayFailed(errorCode.ordinal(), emptyErrorInfo);
        }

        @Override
        public void onChaptersLoaded(List<ChapterBean> chapters) {
            // PS: 播放时不关注 Chapters 列表
        }

        @Override
        public void onChargeSuccess(List<ChapterBean> chapters) {
            startPlayback(book, PlayHelper.this.curChapter, startIndex);
        }
    }

    /**
     * Runs when audio actually starts. It computes delay from playRequestTime and firstBlockTime
     * from requestTime, starts a play-time segment, and marks the play as downloaded when the
     * chapter's mRid appears in the service's chapter list for the book. On the first log of a
     * play it picks an estimated position and sends a "FirstMusic" log. It then notifies listeners
     * and applies the current book's speed.
     */
    @Override
    public void onRealStart(long timeStamp) {
        ChapterBean chapter = curChapter;
        seekCount = 0;
        playStats.delay = timeStamp - playStats.playRequestTime;
        realStartedTime = timeStamp;
        if (playStats.requestTime > 0) {
            playStats.firstBlockTime = Math.abs(timeStamp - playStats.requestTime);
        }
        playState = 3;
        playStats.duration = getDuration();
        playStartUptime = SystemClock.uptimeMillis();
        if (curBook != null) {
            // Lookup against the service's chapter list; a match is what counts as downloaded in
            // the DOWNLOAD, SONGTYPE and PLAYTYPE log fields.
            List<ChapterBean> chapterBeans = ServiceLocator.getService().getChapters(curBook.mBookId);
            int index = findChapterIndex(chapter.mRid, chapterBeans);
            if (index != -1) {
                playStats.downloaded = true;
            }
        }
        markPlayStart();
        if (!playStats.logged) {
            // 估算播放位置：时长后半段内的随机值
            int half = playStats.duration / 2;
            // For duration 600000, half is 300000 and nextInt returns 0 to 299999, so the estimate
            // falls in 300000 to 599999. A duration under 2 ms gives half 0 and an estimate of 0.
            playStats.estimatedPosition = half > 0 ? new Random(System.currentTimeMillis()).nextInt(half) + half : 0;
            logPlay("FirstMusic");
        }

        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onRealStart();
            }
        });
        // Re-read on every real start, so a chapter of a different book plays at that book's saved
        // speed.
        if (null != curBook) {
            speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0f);
        }
        Logger.info("sblbs22", "倍速为" + speed + "");
        applySpeed(speed);
    }

    @Override
    public void onPlayProgress(final int duration, final int currentPosition, final int bufferedPosition) {
        PlayStateDispatcher.getInstance().syncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onProgress(duration, currentPosition, bufferedPosition);
            }
        });
        curProgress = currentPosition;
        curDuration = duration;
        int playPos = getPlayPosition();
        if (curProgress < 0) {
            Logger.debug(TAG, "PlayDelegate_PlayProgress curMusicProgress " + curProgress + ", playPos " + currentPosition + ", startTime " + playPos);
        }
        int maxDuration = getDuration();

        if (curProgress > maxDuration) {
            if (curProgress >= 0) {
                curProgress = maxDuration;
            } else {
                Logger.debug(TAG, "curMusicProgress and duration invalid, curMusicProgress" + curProgress + ", duration " + maxDuration);
            }
        }
        if (null != curChapter) {
            curChapter.mProgress = currentPosition;
        }
        this.bufferedPosition = bufferedPosition;
        // The counter is compared before it is incremented. Values 0 through 15 are tested, so the
        // save runs on the 16th callback after each reset.
        if (progressSaveCounter++ >= 15) { // 每15次进度回调保存一次
            saveRecentPlay("progress");
            progressSaveCounter = 0;
        }
        // Skip-outro check during play. For a 600 s chapter with a 30000 ms skip, progress 570000
        // reaches 600000, and onStop(true) marks the chapter finished and moves on through
        // handleChapterEnd.
        if (null != curBook && null != curChapter) {
            int skipTime = (int) SkipAdTimeStore.getInstance().getSkipEndTime(curBook.mBookId);
            if (curChapter.mDuration > 0 && skipTime + curChapter.mProgress >= curChapter.mDuration * 1000) {
                onStop(true, null);
            }
        }
    }

    /**
     * Every error records realErrorCode and zeroes curProgress. Only NEED_LOGIN also resets
     * login, notifies synchronously and clears the stats.
     */
    private void handlePlayError(ErrorCode err, ErrorExtraInfo extra) {
        playStats.realErrorCode = err.ordinal();
        curProgress = 0;
        if (err == ErrorCode.NEED_LOGIN) {
            StrongLoginManager.getInstance().resetPlay();
            // Unlike onPlayFailed, this path notifies synchronously with the real ids, or -1 when
            // the book or chapter is missing. Clearing playStats afterwards sets chapter to null,
            // so logPlayInfo sends nothing until playChapter sets a chapter again.
            PlayStateDispatcher.getInstance().syncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
                @Override
                public void call() {
                    listener.onPlayFailed(err, curBook == null ? -1 : curBook.mBookId, curChapter != null ? curChapter.mRid : -1);
                }
            });
            resetPlayStats();
            Logger.debug(TAG, "PLAY_MUSIC NEED_LOGIN clearLog");
        }
    }

    /**
     * Returns false before start. From PAUSE it saves a recent record and returns the proxy's
     * resume result, and the resume callback runs this method again. From INIT or STOP it replays
     * the current chapter from its saved progress and returns true whatever playChapter returns.
     * PLAYING and BUFFERING return true, and anything else returns false.
     */
    @Override
    public boolean continuePlay() {
        if (!started) {
            return false;
        }
        // getStatus queries the proxy again on each call, so the separate checks below can see
        // different states.
        if (getStatus() == PlayProxy.Status.PAUSE) {
            PlayProxy pp = getPlayProxy();
            if (null != pp) {
                saveRecentPlay("continuePlay");
                return pp.resume(new ResumeCallback() {
                    @Override
                    public void onResume() {
                        continuePlay();
                    }
                });
            }
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            if (null != curBook && null != curChapter) {
                playChapter(curBook, curChapter, curChapter.mProgress);
                return true;
            }
        } else {
            return getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING;
        }
        return false;
    }

    @Override
    public void onPlayerNotice() // unused
    {

    }

    /**
     * Does nothing before start. The "stop" save also records the current book id in
     * PlayRecordManager, and it runs before the proxy stops.
     */
    public void stopPlayback() {
        if (!started) {
            return;
        }
        saveRecentPlay("stop");
        PlayProxy pp = getPlayProxy();
        if (null != pp) {
            Logger.debug("kuwolog", " playProxy.stop() 3");
            pp.stop();
        }
    }

    public int getPlayPosition() {
        PlayProxy pp = getPlayProxy();
        // The proxy's position is multiplied by 1000, so 42 becomes 42000; without a proxy it
        // returns 0.
        return pp == null ? 0 : pp.getCurrentPos() * 1000;
    }

    public int getDuration() {
        if (!started) {
            return 0;
        }
        // Before playback has begun, meaning status INIT with a chapter, the stored duration is
        // reported; otherwise the proxy's duration is used, or 0 when there is no proxy.
        return getStatus() == PlayProxy.Status.INIT && curChapter != null ? curDuration : (getPlayProxy() != null ? getPlayProxy().getDuration() : 0);
    }

    public PlayProxy.Status getStatus() {
        if (!started) {
            return PlayProxy.Status.INIT;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getStatus();
        }
        return PlayProxy.Status.INIT;
    }

    /**
     * Builds a RecentBean from current state. For every source it stamps the chapter and queues a
     * throttled progress save on the worker. Only sources other than "progress" and "prePlay" also
     * queue a recent-book save, and "prePlay" can return early as a duplicate, after clearing the
     * current book id to -1. It returns at once when there is no book.
     */
    private void saveRecentPlay(String source) {
        if (curBook == null) {
            return;
        }
        final RecentBean recent = buildRecentBean();
        if (curChapter != null) {
            // The stamp happens before the copy, so the queued copy carries the new AccessTime and
            // progress.
            curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
            curChapter.mProgress = curProgress;
            final ChapterBean copy = new ChapterBean(curChapter);
            worker.addTask(() -> saveProgressThrottled(copy, source));
        }
        if ("playShowTips".equals(source)) {
            // Moves the record's time one second later than the time buildRecentBean set.
            recent.lastAccessTime++;
        }
        if ("stop".equals(source)) {
            PlayRecordManager.getInstance().setCurrentBookId(recent.bookId);
        }
        if ("prePlay".equals(source)) {
            if (RecentSaveFilter.getInstance().isDuplicate(source, recent)) {
                Logger.info(TAG_RECENT, "[RecentPlay]-PlayHelper-saveRecent-拦截重复保存-action=prePlay, bookId=" + recent.bookId);
                PlayRecordManager.getInstance().setCurrentBookId(-1);
                return;
            } else {
                PlayRecordManager.getInstance().setCurrentBookId(recent.bookId);
            }
        }
        if (!"progress".equals(source) && !"prePlay".equals(source)) {
            final RecentBean finalRecent = new RecentBean(recent);
            worker.addTask(() -> saveRecentBook(source, finalRecent));
        }
    }

    /**
     * Calls getChapter, which may lazily fill curChapter. Missing values become -1, an empty
     * string or 0, except that the artist falls back to a fixed literal when there is no book. The
     * access time is in epoch seconds.
     */
    private RecentBean buildRecentBean() {
        final RecentBean recent = new RecentBean();
        ChapterBean curChapter = getChapter();
        recent.chapterId = curChapter != null ? curChapter.mRid : -1;
        recent.chapterName = curChapter != null ? curChapter.mName : "";
        recent.index = curChapterIndex;
        recent.duration = curChapter != null ? curChapter.mDuration : 0;
        recent.progress = curChapter != null ? curChapter.mProgress : 0;
        BookBean book = curBook;
        recent.bookId = book != null ? book.mBookId : -1;
        recent.bookName = book != null ? book.mName : "";
        recent.artist = book != null ? book.mArtist : "佚名";
        recent.lastAccessTime = (int) (System.currentTimeMillis() / 1000);
        recent.img = book != null ? book.mImgUrl : "";
        recent.categoryId = book != null ? book.categoryId : -1;
        return recent;
    }

    /**
     * Runs on the worker. A full save, which writes the chapter plus a Music record, happens when
     * progress has moved at least 5000 ms since the last full save or after a reset to -1;
     * otherwise only the chapter row is written. With a last full save at 60000, progress 63000
     * writes the chapter only, and 66000 triggers a full save and updates the mark. It compares
     * the live curProgress, not copy.mProgress.
     */
    private void saveProgressThrottled(ChapterBean copy, String source) {
        if (Math.abs(curProgress - lastSaveProgress) >= 5000 || lastSaveProgress < 0) {
            lastSaveProgress = curProgress;
            saveChapterProgress(copy, source);
        } else {
            ServiceLocator.getMediaConfig().saveChapter(copy);
        }
    }

    /**
     * Writes the record to media config first and then adds it to PlayerManager's recent list.
     */
    private static void saveRecentBook(String source, RecentBean finalRecent) {
        Logger.log(TAG_RECENT, "[RecentPlay]-PlayHelper-saveRecent-保存书籍记录-action="
                + source + ", bookId=" + finalRecent.bookId
                + ", bookName=" + finalRecent.bookName
                + ", chapterId=" + finalRecent.chapterId
                + ", progress=" + finalRecent.progress);
        ServiceLocator.getMediaConfig().saveRecent(finalRecent);
        PlayerManager.getInstance().addRecent(finalRecent);
    }

    private static final String TAG_RECENT = "saveRecent";

    /**
     * An existing file path marks the chapter cached as state 2. Otherwise it looks up the
     * download cache for a song at fluent quality by mRid, and sets the path and state 2 when the
     * file exists, or state 0 when it does not. An exception is logged and leaves the chapter
     * unchanged.
     */
    private void setDownFilePath(ChapterBean chapterBean) {
        if (null == chapterBean) {
            return;
        }

        if (!TextUtils.isEmpty(chapterBean.mFilePath) && FileUtils.isFileExists(chapterBean.mFilePath)) {
            chapterBean.mCacheState = 2;
            return;
        }
        try {
            String filePath = DownloadCacheManager.findCacheFilePath(DownloadProxy.DownType.SONG, false, MusicQuality.FLUENT, chapterBean.mRid);
            if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                chapterBean.mFilePath = filePath;
                chapterBean.mCacheState = 2;
                Logger.debug(TAG, "setDownFilePath 命中本地缓存 bookId=" + chapterBean.mBookId + ", chapterId=" + chapterBean.mRid + ", path=" + filePath);
            } else {
                chapterBean.mCacheState = 0;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "setDownFilePath error", e);
        }
    }

    private void stopIfNeeded(boolean didRetry) {
        if (didRetry) {
            stopPlayback();
        }
    }

    private void onStateChanged(boolean shouldTerminate, boolean forceNotify) {
    }

    private void markPlayStart() {
        playStats.segmentStartTime = System.currentTimeMillis();
    }

    /**
     * Adds the current segment to totalPlayTime and clears its start, so a second call without a
     * new markPlayStart adds nothing. A start at 10000 and a call at 70000 add 60000.
     */
    private void accumulatePlayTime() {
        if (playStats.segmentStartTime == 0L) {
            return;
        }
        playStats.totalPlayTime += Math.abs(System.currentTimeMillis() - playStats.segmentStartTime);
        playStats.segmentStartTime = 0L;
    }

    /**
     * Without a proxy the speed is only logged; speed stays stored and is applied again on the
     * next real start.
     */
    private void applySpeed(float speed) {
        PlayProxy pp = getPlayProxy();
        if (null == pp) {
            Logger.warn(TAG, "[setSpeedInternal] playProxy is null, " + speed);
            return;
        }

        Logger.debug(TAG, "[setSpeedInternal] speed " + speed);
        pp.setSpeed(speed);
    }

    /**
     * Gives the code for the SUBCODE field. A non-zero result comes only when endType is 2, the
     * license check passes, errorCode is none of the listed exclusions, the error info is absent
     * or not HTTP 403, the network is up and the code is not NO_LICENCE. The unlicensed and
     * NO_LICENCE cases record errorType instead, and the offline case appends to the error
     * description; all of these return 0.
     */
    private int resolveErrorCode() {
        if (playStats.endType != 2) {
            return 0;
        }
        int err = 0;
        if (!KpkUtil.isKpk()) {
            // KPK不可用
            playStats.errorType = ErrorCode.NO_LICENCE.name();
        } else {
            if (playStats.errorCode != ErrorCode.NO_SPACE.ordinal() && playStats.errorCode != ErrorCode.ONLYWIFI.ordinal()
                    && playStats.errorCode != ErrorCode.DOWNWHENPLAY.ordinal() && playStats.errorCode != ErrorCode.NO_NETWORK.ordinal()
                    && playStats.errorCode != ErrorCode.NO_SDCARD.ordinal() && playStats.errorCode != ErrorCode.NEED_VIP.ordinal()
                    && playStats.errorCode != ErrorCode.FILENOTEXIST.ordinal() && playStats.errorCode != ErrorCode.NOCOPYRIGHT.ordinal()
                    && playStats.errorCode != ErrorCode.NO_CACHE_EKEY.ordinal()) {
                if (playStats.errorInfo == null || playStats.errorInfo.getCode() != 403) {
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        if (playStats.errorInfo != null) {
                            playStats.errorInfo.setErrorDescribe(playStats.errorInfo.getErrorDescribe() + "NO_NETWORK");
                        }
                    } else if (playStats.errorCode == ErrorCode.NO_LICENCE.ordinal()) {
                        playStats.errorType = ErrorCode.NO_LICENCE.name();
                    } else {
                        err = playStats.errorCode;
                    }
                }
            }
        }
        return err;
    }

    /**
     * Returns at once when playStats has no chapter. It closes the current play-time segment,
     * merges the proxy's ContentPlayInfo into playStats, and builds and sends one PLAY_MUSIC line,
     * after which logged is true. Any exception while building or sending is swallowed, and logged
     * then keeps its old value.
     */
    public void logPlayInfo(String extra, boolean needContinue) {
        if (playStats.chapter == null) {
            Logger.log(TAG, "evbevik: log Chapter null");
            return;
        }
        accumulatePlayTime();
        try {
            ContentPlayInfo hi = getPlayProxy().getPlayInfo();
            String filePath = "";
            // Without player info a blank one is used, with the chapter's format and a marker in
            // place of the data source.
            if (null == hi) {
                hi = new ContentPlayInfo();
                hi.format = playStats.chapter.fileFormat;
                filePath = "PlayLogInfoNull";
            } else {
                filePath += hi.filePath;
            }

            if (playStats.errorInfo == null) {
                playStats.errorInfo = hi.errorExtraInfo;
            }
            if (playStats.fileSize <= 0) {
                playStats.fileSize = hi.fileSize;
            }
            long playerTime = hi.playerTime;
            long antiTime = hi.antiStealingTime;
            long cdnTime = hi.cdnTime;
            StringBuilder PSrc = new StringBuilder();
            // Appends the current day as eight digits to PSrc, using the instance field
            // dateFormat.
            String miniDate = dateFormat.format(new Date());
            if (!TextUtils.isEmpty(playStats.book.psrc)) {
                PSrc.append(playStats.book.psrc).append("->").append(playStats.chapter.mName);
            } else {
                PSrc.append("其他");
            }
            PSrc.append("(").append(miniDate).append(")");
            // 播放时长按播放进度为准，播放跳转也考虑为播放时长
            int PT = 0;
            if (curProgress > 0) {
                PT = curProgress / 1000;
            } else {
                PT = playStats.estimatedPosition / 1000;
            }
            int NPT = 0;
            int jumpLen = curProgress - playStats.startPosition;
            if (jumpLen > 0) {
                NPT = jumpLen / 1000;
            }
            long rpt = NPT;
            if (playStats.totalPlayTime / 1000 < rpt || NPT == 0) {
                rpt = playStats.totalPlayTime / 1000;
            }
            // Zeroed after RPT is taken, so a continuing log still reports RPT.
            if (needContinue) {
                NPT = 0;
            }
            if (!playStats.logged) {
                NPT = PT;
                rpt = PT;
            }
            int duration = 0;
            if (playStats.duration > 0) {
                duration = playStats.duration / 1000;
            } else {
                duration = playStats.chapter.mDuration;
            }
            String sourceGroup = "song";
            int sourceId = 0;
            String lsrc = "";
            if (TextUtils.isEmpty(playStats.book.lsrc)) {
                lsrc = "";
            } else {
                lsrc = playStats.book.lsrc;
            }
            int ctype = 0;

            // Capped at 10000, so 12500 is logged as 10000.
            long firstBlockTime = playStats.firstBlockTime > 10000 ? 10000 : playStats.firstBlockTime;

            StringBuilder sb = new StringBuilder(2 * 1024);
            sb.append("NA:").append(playStats.chapter.mName)
                    .append("|AR:").append(playStats.chapter.mArtist)
                    .append("|AL:").append(playStats.book.mName)
                    .append("|RID:").append(playStats.chapter.mRid)
                    .append("|DUR:").append(duration)
                    .append("|T:").append(ctype)
                    .append("|CTYPE:").append(sourceGroup + sourceId)
                    .append("|SUBTYPE:EVBEVIK")
                    .append("|PT:").append(PT)
                    .append("|NPT:").append(NPT)
                    .append("|RPT:").append(rpt)
                    .append("|DOWNTIME:").append(playStats.downTime)
                    .append("|FIRST_BLKTIME:").append(firstBlockTime)
                    .append("|PLAYER_TIME:").append(playerTime)
                    .append("|ANTISTEALING_TIME:").append(antiTime)
                    .append("|CDN_TIME:").append(cdnTime)
                    .append("|DATA_SOURCE:").append(filePath)
                    .append("|DELAY:").append(playStats.delay)
                    .append("|BLKTM:").append(playStats.bufferTime)
                    .append("|BLKCNT:").append(playStats.bufferCount)
                    .append("|PRESTARTED_TIME:").append(preStartedTime)
                    .append("|REALSTARTED_TIME:").append(realStartedTime)
                    .append("|BUFFERDESC:").append(hi.bufferDesc)
                    .append("|PLAYERDESC:").append(playStats.playerLog)
                    .append("|BR:").append(hi.bitrate)
                    .append("|QUALITY:").append(playStats.quality)
                    .append("|FMT:").append(hi.format)
                    .append("|PREFETCH_CACHE:").append(playStats.prefetched ? 1 : 0)
                    .append("|CACHE:").append(hi.isLocalFile ? 1 : 0)
                    .append("|DOWNLOAD:").append(playStats.downloaded ? 1 : 0)
                    .append("|PLAYERTYPE:").append(hi.playerType)
                    .append("|LSRC:").append(lsrc)
                    .append("|IJKPLAYERTIME:").append(playStats.ijkPlayerTime);

            StringBuilder destBuilder = sb.append("|PSRC:").append(PSrc.toString());


            playChannel = ConfigManager.getInt("play_from", "play_from", PlayFrom.AUTOPLAY.getValue());
            Logger.info(TAG, "测试 PLAY_CHANNEL playFrom：" + playChannel);
            destBuilder.append("|PLAY_CHANNEL:").append(playChannel)
                    .append("|BG:").append((SearchConfig.getInstance().isAutoSearch()) ? 0 : 1)
                    .append("|SUB_ID:").append(playStats.book.mArtistId)
                    .append("|SONGTYPE:").append((playStats.downloaded) ? 0 : 1);
            // 4 stays for a network play that is neither metered nor connected. A network play
            // logs 10 when metered and 11 when connected; a local play logs 2 when downloaded and
            // 12 otherwise.
            int playType = 4;
            if (!hi.isLocalFile) {
                // 网络播放
                if (NetworkStateUtil.isMetered()) {
                    playType = 10;
                } else if (NetworkStateUtil.isConnected()) {
                    playType = 11;
                }
            } else {
                // 本地播放
                playType = (playStats.downloaded) ? 2 : 12;
            }
            sb.append("|PLAYTYPE:").append(playType);
            sb.append("|SPEED:").append(hi.averageSpeed);
            String fromPage = playStats.book.psrc;
            // Search fields are written only when the page source names a search. Values stored on
            // the book override those held by SearchConvertLog.
            if (fromPage != null && (fromPage.contains("搜索") || fromPage.contains("Search"))) {
                String keyword_value = SearchConvertLog.getInstance().getKeyword();
                if (!TextUtils.isEmpty(playStats.book.getSearchKeyword())) {
                    keyword_value = playStats.book.getSearchKeyword();
                }
                sb.append("|keyword:").append(keyword_value);

                String SNUM_value = SearchConvertLog.getInstance().getSearchNumber();
                if (!TextUtils.isEmpty(playStats.book.getSearchSNUM())) {
                    SNUM_value = playStats.book.getSearchSNUM();
                }
                sb.append("|SNUM:").append(SNUM_value);

                String searchNo = SearchConvertLog.getInstance().getSearchNo();
                if (!TextUtils.isEmpty(playStats.book.getSearchNO())) {
                    searchNo = playStats.book.getSearchNO();
                }
                sb.append("|SEARCHNO:").append(searchNo);

                //搜索词所属开关
                String searchGroup = playStats.book.getSearchGroup();
                if (TextUtils.isEmpty(searchGroup)) {
                    searchGroup = "default";
                }
                sb.append("|searchgroup:").append(searchGroup);

                String searchMode = SearchConvertLog.getInstance().getSearchModeName();
                if (!TextUtils.isEmpty(playStats.book.getSearchMode())) {
                    searchMode = playStats.book.getSearchMode();
                }
                sb.append("|SEARCHMODE:").append(searchMode);

            }
            sb.append("|ENDTYPE:").append(playStats.endType);
            int err = resolveErrorCode();
            int realErr = err;
            // A decode or IO error on a local file whose path is not valid is logged with SUBCODE
            // 0.
            if ((err == ErrorCode.DECODE_FAILE.ordinal()
                    || err == ErrorCode.IO_ERROR.ordinal()) && hi.isLocalFile && !FileUtils.isFileValid(playStats.chapter.mFilePath)) {
                realErr = 0;
            }
            // ERROR_CODE is -1 for any non-zero subcode, and 0 otherwise.
            sb.append("|ERROR_CODE:").append(realErr != 0 ? -1 : 0);
            sb.append("|SUBCODE:").append(realErr);
            sb.append("|REAL_SUBCODE:").append(playStats.realErrorCode);
            sb.append("|ERROR_TYPE:").append(playStats.errorType);
            sb.append("|ExtraContent:").append(extra);
            sb.append("|MEM:").append(DeviceUtils.totalMemory);
            if (playStats.errorInfo != null) {
                sb.append("|ERROR_DESC:").append(playStats.errorInfo.getErrorDescribe())
                        .append("|MP_ERRDESC:").append(playStats.errorInfo.getNativeMpError())
                        .append("|EXCEPTION_TYPE:").append(playStats.errorInfo.getException());
                String httpHost = HttpUtil.getHost(playStats.errorInfo.getUrl());
                sb.append("|HTTPHOST:").append(httpHost)
                        .append("|HTTPCODE:").append(playStats.errorInfo.getCode())
                        .append("|RESPONSE_CODE:").append(playStats.errorInfo.getResponse_code())
                        .append("|COMPONENT_TYPE:").append(0)
                        .append("|HOSTIP:").append(playStats.errorInfo.getCdnIP())
                        .append("|PROXY_TYPE:").append(playStats.errorInfo.getProxyType())
                        .append("|SERVERIP:").append(!TextUtils.isEmpty(playStats.errorInfo.getServerIp()) ? playStats.errorInfo.getServerIp() : playStats.errorInfo.getCdnIP())
                        .append("|HTTPURL:").append(playStats.errorInfo.getUrl());

            } else {
                sb.append("|HTTPCODE:").append(0).append("|RESPONSE_CODE:").append(0);
            }

            //获取专辑来源类型
            SongListBehaviourHelper helper = SongListBehaviourHelper.getInstance();


            // SOURCE_TYPE is added only when lsrc or psrc is present and the helper returns a type
            // other than NONE.
            if (!TextUtils.isEmpty(playStats.book.lsrc) || !TextUtils.isEmpty(playStats.book.psrc)) {
                SongListBehaviourHelper.SongListSourceType sourceType = helper.getSourceType(playStats.book.lsrc, playStats.book.psrc);
                if (sourceType != SongListBehaviourHelper.SongListSourceType.NONE) {
                    sb.append("|SOURCE_TYPE:").append(sourceType.getCode());
                }
            }
            //获取歌单名、歌单ID
            if (!TextUtils.isEmpty(playStats.book.mName)) {
                sb.append("|LIST_NAME:").append(playStats.book.mName);
            }
            if (playStats.book.mBookId > 0) {
                sb.append("|LIST_ID:").append(playStats.book.mBookId);
            }
            sb.append("|1:1");
            LogSender.send(LogDef.LogType.PLAY_MUSIC.name(), sb.toString(), 0);
            playStats.logged = true;
        } catch (Exception e) {
        }
    }

    private void logPlay(String msg) {
        logPlayInfo(msg, false);
    }

    /**
     * Clears the per-play statistics, and setting chapter to null makes logPlayInfo return early.
     * endType, fileSize, logged, the onInfo timings, httpSpeed and cacheBytes keep their values.
     */
    void resetPlayStats() {
        preStartedTime = 0;
        realStartedTime = 0;
        playStats.chapter = null;
        playStats.book = null;
        playStats.bufferCount = 0;
        playStats.bufferTime = 0;
        playStats.delay = 0;
        playStats.duration = 0;
        playStats.startPosition = 0;
        playStats.estimatedPosition = 0;
        playStats.segmentStartTime = 0;
        playStats.totalPlayTime = 0;
        playStats.firstBlockTime = 0;
        playStats.requestTime = 0;
        playStats.downTime = 0;
        playStats.downloaded = false;
        playStats.errorCode = 0;
        playStats.realErrorCode = 0;
        playStats.errorType = "";
        playStats.quality = 0;
        playStats.prefetched = false;
        playStats.errorInfo = null;
        playStats.playerLog = "";
        playStats.ijkPlayerTime = 0;
    }

    /**
     * Reset to 0 by onRealStart.
     */
    private int seekCount;
    private long realStartedTime;
    /**
     * Counts onPlayProgress callbacks between throttled saves.
     */
    private int progressSaveCounter;
    /**
     * Background thread that receives every chapter and recent save task; saveProgressThrottled
     * reads lastSaveProgress there.
     */
    private final AutoQuitHandlerThread worker = new AutoQuitHandlerThread(true);
    private long preStartedTime;
    private long playStartUptime;
    private MediaPlayer buyVoicePlayer;
    /**
     * Shared by every charge-task error, passed to onPlayFailed in place of real error details.
     */
    private static final ErrorExtraInfo emptyErrorInfo = new ErrorExtraInfo();
    private long lastPauseTime = 0;
    /**
     * Instance field used only by logPlayInfo.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * requestTime and preStartedTime get the same millisecond stamp; onDataDownloaded and
     * onRealStart measure from it.
     */
    @Override
    public void onPreStart(boolean buffering) {
        playStats.requestTime = System.currentTimeMillis();
        preStartedTime = playStats.requestTime;
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onPreStart(buffering);
            }
        });
    }

    @Override
    public void onStop(boolean completed, String savePath) {
        if (completed && curChapter != null) {
            curChapter.mProgress = curChapter.mDuration * 1000;
            curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
            saveChapterAsync(new ChapterBean(curChapter), "PlayDelegate_Stop");
        }
        playStats.endType = 0;
        logPlay("PlayDelegate_Stop");
        accumulatePlayTime();
        PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onPlayStop(completed);
            }
        });

        // Runs on every stop, whether or not completed is set, so the play mode decides what plays
        // next.
        handleChapterEnd(true, 1);
    }

    /**
     * Hands the save to the worker, so database writes stay off the callback thread.
     */
    private void saveChapterAsync(final ChapterBean cb, final String from) {
        worker.addTask(() -> saveChapterNow(cb, from));
    }

    private void saveChapterNow(ChapterBean cb, String from) {
        saveChapterProgress(cb, from);
    }

    /**
     * Writes the chapter row, then records a Music entry carrying the chapter's mRid, name and
     * duration, with progress in playCountLong and the book id in cloudCode. Any exception is
     * logged by its message and otherwise ignored.
     */
    private void saveChapterProgress(ChapterBean cb, String from) {
        try {
            ServiceLocator.getMediaConfig().saveChapter(cb);
            Music music = new Music();
            music.rid = cb.mRid;
            music.name = cb.mName != null ? cb.mName : "";
            music.duration = cb.mDuration;
            music.isStar = 1;
            music.playCountLong = cb.mProgress;
            music.cloudCode = cb.mBookId;
            PlayerManager.getInstance().addMusic(music);
            Logger.log(TAG_RECENT, "[RecentPlay]-PlayHelper-saveChapterProgress-action="
                    + from + ", chapterId=" + cb.mRid + ", progress=" + cb.mProgress);
        } catch (Exception e) {
            Logger.info(TAG_RECENT, "[RecentPlay]-PlayHelper-saveChapterProgress-error-action="
                    + from + ": " + e.getMessage());
        }
    }

    /**
     * Sets started before the synchronous refresh, so listeners that query chapters or status in
     * onStateRefresh already get real values. The action listener is attached afterwards.
     */
    private void onInitFinish() {
        started = true;
        PlayStateDispatcher.getInstance().syncNotify(PlayState.stateBookPlay, new PlayStateDispatcher.StateListener<PlaybackListener>() {
            @Override
            public void call() {
                listener.onStateRefresh();
            }

        });
        PlayStateDispatcher.getInstance().attach(PlayState.stateBookPlay, actionListener);
        Logger.debug(TAG, "_onInitFinish");
    }
}
