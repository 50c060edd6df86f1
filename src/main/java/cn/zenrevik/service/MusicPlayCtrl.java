/*
 * Plays one track at a time: it picks a local file or a network source, gets a signed play URL or
 * starts a proxied download, hands the resulting path to the player, and recovers from stalls and
 * errors. startPlay routes to playLocal or playNet. playNet's fetchUrl either starts a
 * RequestHelper, whose listener calls playWithSavePath, or starts a PlayFileProxy download, whose
 * listener plays the temp path and later records the finished file. A LoopTimer watches start-up
 * and buffering time and triggers a local retry, an online fallback or a timeout error. curMusic,
 * savePath, errorInfo, bitrate and the retry flags are shared by all these callbacks.
 */
package cn.zenrevik.service;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.ConfigUtils;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import antisteal.AntiStealingListener;
import antisteal.KaraRequest;
import antisteal.RequestHelper;
import antisteal.SongRequest;
import antisteal.TryListenRequest;
import antistealmodel.AntiStealingResult;
import cachehandler.BookCache;
import app.cache.CacheLookup;
import cachequery.CacheProvider;
import cache.CacheTask;
import events.EventBus;
import logging.Logger2;
import player.PlayerManager;
import playcache.CacheManager;
import playcache.CacheWriter;
import playcache.DownloadRecord;
import playcache.RecordStore;
import playerapi.PlayerApi;
import playerror.PlayerErrorBuilder;
import urlcodec.UrlEncodeUtils;

/**
 * 播放控制 音频格式获取，获取防盗链，下载
 */
public class MusicPlayCtrl extends BasePlayCtrl implements PlayerInterface, LoopTimer.TimerListener {
    /**
     * Created lazily by startTimer on the play thread and calls onTimer. stopTimer detaches the
     * listener and stops it but keeps the object for reuse.
     */
    private LoopTimer timer = null;
    /**
     * The current URL request. fetchUrl and stop cancel it while it runs, so only one request at a
     * time can feed the callbacks.
     */
    private RequestHelper fetchTask = null;
    /**
     * Byte counters from the download proxy. Local plays and signed-URL plays set both to 100, so
     * isDownloadComplete reports true. getBufferPos and seek use them to gate buffering.
     */
    private int downloadedBytes = 0;
    private int totalBytes = 0;
    private String format;
    private int averageSpeed;
    /**
     * Bitrate code of what is playing. It is set by the download callbacks, the cache lookup or
     * onPrepared, and compared against 20201 and the cache bitrate table to choose fallbacks and
     * effects.
     */
    private int bitrate;
    private Music curMusic;
    private long timerStartTime = 0;
    /**
     * True between playLocal and the next playNet. Local plays report the full duration as
     * buffered and skip buffering notifications.
     */
    private boolean isLocal = false;
    private boolean radio;
    /**
     * Start offset in milliseconds handed to the player. Retries replace it with the current
     * position when that position is positive.
     */
    private int continuePos = 0;
    /**
     * Temp file of the running proxy download. It is used by the flac check in
     * canUpdateBufferPercent and deleted when the audio output is unsupported.
     */
    private String downloadPath = null;
    private DownloadDelegate.DataSrc dataSrc;
    private float playPosition = 0;
    private float playDuration = 0;
    /**
     * Set once the online URL fallback has been issued and cleared by resetState and
     * resetPlayInfo, so that fallback fires at most once per start.
     */
    private boolean usedOnline = false;
    /**
     * Set at the very start of retryPlayLocal, so a direct local retry runs at most once until the
     * next reset.
     */
    private boolean localRetried;
    /**
     * Path of the finished or local file. It is cleared when a new download starts and passed to
     * the stop and download-finished notifications.
     */
    private String savePath;
    /**
     * Latest error context. It is filled by the request callbacks, the download callbacks and
     * player errors, and useOnlinePlay reads its retryable URLs.
     */
    private ErrorExtraInfo errorInfo;
    private long downloadStartTime;
    private long realDownloadTime;
    private long antiStealingTime;
    private long playerTime;
    /**
     * Decrypted copy written by retryPlayLocal. The next onStarted deletes it unless a local retry
     * is in effect.
     */
    private String tempPath;
    private String playPathLog;// 播放地址
    private boolean buffering; // 缓冲中
    private long bufferStartTime; // 缓冲开始时间
    private int bufferPercent; // 在线播放缓冲百分比
    /**
     * Tag for the branch that produced the path given to the player; it is written into
     * playPathLog. 1 or 3 is a local play, 2 a local retry, 4 and 5 the online fallback, 6 a
     * try-listen URL, 7 a signed URL, 8 a download start and 9 the IO fallback.
     */
    private int playFrom; // 表明播放来源
    /**
     * Shared by the invalid-sid restart and the decode-failure restart, so only one of them can
     * fire between two play() calls. restartCurrent does not clear it.
     */
    private boolean sidRetried;// 是否已经重试过了
    /**
     * Window for the progress watchdog in downloadListener. If the downloaded count stays
     * unchanged this long, a buffer error is raised.
     */
    final int timeoutMs = 10000; // 无进度10秒，超时
    /**
     * Static, so every instance shares it. fetchUrl clears it before each download. A network
     * failure after some data was buffered stores the rid with the error name here.
     */
    private static Map<Long, String> ridErrors = new HashMap<>();
    private Music pendingMusic = null;
    /**
     * Wall-clock time of the last startPlayer call. onStart derives playerTime from it, and
     * onTimer measures the INIT state against it.
     */
    private long playerStartTime = 0L;
    /**
     * Trace of playback steps with timestamps. play() resets it to "default", and fillPlayLogInfo
     * reports it.
     */
    private String bufferDesc = "default";

    public MusicPlayCtrl(int playerType) {
        super(playerType);
    }

