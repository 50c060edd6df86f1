/*
 * Decides whether playback must prompt for login and plays a prompt audio for it, from a server
 * config kept in ConfigManager. The constructor reloads that config, seeds the shared loginState,
 * runs refreshState and subscribes to music-change and login events. applyConfig replaces the
 * stored config when its timestamp differs and starts fetching the audio. getPlayStatus hands
 * callers an adjusted copy of loginState. requestPlay and requestStop post to the main thread,
 * where a cached file path is resolved and played through SysMediaPlayHelper; a new play request
 * cancels any pending lookup and is ignored while audio is already playing.
 */
package cn.zenrevik.mod.stronglogin;

import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwSysMediaPlayerAudioFocusManager;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.SysMediaPlayHelper;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import app.model.BaseSettings;

import app.network.HttpCallback;
import app.network.HttpCallbacks;
import app.network.HttpSessionWrapper;

import app.user.UserInfoHelper;

import request.HttpTask;

import app.config.ConfigManager;

import logging.Logger2;

import app.prefs2.Preferences;

import events.EventBus;
import events.EventKind;

import kotlin.Unit;

import okhttp3.Response;

import app.listener2.NoOpKaraokeListener;
import app.listener2.NoOpUserListener;

/**
 * 强制登录播放配置项
 */
class StrongLoginPlayer implements StrongLoginListener {

    private static final String TAG = "PlayStrongLogin";
    /**
     * Every value lives in the SP_KEY group under one of the SL_* keys; the constructor reads back
     * each key that applyConfig writes.
     */
    private static final String SP_KEY = "stronglogin";
    private static final String SL_CONF_PLAY_ID = "sl_conf_play_id";
    private static final String SL_CONF_PLAY_TIMESTAMP = "sl_conf_play_timestamp";
    private static final String SL_CONF_PLAY_FREQUENCY = "sl_conf_play_frequency";
    private static final String SL_CONF_PLAY_SCOPE = "sl_conf_play_scope";
    private static final String SL_PLAY_REMAINING = "sl_play_remaining";
    private static final String SL_CONF_PLAY_AUDIO_URL = "sl_conf_play_audio_url";
    private static final String SL_CONF_PLAY_AUDIO_MD5 = "sl_conf_play_audio_md5";
    private static final String SL_CONF_PLAY_UI_DESC = "sl_conf_play_ui_desc";
    private static final String SL_CONF_PLAY_UI_URL = "sl_conf_play_ui_url";
    private static final String SL_CONF_IS_FROM_SERVER = "sl_conf_is_from_server";

    /**
     * 配置时间戳
     */
    private long confTimestamp;
    /**
     * 登录频率
     */
    private int confFrequency;
    /**
     * 播放范围
     */
    private int confScope;

    /**
     * 剩余播放频率
     * 需要登录播放剩余频率
     */
    private int remaining;

    /**
     * 是否来自服务端
     */
    private boolean fromServer;

    /**
     * 音频
     */
    private String confAudioUrl;
    /**
     * Expected MD5 of the prompt audio; downloadAudio and its completion callback accept a file
     * only when it matches.
     */
    private String confAudioMd5;
    private String confUiDesc;
    private String confUiUrl;
    /**
     * 播放中的音频线程
     */
    private CancelableActionJavaHelper<String> audioTask = null;
    /**
     * Handle of the latest path lookup; startPlayTask and stopPlayback cancel through it, and it
     * stays set after the lookup completes.
     */
    private CancelableActionJavaHelper.Action<String> audioCancel = null;

    /**
     * 播放状态，用于获取配置是否打开
     */
    private final Preferences loginState = new Preferences();

    /**
     * Told of cancel or error by playAudio and passed on to the media helper; every use here is
     * null-checked.
     */
    private SysMediaPlayHelper.OnAudioPlayListener playCallback;
    /**
     * Created only when BuildConfig.isPushEnabled() returns true, otherwise null is handed to
     * playAudioWithStrategy.
     */
    private AudioFocusStrategy audioFocusStrategy = null;

    public StrongLoginPlayer() {
        if (BuildConfig.isPushEnabled()) {
            audioFocusStrategy = new AudioFocusStrategy();
        }
        // SL_CONF_PLAY_ID holds the config id; it goes into loginState's timestamp slot, as
        // applyConfig does with baseSettings.id.
        long timestamp = ConfigManager.getLong(SP_KEY, SL_CONF_PLAY_ID, 0L);
        this.confTimestamp = ConfigManager.getLong(SP_KEY, SL_CONF_PLAY_TIMESTAMP, 0L);
        this.confFrequency = ConfigManager.getInt(SP_KEY, SL_CONF_PLAY_FREQUENCY, 0);
        this.confScope = ConfigManager.getInt(SP_KEY, SL_CONF_PLAY_SCOPE, 0);
        this.remaining = ConfigManager.getInt(SP_KEY, SL_PLAY_REMAINING, 0);
        this.confAudioUrl = ConfigManager.getString(SP_KEY, SL_CONF_PLAY_AUDIO_URL, "");
        this.confAudioMd5 = ConfigManager.getString(SP_KEY, SL_CONF_PLAY_AUDIO_MD5, "");
        this.confUiDesc = ConfigManager.getString(SP_KEY, SL_CONF_PLAY_UI_DESC, "");
        this.confUiUrl = ConfigManager.getString(SP_KEY, SL_CONF_PLAY_UI_URL, "");
        this.fromServer = ConfigManager.getBooleanDefault(SP_KEY, SL_CONF_IS_FROM_SERVER, false);

        //首次安装是不需要弹窗
        if (0L == confTimestamp) {
            // refreshState, called below, keeps this count only when fromServer is false; with a
            // server config it sets 3, 2 or 0.
            loginState.setCount(1);
        } else {
            loginState.setCount(2);
        }
        // refreshState and registerListeners must follow the loads above, since they read
        // fromServer and remaining.
        loginState.setTimestamp(timestamp);
        //更新登录状态
        refreshState();
        //注册事件
        registerListeners();
    }


    /**
     * Runs on the main thread through requestPlay. Does nothing while the helper reports playing;
     * otherwise it replaces any earlier lookup, resolves the path with getAudioFilePath and passes
     * the result and a cancel flag to playAudio.
     */
    private Unit startPlayTask() {
        if (SysMediaPlayHelper.INSTANCE.isPlaying()) {
            Logger2.debug(TAG, "sl audio is playing");
            return null;
        }
        if (audioCancel != null) {
            audioCancel.cancel();
        }
        audioTask = new CancelableActionJavaHelper<>();

        // When onComplete reports a cancel, playAudio calls playCallback.onCancel and plays
        // nothing.
        audioCancel = audioTask.execute(this::getAudioFilePath);
        audioCancel.onComplete((url, isCanceled) -> {
            return playAudio(url, isCanceled);
        });
        return null;
    }