    /**
     * Asks the proxy for the next segment only when segmented download is switched on in config.
     * It returns false when there is no network, and the next timer tick simply tries again.
     */
    private boolean downloadNextSegment(float curPos, float totalDuration) {
        if (ConfigUtils.isSegmentDownloadOn()) {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                Logger2.warn("MusicPlayCtrl", "没有网络，不去下载下一段");
                return false;
            }
            return PlayFileProxy.getInstance().downloadSegment(curPos, totalDuration);
        }
        return false;
    }

    /**
     * Clears only the fallback flags and savePath; the byte counters and error context are left
     * for resetPlayInfo.
     */
    private void resetState(String from) {
        Logger2.info("MusicPlayCtrl", "action:" + from);
        this.usedOnline = false;
        this.localRetried = false;
        this.savePath = null;
    }

    /**
     * Returns null for a null task. Otherwise it copies code, response code, description and
     * exception from the task's HttpResult when present, and records the request URL with an empty
     * server IP.
     */
    private ErrorExtraInfo buildErrorInfo(RequestHelper task) {
        ErrorExtraInfo errInfo = null;
        if (task != null) {
            errInfo = new ErrorExtraInfo();
            HttpResult result = task.getResult();
            if (result != null) {
                errInfo.setCode(result.code);
                errInfo.setResponse_code(result.responseCode);
                errInfo.setErrorDescribe(result.errorDesc);
                errInfo.setException(result.exception);
            }
            String url = task.getRequestUrl();
            if (url != null) {
                errInfo.setUrl(url);
                errInfo.setServerIp("");
            }
        }
        return errInfo;
    }

    /**
     * Chooses the URL handed to the player. Example: a local "/x/1.song" whose getKwPocoVersion is
     * positive becomes "ijkio:kwsrc:/x/1.song", and other local paths get "ijkio:ffio:". An http
     * URL comes back unchanged when ekey is empty, and gets the "ijkio:ffio:" prefix when a key
     * must reach the player.
     */
    private String buildPlayUrl(String path, String ekey) {
        if (!path.startsWith("http")) {
            if (FileServerJNI.getKwPocoVersion(path) > 0)
                return "ijkio:kwsrc:" + path;
            return "ijkio:ffio:" + path;
        } else {
            if (TextUtils.isEmpty(ekey)) {
                return path;
            } else {
                return "ijkio:ffio:" + path;
            }
        }
    }

    /**
     * Queries cache handler 5 with the music and its fileFormat. The cache counts as finished only
     * when the query succeeds and fills a path; any throwable counts as not finished.
     */
    private boolean hasFinishedBookCache(Music music) {
        try {
            BookCache bookCache = CacheProvider.getHandler(5);
            if (bookCache == null) {
                return false;
            }
            CacheTask cacheTask = new CacheTask();
            cacheTask.music = music;
            cacheTask.format = music.fileFormat;
            boolean fin = bookCache.query(cacheTask) && !TextUtils.isEmpty(cacheTask.path);
            Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> hasFinishedBookCache:" + fin
                    + " bookId:" + music.albumId
                    + " rid:" + music.rid);
            return fin;
        } catch (Throwable th) {
            Logger2.errorWithThrowable("MusicPlayCtrl", "playProcess -> fetchUrl -> hasFinishedBookCache error", th);
            return false;
        }
    }

    /**
     * Needs a positive rid; for example, rid 0 returns false at once. Type 5 music goes to the
     * book cache. Other types are looked up by download type, with try-listening counted only when
     * the play type is not 1; a non-null cache path means finished.
     */
    private boolean hasFinishedCache(Music music, boolean isRadio, boolean tryListening, MusicQuality exceptQuality) {
        boolean fin = false;
        if (music == null || music.rid <= 0L) {
            return fin;
        }
        if (music.musicType == 5) {
            fin = hasFinishedBookCache(music);
        } else {
            if (DownloadCacheManager.findCacheFilePath(
                    isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY,
                    tryListening && music.getMusicPlayType() != 1, exceptQuality, music.rid) != null)
                fin = true;
        }
        Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> hasFinishedCache:" + fin
                + " rid:" + music.rid
                + " musicType:" + music.musicType
                + " isTryListening:" + tryListening
                + " quality:" + exceptQuality);

        return fin;
    }

    /**
     * An online fallback takes priority. Only when useOnlinePlay declines is the timer stopped and
     * a NETWORK_ERROR_OOT_BUFFER raised.
     */
    private void onBufferTimeout(long buffcost) {
        if (useOnlinePlay("onTimer START_BUFFER_TIME_OUT 尝试在线 ijkPlayMusic")) {
            return;
        }
        Logger2.error("MusicPlayCtrl", "playProcess -> error str:playing buffer timeout"
                + " cost:" + buffcost);
        stopTimer();
        PlayDelegate.ErrorCode error = PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER;
        // Example: player type 1 at 45000 ms after 31000 ms of buffering appends
        // ",plyTyp:1,currPos:45000,cost:31000" after the OOT_BUFF ordinal.
        String errorDesc = " OOT_BUFF:" + error.ordinal()
                + ",plyTyp:" + this.getPlayerType()
                + ",currPos:" + this.getCurrentPos()
                + ",cost:" + buffcost;
        // An existing error context keeps its details and gets this description appended to its
        // HttpResult. When that context has no HttpResult, the description is not attached at all.
        ErrorExtraInfo errInfo = this.errorInfo;
        if (errInfo == null) {
            errInfo = new ErrorExtraInfo();
            errInfo.setErrorDescribe(errorDesc);
        } else {
            HttpResult httpResult = errInfo.getHttpResult();
            if (httpResult != null) {
                if (httpResult.errorDesc == null) {
                    httpResult.errorDesc = errorDesc;
                } else {
                    httpResult.errorDesc += errorDesc;
                }
            }
        }
        getStateDispatcher().onError(new PlayerErrorBuilder(this.getPlayerType()).withCode(error.ordinal())
                .withType(ErrorType.BUFFER).withDesc("playing buffer timeout").withExtraInfo(errInfo));
    }

    /**
     * Plays a file that exists with a non-zero size. It stops the previous play, resets counters
     * and starts the timer, then decides how the file reaches the player. It may switch to playNet
     * when no key or usable path can be produced, and returns an error code only for cases the
     * caller must report.
     */
    private PlayDelegate.ErrorCode playLocal(Music m, boolean isRadio, final int continuePos) {
        bufferDesc += "-> playLocal:" + m.filePath + ",time:" + System.currentTimeMillis();
        Logger2.debug("MusicPlayCtrl", "playProcess -> playLocal -> m :" + m.buildDebugString());
        // stop also cancels a running request and the proxy download, so nothing left over from
        // the previous track can call back into this one.
        stop(false); // 先停掉之前的播放
        Logger2.debug("MusicPlayCtrl", "playProcess -> playLocal -> 3");
        bufferDesc += "-> playLocal after stop time:" + System.currentTimeMillis();
        this.resetPlayInfo();
        this.startTimer();
        this.continuePos = continuePos;
        this.isLocal = true;
        this.radio = isRadio;
        bitrate = DownloadCacheManager.getMusicBitrate(m);
        MusicQuality musicQuality = MusicQuality.fromBitrate(bitrate);
        boolean isDb = musicQuality == MusicQuality.DB;
        // Direct mode applies to player type 1 with a non-DB quality on music other than type 1.
        // The file, and its key when needed, goes straight to the player through buildPlayUrl
        // instead of through a local PlayFileProxy stream.
        boolean useProxy = (this.getPlayerType() == 1 && !isDb && m.musicType != 1);
        // Marks the whole file as available, so isDownloadComplete is true and the timer requests
        // no further segments.
        totalBytes = 100;
        downloadedBytes = 100;
        savePath = m.filePath;
        getStateDispatcher().onPlayStarting();
        format = DownloadCacheManager.getBaseName(m.filePath);
        Logger2.debug("MusicPlayCtrl", "playProcess -> playLocal -> m.musicType: " + m.musicType + " musicBitrate：" + bitrate);
        curMusic.fileSize = FileUtils.getFileSize(m.filePath);
        String eKey = null;
        // Without decoder support 1 this whole block is skipped and the file path is played as it
        // is.
        if (CpuTypeUtils.isSupported(1)) {
            if (m.musicType == 1) {
                if (!CpuTypeUtils.isSupported(4)) {
                    // 本地2496不支持
                    return PlayDelegate.ErrorCode.NO_DECODER;
                }
                // Type 1 music is routed through the proxy's DJ local stream, which replaces
                // filePath with the proxy's own path.
                PlayFileProxy.getInstance().attachDjPlayThread(getPlayThread());
                m.filePath = PlayFileProxy.getInstance().startDjLocal(m.filePath, null);
            } else {
                // Unencrypted files are played directly; any pending proxy download is cancelled
                // first.
                if (!FileUtils.isEncryptedFile(m.filePath)) {
                    // 没有加密
                    PlayFileProxy.getInstance().cancelDownload();
                } else {
                    // 需要解密
                    bufferDesc += "-> playLocal start jni:" + System.currentTimeMillis();
                    String playUrl = m.filePath;
                    // The proxy streams version-1 files without a key. In direct mode eKey stays
                    // null, and buildPlayUrl gives them the kwsrc prefix.
                    if (FileServerJNI.getKwPocoVersion(playUrl) == 1) {
                        if (!useProxy) {
                            PlayFileProxy.getInstance().attachPlayThread(getPlayThread());
                            m.filePath = PlayFileProxy.getInstance().startLocal(playUrl, "", null);
                        }
                    } else {
                        // The rid is read from the file when the music lacks one, because the key
                        // lookup needs it. If it is still not positive, the play fails with
                        // RID_ILLEGAL.
                        if (m.rid <= 0)
                            m.rid = FileServerJNI.getRid(playUrl);
                        if (m.rid <= 0) {
                            Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:RID_ILLEGAL ");
                            return PlayDelegate.ErrorCode.RID_ILLEGAL;
                        }
                        // Format comes from the file header first and the file name second; if
                        // both are empty the result is FORMAT_NULL.
                        String format = FileServerJNI.getFormat(playUrl);
                        if (TextUtils.isEmpty(format))
                            format = DownloadCacheManager.getBaseName(playUrl);
                        if (TextUtils.isEmpty(format)) {
                            Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:FORMAT_NULL");
                            return PlayDelegate.ErrorCode.FORMAT_NULL;
                        }
                        // Decryption needs a key cached for this rid and format. When none is
                        // cached, playback switches to the network only if a network is available.
                        eKey = EKeyUtil.getEKey(m.rid, format);
                        if (TextUtils.isEmpty(eKey)) {
                            //没有ekey，尝试在线播放
                            if (!NetworkStateUtil.isNetworkAvailable()) {
                                Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY");
                                return PlayDelegate.ErrorCode.NO_CACHE_EKEY;
                            }
                            Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY to plaNet");
                            return playNet(m, isRadio, continuePos);
                        }
                        if (!useProxy) {
                            PlayFileProxy.getInstance().attachPlayThread(getPlayThread());
                            m.filePath = PlayFileProxy.getInstance().startLocal(playUrl, eKey, null);
                            if (m.filePath == null) {
                                Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_HTTP_URL");
                                return PlayDelegate.ErrorCode.NO_HTTP_URL;
                            }
                        }
                    }
                    if (!useProxy) {
                        bufferDesc += "-> playLocal end jni:" + System.currentTimeMillis();
                        Logger2.debug("MusicPlayCtrl", "playProcess -> playLocal -> filePath: " + m.filePath);
                        // An empty proxy path means the local file could not be served. The file
                        // is deleted, and the track is fetched from the network when it has a rid.
                        if (TextUtils.isEmpty(m.filePath)) {
                            Logger2.warn("MusicPlayCtrl", "playProcess -> playLocal -> startLocal filePath empty");
                            this.stopTimer();
                            FileUtils.deleteFile(playUrl);
                            // 在线播放
                            if (m.rid > 0L) {
                                Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> 尝试在线播放" + m);
                                return playNet(m, isRadio, continuePos);
                            }
                            Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> NO_HTTP_URL");
                            return PlayDelegate.ErrorCode.NO_HTTP_URL;
                        }
                    }
                }
            }
        }
        try {
            Logger2.debug("MusicPlayCtrl", "playProcess -> playLocal -> playctrl play music " + m.filePath
                    + " type: " + m.getMusicType());
            // Music type 2 is tagged as play source 3; every other local play is tagged 1.
            if (m.getMusicType() == 2) {
                playFrom = 3;
            } else {
                playFrom = 1;
            }
            // An exception while starting the player is only logged, and SUCCESS is still
            // returned. Later failures arrive through onError or the timer.
            if (useProxy) {
                playWithSavePath(buildPlayUrl(m.filePath, eKey), eKey, 0);
            } else
                this.playPath(m.filePath);
        } catch (Exception e) {
            Logger2.error("MusicPlayCtrl", "playProcess -> playLocal -> e:" + e.getMessage());
        }

        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Stops and resets like playLocal but leaves the source choice to fetchUrl. The timer starts
     * only after fetchUrl succeeded, so a failed fetch leaves no watchdog running.
     */
    private PlayDelegate.ErrorCode playNet(Music music, boolean isRadio, final int continuePos) {
        bufferDesc += "-> playNet time:" + System.currentTimeMillis();
        Logger2.debug("MusicPlayCtrl", "playProcess -> playNet:" + music.buildDebugString());
        stop(false);
        this.resetPlayInfo();
        this.continuePos = continuePos;
        this.radio = isRadio;
        this.isLocal = false;
        getStateDispatcher().onPlayStarting();

        PlayDelegate.ErrorCode errorCode = fetchUrl(music, isRadio, continuePos);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            Logger2.error("MusicPlayCtrl", "playProcess -> playNet errorcode:" + errorCode);
            return errorCode;
        }
        startTimer();
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Falls back to playing a stored file directly, bypassing the proxy. The flag is set before
     * any check, so even a refused retry is not tried again. Files whose download or cache bitrate
     * is 20201 or more are refused. Encrypted files are first decrypted whole into temp.song in
     * directory 7.
     */
    private boolean retryPlayLocal() {
        this.localRetried = true;
        if (curMusic == null)
            return false;
        // savePath, the finished download, is preferred over the music's own filePath.
        String playUrl = savePath;
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = curMusic.filePath;
        }
        if (TextUtils.isEmpty(playUrl)) {
            return false;
        }
        if (FileUtils.isDownloadFile(playUrl)) {
            int zpcode = DownloadCacheManager.getDownloadMusicBitrate(curMusic.rid);
            if (zpcode >= 20201) {
                Logger2.error("MusicPlayCtrl", "playProcess -> retryPlayLocal download zp return");
                return false;
            }
        } else if (FileUtils.isCacheFile(playUrl)) {
            int zpcode = DownloadCacheManager.getCachedMusicBitrate(playUrl);
            if (zpcode >= 20201) {
                Logger2.error("MusicPlayCtrl", "playProcess -> retryPlayLocal cache zp return");
                return false;
            }
        }

        if (FileUtils.isEncryptedFile(playUrl)) {
            // 本地解密播放
            tempPath = DirIdResolver.getDirectory(7) + "temp.song";
            FileServerJNI.Decrypt(playUrl, tempPath);
            playUrl = tempPath;
        }
        // Resumes from the current position when the player reports one above 0; otherwise the
        // earlier continuePos stands.
        int pos = getCurrentPos();
        if (pos > 0) {
            this.continuePos = pos;
        }
        // 停止代理，只做本地播放
        PlayFileProxy.getInstance().attachPlayThread(getPlayThread());
        // The proxy is attached and its download cancelled, so only the direct file feeds the
        // player.
        PlayFileProxy.getInstance().cancelDownload();
        Logger2.debug("MusicPlayCtrl", "playProcess -> play -> 进行本地播放重试 retryPlayLocal：" + playUrl
                + " rid:" + curMusic.rid
                + " mCurMusic.filePath" + curMusic.filePath + " size:" + FileUtils.getFileSize(curMusic.filePath)
                + " filePath:" + playUrl + " size:" + FileUtils.getFileSize(playUrl)
                + " mSavePath:" + savePath + "  size:" + FileUtils.getFileSize(savePath)
                + " mContinuePos:" + this.continuePos);
        try {
            this.playFrom = 2;
            bufferDesc += "->retryPlayLocal time:" + System.currentTimeMillis();
            this.playPath(playUrl);
            return true;
        } catch (Exception e) {
            Logger2.errorWithThrowable("MusicPlayCtrl", " m:retryPlayLocal ", e);
        }
        return false;
    }

    /**
     * Decides by comparing thread names. On the play thread the runnable runs at once; otherwise
     * EventBus queues it on that thread's handler, so it runs later.
     */
    private void runOnPlayThread(Runnable runnable) {
        String threadName = getPlayThread().getName();
        if (threadName != null && threadName.equals(Thread.currentThread().getName())) {
            // 如果是在播放器线程直接执行
            Logger2.info("MusicPlayCtrl", "runOnThreadMessageHandler_play thread");
            runnable.run();
        } else {
            EventBus.getInstance().registerOnHandler(getPlayThread().getHandler(), new EventBus.Callback() {
                @Override
                public void call() {
                    Logger2.info("MusicPlayCtrl", "run on other thread");
                    runnable.run();
                }
            });
        }
    }

    /**
     * timerStartTime is set at once on the caller's thread. The timer itself is created or
     * restarted on the play thread: a running timer is stopped, then started again with 1000
     * passed as its interval.
     */
    private void startTimer() {
        timerStartTime = System.currentTimeMillis();
        Logger2.info("MusicPlayCtrl", "startTimer");
        runOnPlayThread(new Runnable() {
            @Override
            public void run() {
                Logger2.info("MusicPlayCtrl", "startTimer-real-threadName:" + Thread.currentThread().getName());
                if (timer == null)
                    timer = new LoopTimer(MusicPlayCtrl.this);
                else
                    timer.stop();
                timer.setListener(MusicPlayCtrl.this);
                timer.start(1 * 1000);
            }
        });
    }

    /**
     * Zeroing timerStartTime turns off the start-up timeout in onTimer even before the queued stop
     * runs. The timer object is kept, only detached.
     */
    private void stopTimer() {
        timerStartTime = 0;
        Logger2.info("MusicPlayCtrl", "stopTimer");
        runOnPlayThread(new Runnable() {
            @Override
            public void run() {
                Logger2.info("MusicPlayCtrl", "stopTimer-real-threadName:" + Thread.currentThread().getName());
                if (timer != null) {
                    timer.setListener(null);
                    timer.stop();
                }

            }
        });
    }

    /**
     * Tries to keep the track going after a stall or error. It returns false when there is no
     * current music, the bitrate is 20201 or above, or the music is type 1. It first tries a local
     * retry when savePath is a finished .song of this rid. Then it plays the error context's URL
     * once, but only when that HttpResult is retryable and a URL is recorded.
     */
    private boolean useOnlinePlay(String reason) {
        if (curMusic == null) {
            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by mCurMusic null");
            return false;
        }
        // 高品音质都返回
        if (bitrate >= 20201) {
            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 至臻");
            return false;
        }
        if (curMusic.musicType == 1) {
            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 黑胶");
            return false;
        }
        // Example: for rid 123, a savePath of ".../123.mp3.song" qualifies but ".../1234.mp3.song"
        // does not, because the check looks for "123." in the path.
        if (!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")
                && savePath.contains(curMusic.rid + ".")) {
            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> has mSavePath:" + reason);
            if (retryPlayLocal())
                return true;
        }

        // 已经使用过在线，不再执行
        if (usedOnline || errorInfo == null || errorInfo.getHttpResult() == null
                || !errorInfo.getHttpResult().isRetryable()
                || TextUtils.isEmpty(errorInfo.getUrl())) {
            return false;
        }

        // usedOnline is set before playing, so a second call returns false even if this attempt
        // throws.
        this.usedOnline = true;
        int pos = getCurrentPos();
        if (pos > 0) {
            this.continuePos = pos;
        }
        PlayFileProxy.getInstance().cancelDownload();
        Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay ->  " + reason
                + "  url:" + errorInfo.getHttpResult().url
                + " orig_url:" + errorInfo.getHttpResult().origUrl
                + " mContinuePos:" + this.continuePos
        );
        try {
            // The original URL is tried before the processed one. Each branch restarts the timer
            // first, so the new attempt gets fresh timeouts.
            if (!TextUtils.isEmpty(errorInfo.getHttpResult().origUrl)) {
                startTimer();
                playFrom = 4;
                bufferDesc += "->useOnlinePlay orig_url time:" + System.currentTimeMillis();
                this.playPath(errorInfo.getHttpResult().origUrl);
                return true;
            }
            // 在线地址
            if (!TextUtils.isEmpty(errorInfo.getHttpResult().url)) {
                startTimer();
                playFrom = 5;
                bufferDesc += "->useOnlinePlay url time:" + System.currentTimeMillis();
                this.playPath(errorInfo.getHttpResult().url);
                return true;
            }

        } catch (Exception e) {
            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> e:" + e.getMessage());
        }
        return false;
    }

    /**
     * Any download error without its own case, OTHERS included, maps to OTHERDOWNERR.
     */
    protected PlayDelegate.ErrorCode mapErrorCode(DownloadDelegate.ErrorCode downLoadError) {
        switch (downLoadError) {
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case CHECK_TOKEN_FAILED:
                return PlayDelegate.ErrorCode.CHECK_TOKEN_FAILED;
            case OVERSEAS_NOCOPYRIGHT:
                return PlayDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT;
            case ANTISTEAL_DISABLEPLAYED:
                return PlayDelegate.ErrorCode.ANTISTEAL_DISABLEPLAYED;
            case CHECK_INVALID_SID:
                return PlayDelegate.ErrorCode.CHECK_INVALID_SID;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    /**
     * Listener for try-listen requests. It records the request time and error context, copies the
     * refrain window into curMusic, and plays the returned URL directly with no key.
     */
    AntiStealingListener onlineCallback = new AntiStealingListener() {
        @Override
        public void onAntiStealingFinished(RequestHelper task, boolean success, String requestId, AntiStealingResult result, long time) {
            antiStealingTime = time;
            errorInfo = buildErrorInfo(task);
            if (!success) {
                getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                        .withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal())
                        .withType(ErrorType.ANTISTEALING)
                        .withExtraInfo(errorInfo)
                        .withDesc("get url error"));
                stopTimer();
                return;
            }
            try {
                if (curMusic != null) {
                    curMusic.refrainCount = result.getRefrainCount();
                    curMusic.refrainFlag = result.getRefrainFlag();
                    curMusic.refrainStart = result.getRefrainStart();
                    curMusic.refrainEnd = result.getRefrainEnd();
                    // refrainFlag is in seconds. Example: refrainFlag 30 gives 30000 ms. A
                    // continuePos of 31000 restarts at 0, while 28000 leaves only 2000 ms and is
                    // moved back to 26500 so that at least 3500 ms remain.
                    if (continuePos > curMusic.refrainFlag * 1000) {
                        continuePos = 0;
                    } else if (curMusic.refrainFlag * 1000 - continuePos < 3500) {
                        //保证break时间3500
                        continuePos = curMusic.refrainFlag * 1000 - 3500;
                    }
                }
                totalBytes = downloadedBytes = 100;
                String url = UrlEncodeUtils.encodeMusicUrl(result.url);
                Logger2.debug("MusicPlayCtrl", "测试播放 試聽ijkPlayMusic url：" + url);
                playFrom = 6;
                playPath(url);
                // The URL is marked as started in the shared cache writer and then released.
                CacheWriter mp3Cache = CacheManager.writer;
                mp3Cache.markStart(url);
                mp3Cache.release(url);
            } catch (Exception e) {
                Logger2.errorWithThrowable("MusicPlayCtrl", "m:onAntiStealingFinished", e);
            }
        }

        @Override
        public void onInvalidSid(InvalidSidType type, AntiStealingResult result, boolean success) {
        }
    };
    /**
     * Listener for full-song and karaoke requests. It stores the returned key, reads it back by
     * rid, bitrate and format, and plays the URL through buildPlayUrl with that key and the
     * returned bitrate.
     */
    private AntiStealingListener antiStealCallback = new AntiStealingListener() {
        @Override
        public void onAntiStealingFinished(RequestHelper task, boolean success, String requestId, AntiStealingResult result, long time) {
            errorInfo = buildErrorInfo(task);
            if (!success) {
                getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                        .withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal())
                        .withType(ErrorType.ANTISTEALING)
                        .withExtraInfo(errorInfo)
                        .withDesc("get url error"));
                stopTimer();
                return;
            }

            try {
                EKeyUtil.saveEKey(result.eKey, result.rid, result.bitrate, result.format, "MusicPlayCtrl");
                String ekey = EKeyUtil.getEKey(result.rid, result.bitrate, result.format);
                totalBytes = downloadedBytes = 100;
                String url = UrlEncodeUtils.encodeMusicUrl(result.url);
                Logger2.debug("MusicPlayCtrl", "playProcess -> play ->  antiStealing ijkPlayMusic url：" + url);
                playFrom = 7;
                playWithSavePath(buildPlayUrl(url, ekey), ekey, result.bitrate);
            } catch (Exception e) {
                Logger2.exception("MusicPlayCtrl", e);
            }
        }

        @Override
        public void onInvalidSid(InvalidSidType type, AntiStealingResult result, boolean success) {
            // Reports the sid problem to the dispatcher by type ordinal; playback itself is not
            // changed here.
            getStateDispatcher().notifyInvalidSid(type.ordinal(), result.sid);
        }
    };

    /**
     * Starts whatever will produce a play path and returns before any audio is available. Results
     * reach antiStealCallback, onlineCallback or downloadListener, whose requests get the play
     * thread's handler. Any running request is cancelled first.
     */
    protected PlayDelegate.ErrorCode fetchUrl(Music music, boolean isRadio, final int continuePos) {
        Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl");
        if (fetchTask != null && fetchTask.isRunning()) {
            fetchTask.cancel();
        }
        fetchTask = null;
        // FLUENT is used when the song's quality info is not usable. A user-limited quality then
        // narrows whichever quality was chosen.
        MusicQuality downloadQuality = MusicQuality.FLUENT;
        if (music.isPlayable) {
            downloadQuality = QualityUtils2.getListenQuality();
            Logger2.debug("MusicPlayCtrl", "playProcess -> 使用设置音质： " + downloadQuality);
        } else {
            Logger2.debug("MusicPlayCtrl", "playProcess -> 音质信息有误，使用默认音质： " + downloadQuality);
        }
        // 用户固定音质
        if (music.getLimitQuality() != MusicQuality.AUTO) {
            downloadQuality = QualityUtils2.getLimitedQuality(downloadQuality, music);
            Logger2.debug("MusicPlayCtrl", "playProcess -> 使用限定音质： " + downloadQuality);
        }
        int downType = isRadio ? DownloadProxy.DownType.RADIO.ordinal() : DownloadProxy.DownType.PLAY.ordinal();
        boolean isTryListening = isTryListening(music);// 获取试听状态
        // 获取播放限制
        int playType = music.getMusicPlayType();
        Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> isTryListening:" + isTryListening
                + "-ext3-" + music.isPaid
                + "-payVersion-" + music.tPay
                + "-ext6-" + music.isDownloadable
                + " musicQuality:" + downloadQuality
                + " m.ext4:" + music.isPlayable
                + " type：" + downType
                + ",musicPlayType:" + playType
                + ",continuePos:" + continuePos);
        music.setFastQuality(downloadQuality);

        // Karaoke play types 2 and 3 that resume at a positive offset always use a KaraRequest.
        if ((playType == 2 || playType == 3) && continuePos > 0) {
            Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> 伴唱续播，继续播放缓存");
            fetchTask = new KaraRequest(antiStealCallback, this.getPlayThread().getHandler());
        } else {
            boolean useLocalCache = false;
            // 只支持本地续播
            if (continuePos > 0 && getPlayerType() == 1) {
                // A finished local cache is looked up only when resuming on player type 1; in
                // every other case useLocalCache stays false.
                useLocalCache = hasFinishedCache(music, isRadio, isTryListening, downloadQuality);
            }
            boolean isDecoderLocal = CpuTypeUtils.isSupported(1);
            boolean isDbMusic = (downloadQuality == MusicQuality.DB);
            // 续播本地没有使用网络
            boolean useOnlineContinuePlay = (continuePos > 0 && this.getPlayerType() == 1 && !useLocalCache);

            // A signed URL is requested when decoder 1 is missing, the quality is DB, or a type-1
            // resume has no finished cache. Example: a fresh start at 0 with decoder 1 at a non-DB
            // quality creates no request and goes to the proxy download below.
            if (!isDecoderLocal || isDbMusic || useOnlineContinuePlay) {
                // Try-listen songs use the try-listen request, unless the song is downloadable and
                // its raw info equals the key built from its pay flag.
                Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> 续播，请求防盗链走在线播放 isP2p:" + isDecoderLocal + " isDB:" + isDbMusic
                        + " isPlayNet:" + useOnlineContinuePlay);
                // 需要防盗链接口
                if (isTryListening && (!music.isDownloadable || !music.getRawInfo().equals(MusicUtils.buildKeyForId(music.getPayFlag())))) {
                    // 試聽歌曲
                    fetchTask = new TryListenRequest(onlineCallback, this.getPlayThread().getHandler());
                } else {
                    fetchTask = new SongRequest(antiStealCallback, this.getPlayThread().getHandler());
                }
            }
        }

        if (fetchTask != null) {
            // 不使用缓存在线播放
            Logger2.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> startAntiStealing 使用在线url播放");
            RequestHelper.RequestParams para = new RequestHelper.RequestParams();
            para.music = music;
            para.quality = downloadQuality.ordinal();
            para.downType = downType;
            fetchTask.start(para);
            return PlayDelegate.ErrorCode.SUCCESS;
        }

        // peakLevel passes the start point to the download as a fraction when the duration in
        // seconds is known. Example: continuePos 50000 with duration 200 gives 0.25; with duration
        // 0 the raw milliseconds are passed.
        if (music.duration > 0)
            // 传递百分比
            music.peakLevel = continuePos / (music.duration * 1000.0f);
        else
            music.peakLevel = continuePos;

        ridErrors.clear();
        // Type 1 music needs decoder support 4 and is downloaded lossless as TYPE_2496 through the
        // DJ thread. Type 3 is downloaded lossless as TYPE_51VOICE. All other types use the chosen
        // quality.
        if (music.musicType == 1) {
            if (!CpuTypeUtils.isSupported(4)) {
                // 本地2496不支持
                return PlayDelegate.ErrorCode.NO_DECODER;
            }
            Logger2.info("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 2496 music and start net");
            PlayFileProxy.getInstance().attachDjPlayThread(this.getPlayThread());
            PlayFileProxy.getInstance().startTypedDownload(music, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, downloadListener);
        } else if (music.musicType == 3) {
            Logger2.info("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 5.1 music and start net");
            PlayFileProxy.getInstance().attachPlayThread(this.getPlayThread());
            PlayFileProxy.getInstance().startTypedDownload(music, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, downloadListener);
        } else {
            Logger2.info("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net nomarl music and start net");
            PlayFileProxy.getInstance().attachPlayThread(this.getPlayThread());
            PlayFileProxy.getInstance().startDownload(music, isRadio, downloadQuality, downloadListener);
        }

        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Clears per-attempt statistics and the error context. isLocal, continuePos, savePath and
     * curMusic are set by the callers instead.
     */
    protected void resetPlayInfo() {
        format = null;
        totalBytes = 0;
        downloadedBytes = 0;
        averageSpeed = 0;
        bitrate = 0;
        usedOnline = false;
        localRetried = false;
        errorInfo = null;
        realDownloadTime = 0;
        antiStealingTime = 0;
        playerTime = 0;
        this.playPathLog = "";
        dataSrc = null;
        playerStartTime = 0;
    }

    /**
     * Download progress is passed on to the player only for flac or ogg plays.
     */
    void updateBufferPercent(float percent) {
        if (canUpdateBufferPercent()) {
            setBufferPercent(percent);
        }
    }

    /**
     * Entry point for a start or a restart; it records the track and start position, then picks
     * local or network. Type 1 music with a rid whose file is not encrypted has that file deleted,
     * so it is fetched again. A zero-byte file is deleted before going online. With no file and
     * neither a rid nor a signature, the result is FILENOTEXIST.
     */
    public PlayDelegate.ErrorCode startPlay(Music m, boolean isRadio, int continuePos) {
        bufferDesc += "-> start play time:" + System.currentTimeMillis();
        buffering = false;
        bufferStartTime = 0;
        playPosition = continuePos;
        curMusic = m;
        Logger2.debug("MusicPlayCtrl", "playProcess -> play -> m.rid:" + m.rid + ",m.filePath:" + m.filePath + ",m.musicType: " + m.musicType);
        if (m.musicType == 1 && m.rid > 0L) {
            if (!FileUtils.isEncryptedFile(m.filePath)) {
                Logger2.debug("MusicPlayCtrl", "playProcess -> play -> 2496重新走在线");
                FileUtils.deleteFile(m.filePath);
                m.filePath = null;
            }
        }

        boolean isFileExist = FileUtils.isFileExists(m.filePath);
        long localSize = FileUtils.getFileSize(m.filePath);
        if (isFileExist && localSize > 0L) {
            return playLocal(m, isRadio, continuePos);
        } else if (m.rid > 0L || m.hasSign()) {
            if (isFileExist && localSize == 0L) {
                FileUtils.deleteFile(m.filePath);
            }
            return playNet(m, isRadio, continuePos);
        } else {
            Logger2.error("MusicPlayCtrl", "playProcess -> play -> error file not exist");
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
    }

    /**
     * @param path     播放地址
     * @param savePath 传给播放器的解密eKey，可为空
     * @param bitrate  大于0时使用该码率，否则按缓存码率
     */
    public boolean playWithSavePath(String path, String savePath, int bitrate) throws IOException {
        // Sets buffer limits, bitrate and timing, then starts the player. The key argument goes to
        // startPlayer, and the bitrate argument overrides the cache lookup only when it is
        // positive.
        Logger2.debug("MusicPlayCtrl", "playProcess -> play -> filePath: " + path + " mContinuePos:" + continuePos
                + ",time:" + System.currentTimeMillis()
                + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
        bufferStartTime = 0;
        if (!TextUtils.isEmpty(path)) {
            playPathLog = path + ",playFrom:" + playFrom;
        } else {
            playPathLog = "play path null from :" + playFrom;
        }
        // The bitrate comes from the cache entry for the path, or else from the download record
        // when the field savePath is a downloaded file.
        int playCacheBitrate = DownloadCacheManager.getCachedMusicBitrate(path);
        if (playCacheBitrate == 0 && !TextUtils.isEmpty(this.savePath)
                && FileUtils.isDownloadFile(this.savePath)) {
            playCacheBitrate = DownloadCacheManager.getDownloadMusicBitrate(curMusic.rid);
        }
        // For non-paid music the cap is the larger of ten seconds of file data and a quarter of
        // the bitrate in KiB, with a floor of 2000. Example: 8000000 bytes over 200 s gives
        // 400000, and bitrate 320 is floored to 2000, giving 2000*1024/4 = 512000, which wins. The
        // cap applies only when the field bitrate is positive and the duration is known; otherwise
        // 0 is set.
        if (!curMusic.isPaid) {
            long fileSize = Math.max(totalBytes, curMusic.fileSize);
            int bufferSize = 0;
            if (curMusic.duration > 0)
                bufferSize = (int) (fileSize * 10L / curMusic.duration);
            int maxBufferSize = Math.max(bufferSize, Math.max(playCacheBitrate, 2000) * 1024 / 4);
            Logger2.debug("MusicPlayCtrl", "playProcess -> play -> setMaxBufferSize maxBufferSize:" + maxBufferSize
                    + " bufferSize:" + bufferSize
                    + " bitrate:" + playCacheBitrate);
            if (this.bitrate > 0) {
                if (curMusic != null && curMusic.duration > 0)
                    setMaxBufferSize(maxBufferSize);
                else
                    setMaxBufferSize(0);
            } else
                setMaxBufferSize(0);
        }
        // A DB-quality song with no cached bitrate takes the DB bitrate from the play table.
        if (playCacheBitrate == 0 && curMusic != null) {
            MusicQuality playQuality = curMusic.downloadQuality;
            Logger2.debug("MusicPlayCtrl", "playProcess -> play -> playQuality:" + playQuality);
            if (playQuality == MusicQuality.DB)
                playCacheBitrate = CacheLookup.getBitrate(MusicQuality.DB, DownloadProxy.DownType.PLAY);
        }
        setFreePlay(curMusic.isPlayingFree());
        playerStartTime = System.currentTimeMillis();
        // Here the parameter bitrate, not the field, falls back to the cache value.
        if (bitrate <= 0)
            bitrate = playCacheBitrate;
        return startPlayer(path, continuePos, bitrate, savePath, this.curMusic);
    }

    /**
     * Plays a path with no key and lets the cache decide the bitrate.
     */
    public boolean playPath(String path) throws IOException {
        return playWithSavePath(path, "", 0);
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        Logger2.debug("MusicPlayCtrl", "setPauseFailed：" + pauseFailed);
        this.pauseFailed = pauseFailed;
    }

    /**
     * Receives proxy download events for the current play. lastProgress and lastProgressTime
     * belong to this listener and drive the stall watchdog.
     */
    private final DownloadDelegate downloadListener = new DownloadDelegate() {
        int lastProgress = 0;
        long lastProgressTime = 0;

        @Override
        public void DownloadDelegate_NotifyResult(int tid, ErrorExtraInfo extra) {
            errorInfo = extra;
            Logger2.debug("MusicPlayCtrl", " DownloadDelegate_NotifyResult errInfo set info:" + extra);
        }

        @Override
        public void DownloadDelegate_Progress(final int taskId, final int downType, final int total, final int downloaded,
                                              final float speed) {

            // downloadedBytes only grows, so a smaller report never lowers the buffered position.
            if (downloadedBytes < downloaded) {
                downloadedBytes = downloaded;
            }
            // Example: if the count stays at 200000 and a report arrives 10000 ms after it last
            // changed, a buffer error is raised and that report goes no further.
            if (downloaded == lastProgress) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastProgressTime >= timeoutMs) {
                    Logger2.error("MusicPlayCtrl", "长时间进度不变，超时处理");
                    ErrorType type = ErrorType.BUFFER;
                    getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                            .withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR.ordinal()).withType(type)
                            .withDesc("DownloadDelegate_Progress : error!"));
                    return;
                }
            } else {
                lastProgress = downloaded;
                lastProgressTime = System.currentTimeMillis();
            }
            if (!TextUtils.isEmpty(downloadPath)) {
                FileUtils.getFileSize(downloadPath);
            }
            // Buffer percent and speed are updated only once the player exists.
            if (!isPlayerReady())
                return;
            updateBufferPercent(downloaded / (float) total);
            int cost = (int) (System.currentTimeMillis() - downloadStartTime);
            if (cost > 0) {
                // Average speed in bytes per second, counted from onDownloadStart.
                averageSpeed = downloaded / cost * 1000;
            }
        }

        // Starts playback from the download as soon as the proxy has a source. An empty URL is an
        // error unless the data is already fully local, in which case the temp path is played
        // instead.
        @Override
        public void onDownloadStart(final int taskId, final int downType, String url, String tempPath,
                                    final int total, final int downloaded, final int bitrate, DownloadDelegate.DataSrc src,
                                    long antiStealingTime, long downloadTime) {
            Logger2.debug("MusicPlayCtrl", "playProcess ->  down start tempPath=" + tempPath
                    + " antiStealingTime:" + antiStealingTime
                    + " realDownloadTime:" + downloadTime
                    + " ,url:" + url + ",dataSrc:" + src);
            MusicPlayCtrl.this.antiStealingTime = antiStealingTime;
            realDownloadTime = downloadTime;
            if (TextUtils.isEmpty(url)) {
                if (src != DownloadDelegate.DataSrc.LOCAL_FULL) {
                    ErrorType type = ErrorType.ANTISTEALING;
                    getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                            .withCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal())
                            .withType(type)
                            .withExtraInfo(errorInfo)
                            .withDesc("DownloadDelegate_Start URL is null!"));
                    stopTimer();
                    return;
                }
            }
            // 文件格式判定
            format = DownloadCacheManager.getBaseName(url);
            if (TextUtils.isEmpty(format)) {
                format = "aac";
            }
            curMusic.fileFormat = format;
            MusicPlayCtrl.this.bitrate = bitrate;
            downloadedBytes = downloaded;
            totalBytes = total;
            // A new download invalidates any earlier finished path until onDownloadFinish sets it
            // again.
            savePath = null;
            dataSrc = src;

            downloadStartTime = System.currentTimeMillis();
            downloadPath = tempPath;
            // The watchdog restarts from zero for the new task.
            lastProgress = 0;
            if (curMusic != null)
                curMusic.fileSize = total;
            lastProgressTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(url)) {
                url = tempPath;
            }
            if (TextUtils.isEmpty(url)) {
                ErrorType type = ErrorType.ANTISTEALING;
                getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                        .withCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal())
                        .withType(type)
                        .withExtraInfo(errorInfo)
                        .withDesc("DownloadDelegate_Start URL is null!"));
                stopTimer();
                return;
            }

            try {
                Logger2.debug("MusicPlayCtrl", "测试播放 DownloadDelegate_Start ijkPlayMusic" + url);
                updateBufferPercent(downloaded / (float) total);
                playFrom = 8;
                playPath(url);
            } catch (Exception e) {
                Logger2.errorWithThrowable("MusicPlayCtrl", "m:DownloadDelegate_Start", e);
            }
        }

        // Handles the end of a download. An IO error with a known URL switches to playing that URL
        // online. Success records the file and statistics. Other errors are classified, then
        // retried, tolerated while buffered data remains, or reported.
        @Override
        public void onDownloadFinish(final int taskId, final int downType, ErrorCode error, final String savePath,
                                     int bitrate, ErrorExtraInfo extra) {
            MusicPlayCtrl.this.bitrate = bitrate;
            Logger2.debug("MusicPlayCtrl", "playProcess DownloadDelegate_Finish: " + taskId + ", err : " + error + ", savePath : "
                    + savePath + ",bitrate：" + bitrate);
            if (curMusic != null)
                Logger2.debug("MusicPlayCtrl", "music name : " + curMusic.name + ",music rid = " + curMusic.rid);

            if (extra != null)
                MusicPlayCtrl.this.errorInfo = extra; // 保存错误码，在失败时请求在线播放

            // The cached file is missing, so the URL from the error context is played directly,
            // and usedOnline blocks a second online fallback.
            if (error == ErrorCode.FILE_IO_ERROR && extra != null
                    && !TextUtils.isEmpty(extra.getUrl())) {
                // 找不到缓存文件，尝试在线播放
                Logger2.debug("MusicPlayCtrl", "文件io异常，在线播放: " + extra.getUrl());
                try {
                    usedOnline = true;
                    playFrom = 9;
                    playPath(extra.getUrl());
                } catch (Exception e) {
                    Logger2.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                }
                return;
            }
            if (error == ErrorCode.SUCCESS) {
                int cost = (int) (System.currentTimeMillis() - downloadStartTime);
                if (cost > 0) {
                    // Speed over the whole download, in bytes per second.
                    averageSpeed = totalBytes / cost * 1000;
                }
                downloadedBytes = totalBytes;
                MusicPlayCtrl.this.savePath = savePath;
                getStateDispatcher().onDownloadFinished(getStatus(), savePath);
                updateBufferPercent(1.0f);

                // When saving while playing is allowed, the finished file is added to the record
                // store with the music's metadata and listen type. Otherwise it is marked complete
                // in the cache writer.
                if (shouldSaveWhilePlaying(curMusic, MusicPlayCtrl.this.bitrate)) {
                    // 下载
                    DownloadRecord record = new DownloadRecord();
                    long time = System.currentTimeMillis();
                    record.setFilePath(savePath);
                    record.setCreateTime(time);
                    record.setFileSize(FileUtils.getFileSize(savePath));
                    record.setUpdateTime(time);
                    record.setOrigin(DownloadRecord.ORIGIN_PLAY);
                    try {
                        record.setRid(curMusic.rid);
                        record.setResourceInfo(curMusic.resourceInfo);
                        record.setName(curMusic.name);
                        record.setPlayPay(curMusic.playPay);
                        record.setPayInfo(curMusic.getPayTagIndexString());
                        record.setPayFlag("" + curMusic.getPayFlag());
                        record.setBitrate(MusicPlayCtrl.this.bitrate);
                        record.setOverseasPay(curMusic.overseasPay);
                        record.setOverseasPlayPay(curMusic.overseasPlayPay);
                        record.setArtist(curMusic.artist);
                        record.setAlbum(curMusic.album);
                        record.setDuration(curMusic.duration);
                        record.setRefrainCount(curMusic.refrainCount);
                        record.setRefrainFlag(curMusic.refrainFlag);
                        record.setRefrainStart(curMusic.refrainStart);
                        record.setRefrainEnd(curMusic.refrainEnd);
                        record.setPaid(curMusic.isPaid);
                        record.setTPay(curMusic.tPay);
                        record.setAllPlay(curMusic.getMusicPlayType() == 1, "downfinish");
                    } catch (Exception e) {
                        Logger2.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                    }
                    if (isTryListening(curMusic)) {
                        record.setListenType(DownloadRecord.LISTEN_TRY);
                        record.setRefrainCount(curMusic.refrainCount);
                        record.setRefrainFlag(curMusic.refrainFlag);
                    } else
                        record.setListenType(DownloadRecord.LISTEN_FULL);
                    RecordStore.getInstance().add(record);
                } else {
                    CacheWriter mp3Cache = CacheManager.writer;
                    mp3Cache.markStart(savePath);
                    mp3Cache.markComplete(savePath);

                }
            } else {
                Logger2.debug("MusicPlayCtrl",
                        StringUtils.formatString("DownloadDelegate_Finish error:%s playpos:%s bufferPos:%s ", error, getCurrentPos(),
                                getBufferPos()));
                ErrorType type = ErrorType.BUFFER;
                // Request and permission failures are reported as ANTISTEALING errors; everything
                // else is reported as BUFFER.
                if (error == ErrorCode.ANTISTEALING_FAILED
                        || error == ErrorCode.CHECK_INVALID_SID
                        || error == ErrorCode.CHECK_TOKEN_FAILED
                        || error == ErrorCode.ANTISTEAL_DISABLEPLAYED
                        || error == ErrorCode.OVERSEAS_NOCOPYRIGHT
                ) {
                    type = ErrorType.ANTISTEALING;
                }

                // The first invalid-sid failure in a play with a positive rid does not report an
                // error. Instead it hands restartCurrent to EventBus.subscribeWithCode.
                if (error == ErrorCode.CHECK_INVALID_SID && !sidRetried && curMusic != null
                        && curMusic.rid > 0L) {
                    // 防盗链校验失败，延迟后重试
                    sidRetried = true;
                    Logger2.error("MusicPlayCtrl",
                            "登录态失效，正在尝试自动更新，请您稍后 rid:" + curMusic.rid + curMusic.name);
                    EventBus.getInstance().subscribeWithCode(3000, new EventBus.Callback() {
                        @Override
                        public void call() {
                            // 重新播放
                            MusicPlayCtrl.this.restartCurrent();
                        }
                    });
                    return;
                } else if ((error == ErrorCode.NET_ERROR || error == ErrorCode.NO_NET) && getBufferPos() > 0) {
                    ridErrors.put(curMusic.rid, error.toString());
                } else if (errorInfo == null || errorInfo.getCode() != -9) {
                    stop(false);
                    getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType())
                            .withCode(MusicPlayCtrl.this.mapErrorCode(error).ordinal())
                            .withType(type)
                            .withExtraInfo(errorInfo)
                            .withDesc("DownloadDelegate_Finish : error!"));
                }
            }
            // The field savePath is released, not the parameter. After a failed download it may
            // still be null from onDownloadStart.
            CacheWriter writer = CacheManager.writer;
            writer.release(MusicPlayCtrl.this.savePath);
        }

        @Override
        public void AntiStealing_InvalidSid(final int cmdSeq, int sid) {
            MusicPlayCtrl.this.getStateDispatcher().notifyInvalidSid(cmdSeq, sid);
        }

    };

    /**
     * Saving while playing needs the setting to be on. It is refused for free-download songs
     * without the save flag and for music types 1 and 3. warning only controls logging.
     */
    protected boolean canDownloadWhilePlaying(Music music, int downType, boolean warning) {
        boolean openDownloadWhenPlay = PlayerManager.getSettingsStore().isDownloadWhenPlay();
        if (!openDownloadWhenPlay) {
            if (warning)
                Logger2.debug("MusicPlayCtrl", "openDownloadWhenPlay: " + openDownloadWhenPlay);
            return false;
        }

        if (music.isFreeDownload() && !music.canSaveWhilePlaying) {
            if (warning)
                Logger2.debug("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + " 不支持边听边存");
            return false;
        }

        if (music.musicType == 1) {
            if (warning)
                Logger2.debug("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "黑胶歌曲 不支持边听边存");
            return false;
        }
        if (music.musicType == 3) {
            if (warning)
                Logger2.debug("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "5.1歌曲 不支持边听边存");
            return false;
        }
        return true;
    }

    /**
     * A positive music duration is in seconds and wins, returned in milliseconds; otherwise the
     * player's value is used.
     */
    @Override
    public int getDuration() {
        int ijkDuration = super.getDuration();
        if (curMusic != null && curMusic.duration > 0)
            return curMusic.duration * 1000;
        return ijkDuration;
    }

    /**
     * Order matters. Flags and timer are cleared first so no tick or fallback acts on a stopping
     * player; then the request is cancelled, the player stopped and the proxy download cancelled.
     */
    @Override
    public void stop(boolean isUserStop) {
        resetState("playProcess -> IjkPlayerPlayCtrl stop");
        stopTimer();
        if (fetchTask != null && fetchTask.isRunning()) {
            fetchTask.cancel();
        }
        super.stop(isUserStop);
        PlayFileProxy.getInstance().cancelDownload();
    }

    /**
     * Converts downloaded bytes into a playable position in ms. Paid or charged songs with a
     * refrain use the refrain length as the duration. A local play reports the whole duration, and
     * fewer than 30 KiB downloaded reports 0. When the file is larger, the first 30 KiB are left
     * out of both counts.
     */
    @Override
    public int getBufferPos() {
        int duration = getDuration();
        if (curMusic != null && curMusic.isPaidOrCharge()) {
            if (curMusic.refrainFlag > 0)
                duration = curMusic.refrainFlag * 1000;
        }
        // 本地或者下载完成
        if (isLocal) {
            return duration;
        }
        if (downloadedBytes == 0 || downloadedBytes < 30 * 1024 || duration == 0 || totalBytes == 0) {
            return 0;
        }
        float percent;
        if (totalBytes < 30 * 1024) {
            percent = downloadedBytes / (float) totalBytes;
        } else {
            // Example: 557056 of 1054720 bytes gives 526336/1024000 = 0.514, so a 200000 ms track
            // is buffered up to 102800 ms.
            percent = (downloadedBytes - 30 * 1024) / (float) (totalBytes - 30 * 1024);
        }
        int bufferPos = (int) (duration * percent);
        // During an online fallback, the player's own buffer percent wins when it is ahead of the
        // byte count.
        if (usedOnline) {
            if (percent * 100 < bufferPercent)
                // 当前使用在线播放，以播放器缓存为主
                bufferPos = duration * bufferPercent / 100;
        }
        return bufferPos;
    }

    protected String getSavePath() {
        return savePath;
    }

    /**
     * Needs a known positive total; local and signed-URL plays set both counters to 100.
     */
    protected boolean isDownloadComplete() {
        if (totalBytes <= 0) {
            return false;
        }
        return downloadedBytes == totalBytes;
    }

    public boolean isLocalPlay() {
        return isLocal;
    }

    // 下载中的缓冲进度是否需要通知播放器
    boolean canUpdateBufferPercent() {
        return MusicUtils.isFlac(curMusic, downloadPath) || MusicUtils.isOgg(curMusic);
    }

    /**
     * Returns a new dispatcher on every call, wrapping playStateNotify. Its overrides keep no
     * state of their own and write into this controller's fields.
     */
    @Override
    protected PlayStateDispatcher getStateDispatcher() {
        return new PlayStateDispatcher(playStateNotify) {
            @Override
            public void onStop() {
                super.notifyStop(MusicPlayCtrl.this.getSavePath(), true);
                bufferDesc = bufferDesc + "->onStop time:" + System.currentTimeMillis();
            }

            @Override
            public void onBufferPercent(float percent) {
                // bufferPercent is truncated to int; getBufferPos reads it during online play.
                super.onBufferPercent(percent);
                bufferPercent = (int) percent;
            }

            // bufferStartTime is cleared first, so the timer stops measuring. Local play is
            // ignored, and for player type 2 so are the first 3000 ms and any resumed play. The
            // end is forwarded only if the matching start was forwarded.
            @Override
            public void onEndBuffering() {
                bufferStartTime = 0;
                if (MusicPlayCtrl.this.getPlayerType() == 2) {
                    bufferDesc = bufferDesc + "-> onEndBuffering 播放器：腾讯";
                } else {
                    bufferDesc = bufferDesc + "->onEndBuffering 播放器：ijk";
                }
                bufferDesc += "->onEndBuffering isLocal:" + isLocal + ",time:" + System.currentTimeMillis();
                if (MusicPlayCtrl.this.isLocalPlay())
                    return;
                if (MusicPlayCtrl.this.getPlayerType() == 2) {
                    // 刚播放需要忽略
                    if (MusicPlayCtrl.this.getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                if (!buffering)
                    return;
                buffering = false;
                super.onEndBuffering();
            }

            // The start time is recorded for every player and source, so the timer can measure
            // stalls. The notification itself passes the same filters as onEndBuffering, and
            // passing them sets buffering.
            @Override
            public void onStartBuffering() {
                bufferStartTime = System.currentTimeMillis();
                int playerType = MusicPlayCtrl.this.getPlayerType();
                if (playerType == 2) {
                    bufferDesc = bufferDesc + "->onStartBuffering 播放器：腾讯";
                } else {
                    bufferDesc = bufferDesc + "->onStartBuffering 播放器：ijk";
                }
                bufferDesc += ",CurrentPos：" + MusicPlayCtrl.this.getCurrentPos();
                bufferDesc += ",isLocal:" + isLocal;
                bufferDesc += ",time:" + System.currentTimeMillis();
                Logger2.debug("MusicPlayCtrl", "playProcess ->BuffStartTime:" + bufferStartTime + "->" + bufferDesc);
                if (MusicPlayCtrl.this.isLocalPlay())
                    return;
                if (playerType == 2) {
                    // 刚播放需要忽略
                    if (MusicPlayCtrl.this.getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                buffering = true;
                super.onStartBuffering();
            }

            // For player type 1 this fills a missing bitrate from the download record or the
            // cache, then picks one sound effect. Hires mode is used when the master effect is on
            // and the bitrate is known, not excluded and within the HIRES bitrate. SQ mode is used
            // for super resolution within the PERFECT bitrate. Otherwise the default effect
            // applies below the HIRES bitrate.
            @Override
            public void onPrepared() {
                bufferDesc += "-> onPrePared time:" + System.currentTimeMillis();
                if (MusicPlayCtrl.this.getPlayerType() == 1) {
                    if (curMusic != null) {
                        if (bitrate == 0) {
                            if (FileUtils.isDownloadFile(curMusic.filePath)) {
                                // 下载
                                bitrate = DownloadCacheManager.getDownloadMusicBitrate(curMusic.rid);
                            } else {
                                // 非下载
                                bitrate = DownloadCacheManager.getCachedMusicBitrate(curMusic.filePath);
                            }
                        }
                        // 判断是否为至臻音效或超分音效或其他
                        if (PlayerManager.getSuperSoundMgr().isMasterEffectOn()) {
                            Logger2.debug("MusicPlayCtrl", "使用至臻音效");
                            int fastQuality2Bitrate = CacheLookup.getBitrate(MusicQuality.HIRES,
                                    DownloadProxy.DownType.PLAY);
                            if (bitrate > fastQuality2Bitrate
                                    || bitrate == CacheLookup.EXCLUDED_BITRATE || bitrate == 0) {
                                Logger2.debug("MusicPlayCtrl", "使用至臻音效 码率不支持 musicBitrate：" + bitrate);
                            } else {
                                PlayerApi kwPlayer = MusicPlayCtrl.this.kwPlayer;
                                if (kwPlayer != null)
                                    kwPlayer.setHiresMode(bitrate);
                                else
                                    Logger2.error("MusicPlayCtrl", "[onPrePared] 使用至臻音效 kwPlayer is null");
                            }
                        } else if (PlayerManager.getSuperSoundMgr().isSuperResolutionOn()) {
                            Logger2.debug("MusicPlayCtrl", "使用超分音效");
                            int fastQuality2Bitrate = CacheLookup.getBitrate(MusicQuality.PERFECT,
                                    DownloadProxy.DownType.PLAY);
                            if (bitrate > fastQuality2Bitrate) {
                                Logger2.debug("MusicPlayCtrl", "使用超分音效 码率不支持 musicBitrate：" + bitrate);
                            } else {
                                PlayerApi kwPlayer = MusicPlayCtrl.this.kwPlayer;
                                if (kwPlayer != null)
                                    kwPlayer.setSqInstance();
                                else
                                    Logger2.error("MusicPlayCtrl", "[onPrePared] 使用超分音效 kwPlayer is null");
                            }
                        } else {
                            if (bitrate != 0 && bitrate < CacheLookup.getBitrate(MusicQuality.HIRES,
                                    DownloadProxy.DownType.PLAY) && bitrate != CacheLookup.EXCLUDED_BITRATE) {
                                MusicPlayCtrl.this.applyDefaultEffect();
                            }
                            else
                                Logger2.info("MusicPlayCtrl", "不使用音效");
                        }
                    } else
                        Logger2.info("MusicPlayCtrl", "onPrePared mCurMusic is null");

                } else {
                    Logger2.info("MusicPlayCtrl", "playProcess -> onPrePared playerType:" + MusicPlayCtrl.this.getPlayerType());
                }
                super.onPrepared();
            }

            @Override
            public void onStart(int isMp3Stream, long bitrate) {
                super.onStart(isMp3Stream, bitrate);
                bufferDesc += "->onStart time:" + System.currentTimeMillis();
                // Time from startPlayer to the first start callback, kept for the play log.
                playerTime = Math.abs(System.currentTimeMillis() - playerStartTime);
                Logger2.debug("MusicPlayCtrl", "playProcess -> onStart playerTime:" + playerTime
                        + "->playerStartTime:" + playerStartTime
                        + ",time:" + System.currentTimeMillis()
                        + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
            }

            // Merges the player error with the stored context, detects end-of-track reports from
            // player type 2, then tries recoveries in a fixed order before forwarding the error.
            @Override
            public void onError(PlayerErrorBuilder error) {
                bufferDesc += "->onError code:" + error.code
                        + ",what:" + error.what
                        + ",extra" + error.extra
                        + " ,time:" + System.currentTimeMillis();
                // When both contexts exist, the player's context replaces the stored one but keeps
                // its HttpResult, or a new one, with the native error added. When only the stored
                // context exists, it is attached to the outgoing error.
                if (errorInfo != null) {
                    if (error.extraInfo != null) {
                        HttpResult httpResult = errorInfo.getHttpResult() != null ? errorInfo.getHttpResult() : new HttpResult();
                        httpResult.nativeError = error.extraInfo.getNativeMpError();
                        MusicPlayCtrl.this.errorInfo = error.extraInfo;
                        Logger2.debug("MusicPlayCtrl", "setHttpResult: " + httpResult);
                        MusicPlayCtrl.this.errorInfo.setHttpResult(httpResult);
                    } else {
                        error.withExtraInfo(MusicPlayCtrl.this.errorInfo);
                    }
                } else {
                    MusicPlayCtrl.this.errorInfo = error.extraInfo;
                    if (MusicPlayCtrl.this.errorInfo == null) {
                        Logger2.debug("MusicPlayCtrl", "playProcess--onError--errInfo null");
                    } else if (MusicPlayCtrl.this.errorInfo.getErrorDescribe() != null) {
                        Logger2.debug("MusicPlayCtrl", "playProcess--onError--errDesc:" + MusicPlayCtrl.this.errorInfo.getErrorDescribe());
                    } else {
                        Logger2.debug("MusicPlayCtrl", "playProcess--onError--errDesc null");
                    }
                }
                if (error.playerType == 2) {
                    // 判断是否播放完成
                    if (error.what == 92 && error.extra == 67) {
                        int duration = MusicPlayCtrl.this.curMusic.duration;
                        int currentPosition = MusicPlayCtrl.this.getPlayer().getCurrentPosition() / 1000;
                        Logger2.error("MusicPlayCtrl", "playProcess -> play -> onError duration:" + duration + " current: " + currentPosition);
                        if (duration > 0) {
                            if (Math.abs(duration - currentPosition) <= 1) {
                                Logger2.error("MusicPlayCtrl", "playProcess -> play -> onError 播放完成了");
                                this.onStop();
                                return;
                            }
                        } else {
                            // 低品
                            DownloadProxy.Quality quality = QualityUtils2.getDownloadQuality();
                            // 低品或者读取aac
                            if ((MusicPlayCtrl.this.curMusic.musicType == 0 && quality == DownloadProxy.Quality.Q_LOW)
                                    || (!TextUtils.isEmpty(MusicPlayCtrl.this.curMusic.filePath) && (MusicPlayCtrl.this.curMusic.filePath.endsWith(".aac") || MusicPlayCtrl.this.curMusic.filePath.endsWith(".aac.song")))) {
                                Logger2.error("MusicPlayCtrl", "playProcess -> play -> onError quality: "
                                        + quality + " mCurMusic.filePath:" + MusicPlayCtrl.this.curMusic.filePath + " 实际播放完成了");
                                this.onStop();
                                return;
                            }
                        }
                    }
                }
                // NO_LICENCE is forwarded with no replay attempt.
                if (error.code == PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                    // 提示用户购买或需要授权 此种状态不需要重写播放
                    super.onError(error);
                } else if (error.code == PlayDelegate.ErrorCode.AUDIOTRACK_OUTPUT_UNSUPPORTED.ordinal()) {
                    // 需要删除缓存和下载缓存
                    Logger2.error("MusicPlayCtrl", "playProcess -> AUDIOTRACK_OUTPUT_UNSUPPORTED, cancel download and delete cache");
                    // Unsupported output drops both the finished file and the temp download,
                    // skipping the second delete when they are the same path.
                    PlayFileProxy.getInstance().cancelDownload();
                    if (!TextUtils.isEmpty(MusicPlayCtrl.this.savePath))
                        DownloadCacheManager.deleteCacheFileAsync(MusicPlayCtrl.this.savePath);
                    if (!TextUtils.isEmpty(MusicPlayCtrl.this.downloadPath)
                            && !MusicPlayCtrl.this.downloadPath.equals(MusicPlayCtrl.this.savePath))
                        DownloadCacheManager.deleteCacheFileAsync(MusicPlayCtrl.this.downloadPath);
                    super.onError(error);
                } else {
                    // 解码失败时删除文件重新播放，仅尝试一次
                    if (!sidRetried && curMusic != null && curMusic.rid > 0L
                            && (error.code == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal()
                            || error.code == PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())) {
                        // Only the first decode or player error per play() deletes the file and
                        // restarts. Later errors go to a direct local retry for local plays, or to
                        // an online switch for buffer and player errors; anything left is
                        // forwarded.
                        Logger2.error("MusicPlayCtrl", "playProcess -> play -> online music,DECODE_FAILE,delete file");
                        sidRetried = true;
                        FileUtils.deleteFile(curMusic.filePath);
                        MusicPlayCtrl.this.restartCurrent();
                        return;
                    } else if (isLocal && !localRetried) {
                        Logger2.error("MusicPlayCtrl", "playProcess -> retryPlayLocal");
                        if (MusicPlayCtrl.this.retryPlayLocal())
                            return;
                    } else if (error.errorType == ErrorType.BUFFER
                            || error.errorType == ErrorType.PLAYER) {
                        if (MusicPlayCtrl.this.useOnlinePlay("onEncounteredError frameworkErr:" + error.frameworkError + "  Err:" + error.errorMessage)) {
                            Logger2.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> return");
                            return;
                        }
                    }
                    super.onError(error);
                }

            }

        };
    }

    @Override
    public void setDelegate(ContentPlayDelegate playDelegate) {
        Logger2.debug("MusicPlayCtrl", "MusicPlayCtrl setDelegate:" + playDelegate);
        if (playStateNotify != null) {
            playStateNotify.bindDelegate(playDelegate);
        } else {
            Logger2.error("MusicPlayCtrl", "mPlayStateNotify is null");
        }
    }

    /**
     * Try-listening means paid-or-charge music with isPaid set; null gives false.
     */
    private boolean isTryListening(Music music) {
        if (music == null) {
            return false;
        }
        return music.isPaidOrCharge() && music.isPaid;
    }

    /**
     * The public start resets the trace and the sid retry flag; restarts through restartCurrent
     * keep both.
     */
    @Override
    public PlayDelegate.ErrorCode play(final Music m, int startPlayPercent) {
        bufferDesc = "default";
        sidRetried = false;
        return startPlay(m, false, startPlayPercent);
    }

    // 播放结果监听
    private PlayStateNotify playStateNotify = new PlayStateNotify() {

        @Override
        public void onStarted(int errorCode, long errorClickPosisiton) {
            // The decrypted temp file is removed once playback starts, unless a local retry may be
            // playing it.
            if (tempPath != null && !localRetried)
                FileUtils.deleteFile(tempPath);
            // A pause requested before the start is applied now, and the started notification is
            // withheld.
            if (MusicPlayCtrl.this.pauseFailed) {
                Logger2.debug("MusicPlayCtrl", "初始化状态调用了暂停，恢复暂停操作");
                MusicPlayCtrl.this.pause(true);
                return;
            }
            super.onStarted(errorCode, errorClickPosisiton);
        }

    };

    /**
     * download is true only for non-local plays that are not served from a fully local source.
     * Average speed is 0 for local plays.
     */
    @Override
    public boolean fillPlayLogInfo(PlayLogInfo logInfo) {
        logInfo.format = format;
        logInfo.bitrate = bitrate;
        logInfo.download = !isLocal && dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL;
        logInfo.averageSpeed = isLocal ? 0 : averageSpeed;
        logInfo.errorExtraInfo = errorInfo;
        logInfo.playerTime = playerTime;
        logInfo.filePath = playPathLog;
        logInfo.antiStealingTime = antiStealingTime;
        logInfo.cdnTime = realDownloadTime;
        logInfo.playerType = playerType;
        if (curMusic != null) {
            logInfo.fileSize = curMusic.fileSize;
        }
        logInfo.bufferDesc = bufferDesc;
        return true;

    }

    /**
     * Before the player exists, it waits 25000 ms from startTimer, then tries online and otherwise
     * reports NETWORK_ERROR_OOT_START. Once the player is ready, it records the position, requests
     * segments while the download is incomplete, and checks for stalls by status.
     */
    @Override
    public void onTimer(LoopTimer loopTimer) {
        long curTime = System.currentTimeMillis();

        long cost = System.currentTimeMillis() - timerStartTime;
        if (!isPlayerReady()) {
            if (cost > 25 * 1000 && timerStartTime != 0) {
                if (useOnlinePlay("onTimer mIjkPlayer == null 尝试在线 ijkPlayMusic"))
                    return;
                Logger2.error("MusicPlayCtrl", "playProcess -> DownloadDelegate_Start timeout cost: " + cost);
                stopTimer();
                // 停掉代理
                PlayFileProxy.getInstance().cancelDownload();
                ErrorExtraInfo errInfo = errorInfo;
                if (errInfo == null) {
                    errInfo = new ErrorExtraInfo();
                    errInfo.setErrorDescribe("OOT_START:" + PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal());
                }

                getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType()).withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal()).withType(ErrorType.BUFFER)
                        .withExtraInfo(errInfo));
            }
            return;
        }
        int duration = getDuration();
        float pos = getCurrentPos();
        NumberUtils.safeDivideFloat(pos, duration);
        this.playPosition = pos;
        this.playDuration = duration;

        if (!isDownloadComplete()) {
            downloadNextSegment(playPosition, duration);
        }
        // After more than 1500 ms of buffering a local retry is tried first. Code -9 in the
        // context is reported at once. Beyond 30000 ms onBufferTimeout runs.
        if (PlayProxy.Status.BUFFERING.ordinal() == getStatus()) {
            if (bufferStartTime <= 0) {
                return;
            }
            long buffcost = curTime - bufferStartTime;
            if (buffcost > 1500) {
                if (isLocal && !localRetried) {
                    Logger2.error("MusicPlayCtrl",
                            "playProcess -> 本地加密播放代理缓冲异常,解码本地播放 cost:" + buffcost + " :" + curMusic.filePath
                                    + " size:" + FileUtils.getFileSize(curMusic.filePath));
                    if (retryPlayLocal())
                        return;
                }
                if (!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")) {
                    Logger2.error("MusicPlayCtrl", "playProcess -> cache缓存文件已经完成，播放代理超时处理 cost:" + buffcost);
                    if (retryPlayLocal())
                        return;
                }
            }
            if (errorInfo != null && errorInfo.getCode() == -9) {
                Logger2.error("MusicPlayCtrl", "playProcess -> error: READEND_LENGTH_ERROR");
                stopTimer();
                getStateDispatcher().onError(new PlayerErrorBuilder(getPlayerType()).withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER.ordinal())
                        .withType(ErrorType.BUFFER).withDesc("READEND_LENGTH_ERROR").withExtraInfo(errorInfo));
                return;
            }

            if (buffcost > 30 * 1000) {
                onBufferTimeout(buffcost);
            }

        } else if (PlayProxy.Status.PLAYING.ordinal() == getStatus()) {
            getStateDispatcher().onProgress(getDuration(), getCurrentPos(), 0);
            // For player type 2, a buffering start recorded while the status is still PLAYING is
            // timed here with a 12000 ms limit.
            if (getPlayerType() == 2) {
                if (bufferStartTime <= 0) {
                    return;
                }
                long buffcost = curTime - bufferStartTime;
                if (buffcost > 12 * 1000) {
                    onBufferTimeout(buffcost);
                }
            }
        } else if (PlayProxy.Status.INIT.ordinal() == getStatus()) {
            // Player type 1 stuck in INIT for more than 30000 ms after startPlayer times out, and
            // playerStartTime is zeroed.
            long buffcost = curTime - playerStartTime;
            if (getPlayerType() == 1 && buffcost > 30 * 1000) {
                playerStartTime = 0;
                onBufferTimeout(buffcost);
            }
        }
    }

    /**
     * Restarts from the last timer position or seek target, with the same radio flag.
     */
    protected void restartCurrent() {
        restartPlay(curMusic, radio, (int) playPosition);
    }

    protected void restartPlay(Music music, boolean radio, float continuePostion) {
        if (music != null) {
            Logger2.error("MusicPlayCtrl", "playProcess -> play -> reStart: " + music.buildDebugString());
            bufferDesc = bufferDesc + "->reStart time:" + System.currentTimeMillis();
            startPlay(music, radio, (int) continuePostion);
        } else {
            Logger2.error("MusicPlayCtrl", "playProcess -> play -> reStart fail music is null");
        }
    }

    protected boolean shouldSaveWhilePlaying(Music music, int downType) {
        return canDownloadWhilePlaying(music, downType, false);
    }

    /**
     * 拖动
     */
    @Override
    public void seek(int seekTime) {
        // Rejected with notifySeekResult(-1) when the player is not ready or is neither playing
        // nor paused.
        boolean bRet = true;
        if (isPlayerReady()) {
            // When config flag 10001 is true, the whole track is requested by asking for the
            // segment at the end.
            if (getConfigBoolean(10001, false)) {
                Logger2.debug("MusicPlayCtrl", "seek 时下载全部内容");
                downloadNextSegment(getDuration(), getDuration());
            }
            if (getStatus() != PlayDelegate.Status.PLAYING.ordinal() && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                bRet = false;
                Logger2.debug("MusicPlayCtrl", " can't seek play status not playing or pause");
            } else if (!isDownloadComplete() && getBufferPos() - 10 * 1000 <= seekTime) {
                bRet = false;
                // 如果当前播放在线播放，网络断开问题，让播放器导致自己进行移动
                if (usedOnline) {
                    super.seek(seekTime);
                } else
                    Logger2.debug("MusicPlayCtrl", " can't seek need buffer");
            } else if (seekTime > getDuration() - 500 && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                // 如果是暂停状态，可以拖动
                Logger2.debug("MusicPlayCtrl", " can't seek, send playstop when seek too near(500ms) end pos:" + seekTime + " getDuration()" + getDuration());
                // A seek within 500 ms of the end while playing stops playback and reports the
                // stop; while paused the seek goes through.
                stop(false);
                bRet = false;
                getStateDispatcher().notifyStop(savePath, true);
            } else {
                // playPosition is updated so that a restart resumes at the seek target.
                playPosition = seekTime;
                super.seek(seekTime);
            }
        } else {
            bRet = false;
            Logger2.debug("MusicPlayCtrl", " can't seek, mIjkPlayer is null");
        }
        if (!bRet) {
            getStateDispatcher().notifySeekResult(-1);
        }
    }

    /**
     * Refrain values come from the current music, as filled by onlineCallback, and are 0 when
     * there is no current music.
     */
    @Override
    public int getRefrainStart() {
        return curMusic != null ? curMusic.refrainStart : 0;
    }

    @Override
    public int getRefrainEnd() {
        Logger2.warn("MusicPlayCtrl", "refrainend 2 " + (curMusic != null ? curMusic.refrainEnd : 0));
        return curMusic != null ? curMusic.refrainEnd : 0;
    }

    @Override
    public int getRefrainCount() {
        return curMusic != null ? curMusic.refrainCount : 0;
    }

    @Override
    public int getRefrainFlag() {
        return curMusic != null ? curMusic.refrainFlag : 0;
    }

    @Override
    protected void onFftData(double[] data, double[] fft) {
        getStateDispatcher().notifyFftData(data, fft);
    }

    /**
     * Does nothing until the sound manager is initialized; AI effects get the current artist
     * before being passed on.
     */
    @Override
    public void setEffect(IEffectBean effect) {
        Logger2.debug("MusicPlayCtrl", "setEffect: " + effect);
        if (!PlayerManager.getSuperSoundMgr().inited()) {
            Logger2.error("MusicPlayCtrl", "setEffect: ModMgr.getSuperSoundMgr().inited() is false");
            return;
        }
        if (effect instanceof AIEffectBean) {
            Music m = curMusic;
            if (m != null) {
                Logger2.debug("MusicPlayCtrl", "handleAIEffect: " + m.artist);
                ((AIEffectBean) effect).setArtist(m.artist);
            }
        }
        super.setEffect(effect);
    }
}