    /**
     * 下载登录音频
     */
    private void downloadAudio(String url, String md5) {
        // Audio is fetched only for a server-issued config that has both a URL and an MD5.
        if (!fromServer) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        // The target name is FileUtils.toSafeName(url), the same name getLocalAudioPath looks for
        // when given confAudioUrl.
        String fullPath = buildAudioPath(url);
        File file = new File(fullPath);
        //如果已下载完成
        if (FileUtils.verifyMd5(file, md5)) {
            return;
        }
        //MD5不通过，则检查缓存文件是否满足需求
        String datPath = fullPath + ".dat";
        File data = new File(datPath);
        File infoFile = DownloadCacheManager.findInfoFile(datPath);
        int bitrate = 0;
        if (infoFile != null) {
            //文件不存在或信息文件不一致
            bitrate = DownloadCacheManager.readBitrateFromFile(infoFile);
            // Example: a bitrate of 128 read from the info file that equals the 128 reported for
            // the path keeps the info file; a read of 0, or 128 against 320, drops it.
            if (bitrate <= 0 || bitrate != DownloadCacheManager.getBitrateFromInfoFile(datPath)) {
                infoFile = null;
            }
        }
        // With a matching info file, no request is made if the .dat MD5 already matches.
        if (infoFile != null) {
            //缓存文件已下载
            if (FileUtils.verifyMd5(data, md5)) {
                DownloadCacheManager.isSameFileName(datPath, fullPath);
                return;
            }
        }
        // Otherwise a new request with a 10 s timeout writes to the .dat path; bitrate is 0 when
        // no info file was found and the value read from it otherwise.
        HttpSessionWrapper slSession = new HttpSessionWrapper();
        slSession.setTimeout(10000L);
        final int finalBitrate = bitrate;
        slSession.sendRequest(url, finalBitrate, datPath, new HttpCallback() {
            @Override
            public void onFinish(HttpTask task, HttpResult result) {
                // Only a .dat that matches the MD5 is handed on; on a mismatch the next
                // downloadAudio call checks it again.
                if (FileUtils.verifyMd5(data, md5)) {
                    DownloadCacheManager.isSameFileName(datPath, fullPath);
                }
            }

            @Override
            public void onStart(HttpTask task, int totalLength, HttpResult result) {}

            // Nothing is done on failure, so until a later call succeeds getLocalAudioPath finds
            // no file and playAudio reports an error.
            @Override
            public void onFailed(HttpTask task, HttpResult result) {}

            // The remaining overrides forward to the HttpCallbacks helpers or ignore the event.
            @Override
            public boolean wantsHttpResult() {
                return HttpCallbacks.wantsHttpResult(this);
            }

            @Override
            public void onCancel(HttpTask task) {
                HttpCallbacks.onCancel(this, task);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                HttpCallbacks.onFailure(this, call, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                HttpCallbacks.onResponse(this, call, response);
            }

            @Override
            public void onProgress(HttpTask task, long current, long total) {
                HttpCallbacks.onProgress(this, task, current, total);
            }

            @Override
            public void onStatus(HttpTask task, HttpResult result) {
                HttpCallbacks.onStatus(this, task, result);
            }

            @Override
            public void onData(HttpTask task, int total, int current, byte[] bytes, int length) {}
        });
    }

    /**
     * 播放音频，如果被取消，播放停止就ok了
     */
    private Boolean playAudio(String path, boolean isCanceled) {
        // Returns false without playing for a cancel or an empty path, and true once playback has
        // been handed to the helper.
        if (isCanceled) {
            if (playCallback != null) {
                playCallback.onCancel();
            }
            Logger2.info(TAG, "sl audio is cancel");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            if (playCallback != null) {
                playCallback.onError();
            }
            Logger2.info(TAG, "sl audio is null");
            return false;
        }
        Logger2.info(TAG, "sl audio play url:" + path);
        // Uses the application context; audioFocusStrategy is null when push is disabled.
        SysMediaPlayHelper.INSTANCE.playAudioWithStrategy(path, App.getApplication(), playCallback, audioFocusStrategy);
        return true;
    }

    /**
     * 获取音频文件名，可能被取消
     * 如果本地有保存，则使用本地，否则返回空串
     */
    @NonNull
    public String getAudioFilePath() {
        boolean useConfOnly = true;
        Logger2.warn(TAG, "sl getAudioFilePath-useConfOnly:" + useConfOnly);
        // Never returns null: a missing local file becomes an empty string, which playAudio treats
        // as an error.
        String localPath = getLocalAudioPath();
        if (localPath != null) {
            return localPath;
        }
        return "";
    }

    /**
     * 重置登录状态
     * 1. 不需要登录播放时，表示上次登录以后，下次就不播放
     * 2. 需要登录播放，且登录倒计时结束了，就需要播放
     * 3. 其他情况，均不需要播放
     */
    private void refreshState() {
        //都读取服务端下发的配置
        if (!fromServer) {
            // Without a server config the prompt stays off and the count set earlier is left as it
            // is.
            loginState.setEnabled(false);
            return;
        }
        //已登录时
        if (UserInfoHelper.isLoginPending() || StrongLoginManager.isLoggingIn()) {
            // A pending login or one in progress counts as logged in: prompt off with count 3.
            loginState.setEnabled(false);
            loginState.setCount(3);
            return;
        }
        //未登录时
        if (remaining > 0) {
            // Stores one fewer remaining play and keeps the prompt off. Example: applyConfig sets
            // 3 and stores 2; the next starts load 2 and then 1, storing 1 and 0; a start that
            // loads 0 reaches the enabled branch.
            ConfigManager.putInt(SP_KEY, SL_PLAY_REMAINING, remaining - 1, false);
            loginState.setEnabled(false);
            loginState.setCount(2);
            return;
        }
        // Reached only with a server config, no login pending or running, and no remaining plays
        // left.
        loginState.setEnabled(true);
        loginState.setCount(0);
    }

    /**
     * 准备播放参数
     */
    private Preferences prepareState() {
        // Applies all its changes to the object returned by loginState.copy() and never calls a
        // setter on loginState. It repeats refreshState's checks against the live login state and
        // adds the count 1 case.
        Preferences prepare = loginState.copy();
        //都读取服务端下发的配置
        if (!fromServer) {
            prepare.setEnabled(false);
            return prepare;
        }
        //首次安装时，不需要登录播放
        if (prepare.getCount() == 1) {
            prepare.setEnabled(false);
            return prepare;
        }
        //已登录时，不需要播放
        if (UserInfoHelper.isLoginPending() || StrongLoginManager.isLoggingIn()) {
            Logger2.debug(TAG, "logined or isDoing");
            prepare.setEnabled(false);
            prepare.setCount(3);
            return prepare;
        }

        //未登录时
        return prepare;
    }

    /**
     * 获取上次尝试下载的默认音频名
     *
     * @return 若为空，则表示没下载过
     */
    @Nullable
    private String getLocalAudioPath() {
        // The same directory that buildAudioPath writes to.
        String dir = DirIdResolver.getDirectory(34);

        File slDir = new File(dir);
        if (!slDir.exists()) {
            Logger2.warn(TAG, "sl dir not exist");
            return null;
        }
        // Leaves out download leftovers (.dat and names ending in info) and default_audio.mp3, so
        // the loop below never deletes them.
        File[] files = slDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !(name.endsWith(".dat")
                        || name.endsWith("info")
                        || name.equals("default_audio.mp3"));
            }
        });
        if (files == null || files.length == 0) {
            Logger2.warn(TAG, "sl dir not exist-1");
            return null;
        }
        // If FileUtils.toSafeName gives an empty name for confAudioUrl, there is no file to look
        // for.
        String audioFileName = FileUtils.toSafeName(confAudioUrl);
        if (TextUtils.isEmpty(audioFileName)) {
            Logger2.warn(TAG, "sl dir no config audio url");
            return null;
        }

        File audioFile = new File(slDir, audioFileName);
        if (!audioFile.exists()) {
            Logger2.warn(TAG, "sl dir audio url not download finish");
            return null;
        }
        //去除残留的其他音频
        for (File file : files) {
            if (!file.getName().equals(audioFileName)) {
                file.delete();
            }
        }
        Logger2.warn(TAG, "sl dir audio url local OK");
        return audioFile.getPath();
    }

    /**
     * 音频在本地的保存路径
     */
    public static String buildAudioPath(String url) {
        // Joins by plain concatenation, so it names the same file as new File(dir, name) in
        // getLocalAudioPath only when the directory string ends with a separator.
        String fileName = FileUtils.toSafeName(url);
        return DirIdResolver.getDirectory(34) + fileName;
    }


    /**
     * 获取播放状态
     */
    public Preferences getPlayStatus(boolean isFirstPage) {
        // Starts from prepareState; a disabled result is returned as it is.
        Preferences preferences = prepareState();
        if (!preferences.isEnabled()) {
            return preferences;
        }
        // Scope 1 returns the enabled state without a title or subtitle.
        if (confScope == 1) {
            return preferences;
        }
        // Any other scope turns the prompt off on the first page with count 2 but still sets the
        // UI text. Example: scope 0 with isFirstPage true gives enabled false, count 2 and title
        // confUiDesc.
        if (isFirstPage) {
            preferences.setEnabled(false);
            preferences.setCount(2);
        }
        //设置播放UI
        preferences.setTitle(confUiDesc);
        preferences.setSubtitle(confUiUrl);
        return preferences;
    }

    @Override
    public void applyConfig(BaseSettings baseSettings) {
        // Any positive timestamp moves loginState off the first-install count 1 before the
        // comparison below.
        if (baseSettings.timestamp > 0L) {
            loginState.setCount(2);
        }
        //本地已经有音频配置了，不接受服务端下发的更新
        if (baseSettings.timestamp == confTimestamp) {
            // An unchanged timestamp only retries the download for the stored URL and MD5;
            // remaining and the other fields are kept.
            downloadAudio(confAudioUrl, confAudioMd5);
            return;
        }
        // The id, not the timestamp, goes into loginState's timestamp slot, as in the constructor.
        loginState.setTimestamp(baseSettings.id);
        //记录
        ConfigManager.putLong(SP_KEY, SL_CONF_PLAY_ID, baseSettings.id, false);
        confFrequency = baseSettings.frequency;
        ConfigManager.putInt(SP_KEY, SL_CONF_PLAY_FREQUENCY, confFrequency, false);
        // A new config restarts the countdown: remaining becomes the new frequency.
        remaining = confFrequency;
        ConfigManager.putInt(SP_KEY, SL_PLAY_REMAINING, remaining, false);
        confTimestamp = baseSettings.timestamp;
        ConfigManager.putLong(SP_KEY, SL_CONF_PLAY_TIMESTAMP, confTimestamp, false);
        confScope = baseSettings.scope;
        ConfigManager.putInt(SP_KEY, SL_CONF_PLAY_SCOPE, confScope, false);
        confAudioUrl = baseSettings.audioUrl;
        ConfigManager.putString(SP_KEY, SL_CONF_PLAY_AUDIO_URL, confAudioUrl, false);
        confAudioMd5 = baseSettings.audioMd5;
        ConfigManager.putString(SP_KEY, SL_CONF_PLAY_AUDIO_MD5, confAudioMd5, false);
        confUiDesc = baseSettings.desc;
        // Null or empty text is stored as "", while the field keeps the raw value.
        ConfigManager.putString(SP_KEY, SL_CONF_PLAY_UI_DESC, TextUtils.isEmpty(confUiDesc) ? "" : confUiDesc, false);
        confUiUrl = baseSettings.descUrl;
        ConfigManager.putString(SP_KEY, SL_CONF_PLAY_UI_URL, !TextUtils.isEmpty(confUiUrl) ? confUiUrl : "", false);
        fromServer = baseSettings.fromServer;
        ConfigManager.putBoolean(SP_KEY, SL_CONF_IS_FROM_SERVER, fromServer, false);

        // refreshState runs after fromServer is updated so it sees the new config, and it stores
        // remaining minus one; the download then uses the new URL and MD5.
        refreshState();
        downloadAudio(confAudioUrl, confAudioMd5);
    }

    /**
     * Ignored; the stored config stays in effect.
     */
    @Override
    public void onFetchConfigFailed() {

    }

    @Override
    public int getConfigType() {
        return 1;
    }

    @Override
    public String toString() {
        // With no stored timestamp it prints a short no-config text instead of the fields.
        if (0L == confTimestamp) {
            return "播放配置：无配置";
        }
        return "播放配置：" + "{" +
                "mConfTimestamp=" + confTimestamp +
                ", mConfFrequency=" + confFrequency +
                ", mConfAudioUrl='" + confAudioUrl + '\'' +
                ", mConfScope=" + confScope +
                ", mConfAudioMd5='" + confAudioMd5 + '\'' +
                ", mRemaining=" + remaining +
                ", mNeedLogin=" + loginState.isEnabled() +
                ", mConfigDesc=" + loginState.getTitle() +
                ", mConfigDescUrl=" + loginState.getSubtitle() +
                ", isFromServer=" + fromServer +
                '}' + "友好日期-" + new KwDate(confTimestamp).toDateString();
    }

    /**
     * Posts startPlayTask so the play setup runs on the main thread whatever thread calls this.
     */
    public void requestPlay() {
        MainThreadUtils.runOnMainThread(this::startPlayTask);
    }

    public void requestStop() {
        MainThreadUtils.runOnMainThread(this::stopPlayback);
    }

    /**
     * Stops and releases whatever the helper plays, then cancels the pending path lookup, if there
     * is one.
     */
    private Unit stopPlayback() {
        Logger2.debug(TAG, "sl stopMedia");
        SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();
        if (audioCancel != null) {
            audioCancel.cancel();
        }
        return null;
    }

    /**
     * 注册事件
     */
    private void registerListeners() {
        // Every music change stops the prompt, and login or logout runs refreshState again. Each
        // instance adds its own listeners, and this class removes none of them.
        EventBus.getInstance().addListener(EventKind.PLAY_CONTROL, new NoOpKaraokeListener() {
            @Override
            public void onMusicChanged(Music music) {
                requestStop();
            }
        });
        EventBus.getInstance().addListener(EventKind.USER_INFO, new NoOpUserListener() {
            @Override
            public void onLogout(boolean result, String message, int code) {
                refreshState();
            }

            @Override
            public void onLogin(boolean result, String message, String detail) {
                refreshState();
            }
        });
    }

    /**
     * 音频焦点策略
     */
    static class AudioFocusStrategy implements KwSysMediaPlayerAudioFocusManager.FocusListener {
        /**
         * Any loss of focus, whether permanent, transient or duckable, stops and releases the
         * audio; focus gains fall through and are ignored.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger2.debug(TAG, "StrongLoginAudioFocusStrategy.onAudioFocusChange: " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();
                    break;
            }
        }
    }
}
