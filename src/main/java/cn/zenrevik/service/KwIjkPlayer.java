/*
 * Wraps either an IjkMediaPlayer or an AndroidMediaPlayer behind one object that keeps its own
 * integer playback state, forwards player callbacks to a single PlayerEventListener, and exposes
 * transport, option and audio-effect calls. The constructor builds the underlying player and
 * registers the listeners. Callers then set a data source and call prepareAtPosition or
 * prepareAsync, and the prepared, info, completion and error listeners move the state forward as
 * the player reports progress. Most setters act only when the wrapped player is an IjkMediaPlayer
 * and otherwise do nothing or log a warning. A shared lock guards the released and completing
 * flags, the cached position and duration, and the audio-effect objects, so release can run on a
 * pool thread after completion while the getters stay consistent.
 */
package cn.zenrevik.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.Surface;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import java.io.File;
import java.io.IOException;

import playercore.PlayerEventListener;

import org.ijkplayer.AndroidMediaPlayer;
import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;
import org.ijkplayer.KwPlayerState;

import logging.ErrorLogger;
import logging.Logger2;

/**
 * Implements the cache-progress callback itself, and setPlayerListeners registers this object with
 * the player for it.
 */
public class KwIjkPlayer implements IMediaPlayer.OnCacheDownloadProgressListener {

    private final String logTag = "KwIjkPlayer";

    /**
     * Read without the lock through getMediaPlayer; release sets it to null only if it still holds
     * the instance being released, and initPlayer never replaces a non-null value.
     */
    private volatile IMediaPlayer mediaPlayer = null;
    /**
     * Remembered even when no player exists, so restartPlayback can attach the same surface to the
     * reopened source.
     */
    private Surface surface = null;
    /**
     * Last path given to setDataSource or startPlayback; restartPlayback reopens from it.
     */
    private String dataSource = null;

    private Context context = null;

    /**
     * Guards released, completing, positionMs, durationMs, bassBoost and virtualizer, and orders
     * release against the getters and the effect setters.
     */
    private final Object lock = new Object();
    /**
     * Set to 1 after prepareAsync, 2 on prepared, 3 by start or audio rendering start, 4 by pause,
     * 5 by stop or completion, 8 while buffering and -1 on error; restartPlayback and the info
     * handlers branch on these values.
     */
    private int state = 0;
    /**
     * Moved alongside state; onPrepared sets it to 3 just before testing it.
     */
    private int targetState = 0;
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotation;
    /**
     * True from the first completion until prepareAsync or reset clears it; it blocks a second
     * completion and, for Ijk players, any restartPlayback.
     */
    private boolean completing;
    /**
     * Cached duration, returned after release or when the player throws IllegalStateException.
     */
    private long durationMs;
    /**
     * Cached position with the same role as durationMs; setDataSource zeroes both for the new
     * source.
     */
    private long positionMs;
    /**
     * Starts at -1 so the first buffering update of 0 or more differs from it and is forwarded.
     */
    private int bufferPercent = -1;

    /**
     * Stores the size read back from the player rather than the width and height arguments, and
     * keeps the sample aspect ratio from the callback.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            Logger2.debug(logTag, "onVideoSizeChanged: (%d" + width + "x%d)" + height);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            videoSarNum = sarNum;
            videoSarDen = sarDen;
        }
    };

    /**
     * Marks the player prepared and reports it. Only an AndroidMediaPlayer is started here; for an
     * Ijk player the playing state and onStartPlaying come later from the audio-rendering-start
     * info event.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            Logger2.debug(logTag, "onPrepared");
            state = 2;
            targetState = 3;
            try {
                // Listener exceptions are caught so the state report and the auto-start below
                // still run.
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
            } catch (Exception e) {
                Logger2.error(logTag, "onPrepared callBack.onPrePared exception", e);
            }
            if (dataSource != null) {
                Logger2.info("kuwolog", "测试播放 mPreparedListenermDataSource" + dataSource);
            }
            if (playerListener != null) {
                // The second argument is milliseconds since construction, cut to int; for example,
                // construction at 1,000 and prepare at 1,450 gives 450.
                playerListener.onPlayerState(KwPlayerState.STATE_PREPARED.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // targetState was set to 3 a few lines above, so in practice only the player type
            // decides whether playback starts here.
            if (targetState == 3 && mediaPlayer instanceof AndroidMediaPlayer) {
                start();
                if (playerListener != null) {
                    playerListener.onStartPlaying();
                    playerListener.onPlayerState(KwPlayerState.STATE_PLAYING.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                }
            }
        }
    };

    /**
     * Delegates to onPlaybackCompleted, which ignores repeats and stale players.
     */
    private IMediaPlayer.OnCompletionListener completionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    Logger2.debug(logTag, "onCompletion");
                    onPlaybackCompleted(mp);
                }
            };

    /**
     * Moves both states to -1 and passes the two codes plus a description to the listener.
     * Returning true reports the error as handled to the player.
     */
    private IMediaPlayer.OnErrorListener errorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int frameworkErr, int implErr) throws IOException {
                    Logger2.debug(logTag, "Error: %d" + frameworkErr + ", %d!" + implErr);
                    state = -1;
                    targetState = -1;
                    if (dataSource != null) {
                        Logger2.info(logTag, "测试播放 onEncounteredError : " + implErr + ", mDataSource : " + dataSource);
                    }

                    // The description reads, for example, "has mp,frameErr:1,implErr:-1004" for a
                    // frameworkErr of 1 and an implErr of -1004.
                    String desc = mp == null ? "no mp" : "has mp";
                    desc += ",frameErr:" + frameworkErr + ",implErr:" + implErr;

                    playerListener.onError(frameworkErr, implErr,desc);

                    return true;
                }
            };

    /**
     * Forwards a percentage only when it differs from the last one, so repeated values produce one
     * callback.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    if (bufferPercent != percent) {
                        bufferPercent = percent;
                        playerListener.onBufferingUpdate(percent);
                    }
                }
            };

    /**
     * Set in the constructor; every elapsed time reported through onPlayerState is measured from
     * it.
     */
    private long startTimeMs = 0;
    /**
     * Time audio rendering began; 0 means it has not begun, which turns off the early-buffering
     * filter in onInfo.
     */
    private long audioRenderStartMs = 0;
    /**
     * Window after audio start in which a buffering-start event is ignored; setDataSource raises
     * it to 2000 for dat files.
     */
    private int bufferingThresholdMs = 1000;
    private PlayerEventListener playerListener = null;
    /**
     * Set by seekTo and cleared when the seek completes; while true, buffering start is not
     * reported and buffering end is not forwarded.
     */
    private boolean seeking = false;
    /**
     * Shared by all instances; when true, restartPlayback refuses to reopen the source.
     */
    private static boolean pauseFailed = false;

    /**
     * Static and read only in initPlayer, so setStreamType affects only players constructed
     * afterwards.
     */
    private static int streamType = 3;

    /**
     * Passed to each new Ijk player as the audio-thread-priority option.
     */
    private static int audioThreadPriority;
    /**
     * 0 selects IjkMediaPlayer; any other value selects AndroidMediaPlayer.
     */
    private int playerType = 0;
    /**
     * Created lazily on the player's audio session and released in release.
     */
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    /**
     * Turns player info codes into state changes and listener calls, and returns true for every
     * code.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
            Logger2.debug(logTag, "onInfo: (%d" + what + ", %d)" + extra);
            switch (what) {
                case 10001:
                    videoRotation = extra;
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + ")");
                    break;
                case 701:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                    // Ignores buffering that begins soon after audio starts; for example, audio at
                    // 10,000 ms and buffering at 10,600 ms gives 600, which is under 1000, so
                    // nothing is reported.
                    if(0<audioRenderStartMs && System.currentTimeMillis() - audioRenderStartMs < bufferingThresholdMs) {
                        Logger2.debug(logTag, "播放时间小于缓冲时间，此处不应该上报buffer！");
                        break;
                    }

                    // Only a playing player that is not seeking moves to state 8 and reports
                    // buffering start.
                    if (state == 3 && !seeking) {
                        state = 8;
                        playerListener.onBufferingStart();
                    }
                    break;
                case 702:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                    if (state == 8) {
                        // Buffering end with no network is reported as an error with both codes
                        // 101, and the state stays at -1 instead of returning to playing.
                        if (!NetworkStateUtil.isNetworkAvailable()) {
                            Logger2.warn(logTag, "onInfo: MEDIA_INFO_BUFFERING_END but NO NETWORK, callback error");
                            state = -1;
                            targetState = -1;
                            playerListener.onError(101, 101, "BUFFERING_END but no network");
                            break;
                        }

                        // During a seek the listener is not told, but the state still returns to
                        // 3.
                        if (!seeking) {
                            playerListener.onBufferingEnd();
                        }

                        state = 3;
                    }
                    break;
                case 703:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + ")");
                    break;
                case 800:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
                    break;
                case 801:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
                    break;
                case 802:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
                    break;
                case 901:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
                    break;
                case 902:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
                    break;
                case 3:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");
                    break;
                case 700:
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
                    break;
                case 10002:
                    // The point at which an Ijk player is treated as playing: the state becomes 3,
                    // the start time for the buffering filter is recorded, and the listener gets
                    // the playing state, the cached byte count and the TCP speed, both cut to int.
                    Logger2.debug(logTag, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):" + (int)(System.currentTimeMillis() - startTimeMs));
                    state = 3;
                    audioRenderStartMs = System.currentTimeMillis();
                    if (playerListener != null) {
                        playerListener.onPlayerState(KwPlayerState.STATE_PLAYING.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                        IjkMediaPlayer player = getIjkPlayer();
                        if (player != null) {
                            playerListener.onPlayerState(KwPlayerState.INFO_CACHE_BYTES.ordinal(), (int) player.getAudioCachedBytes());
                            playerListener.onPlayerState(KwPlayerState.INFO_HTTP_SPEED.ordinal(), (int) player.getTcpSpeed());
                        }
                        playerListener.onStartPlaying();
                    }
                    break;
                case 10010:
                    Logger2.warn(logTag, "onInfo: audioTrack.write 阻塞" + extra + "秒");
                    break;
                case 704:
                    Logger2.warn(logTag, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
                    // More than 3000 ms left means the player stopped early and the source is
                    // reopened at the current position; for example, 240,000 duration and 200,000
                    // position leaves 40,000, so it restarts, while 238,500 leaves 1,500 and
                    // counts as completion.
                    if(getDuration()-getCurrentPosition()>3000) {
                        Logger2.warn(logTag, "onInfo: 文件长度不对但是需要重新播放");
                        restartPlayback(getCurrentPosition());
                    } else {
                        Logger2.warn(logTag, "onInfo: 文件长度不对但是不需要重新播放");
                        onPlaybackCompleted(mp);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Reports connection milestones with elapsed time, only while state is below 3, so opens after
     * playback has started are only logged. Returns true for the four handled codes and false for
     * any other.
     */
    private final IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int what, Bundle args) {
            switch (what) {
                case 131073:
                    if (playerListener != null) {
                        if (state < 3) {
                            playerListener.onPlayerState(KwPlayerState.STATE_WILL_TCP_OPEN.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                        }
                    }
                    ErrorLogger.logInfo(logTag, "onNativeInvoke(CTRL_WILL_TCP_OPEN)");
                    return true;
                case 2:
                    if (playerListener != null) {
                        if (state < 3) {
                            playerListener.onPlayerState(KwPlayerState.STATE_DID_HTTP_OPEN.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                        }
                    }
                    ErrorLogger.logInfo(logTag, "onNativeInvoke(EVENT_DID_HTTP_OPEN)");
                    return true;
                case 131074:
                    if (playerListener != null) {
                        if (state < 3) {
                            playerListener.onPlayerState(KwPlayerState.STATE_DID_TCP_OPEN.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                        }
                    }
                    ErrorLogger.logInfo(logTag, "onNativeInvoke(CTRL_DID_TCP_OPEN)");
                    return true;
                case 1:
                    ErrorLogger.logInfo(logTag, "onNativeInvoke(EVENT_WILL_HTTP_OPEN)");
                    if (playerListener != null) {
                        if (state < 3) {
                            playerListener.onPlayerState(KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
                        }
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * The listener is called before seeking is cleared, so it still sees a seek in progress.
     */
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Logger2.debug(logTag, "onSeekComplete");
            playerListener.onSeekComplete();
            seeking = false;
        }
    };

    /**
     * Priority 0 on the player's audio session. Any failure, Error included, leaves the field
     * null, which the strength setter takes as a sign to give up; the lock is re-entrant, so
     * calling this while already holding it is allowed.
     */
    private void initBassBoost() {
        synchronized (lock) {
            if (released || mediaPlayer == null || bassBoost != null) {
                return;
            }
            try {
                bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                bassBoost = null;
            } catch (Error error) {
                error.printStackTrace();
                bassBoost = null;
            }
        }
    }

    /**
     * Same creation rules as initBassBoost, applied to the Virtualizer.
     */
    private void initVirtualizer() {
        synchronized (lock) {
            if (released || mediaPlayer == null || virtualizer != null) {
                return;
            }
            try {
                virtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                virtualizer = null;
            } catch (Error error) {
                error.printStackTrace();
                virtualizer = null;
            }
        }
    }

    /**
     * Points every player callback at this wrapper; the native-invoke listener exists only on
     * IjkMediaPlayer, so it is set only for that type.
     */
    private void setPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnCacheDownloadProgressListener(this);
            IjkMediaPlayer player = getIjkPlayer();
            if (player != null) {
                player.setOnNativeInvokeListener(nativeInvokeListener);
            }
        }
    }

    /**
     * Creates the native log directory and passes it as the app-home-dir option. Any exception is
     * swallowed so construction continues, and with an AndroidMediaPlayer the option call only
     * logs a warning.
     */
    private void initNativeLogDir() {
        try {
            String dir = DirIdResolver.getDirectory(29) + "native";
            IjkMediaPlayer.native_setLogLevel(3);
            File nativeDir = new File(dir);
            if (!FileUtils.isFileExists(nativeDir)) {
                nativeDir.mkdirs();
            }
            setAppHomeDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Runs once per prepared source. Under the lock it returns early if completion was already
     * handled, the wrapper is released, or the callback came from a player that is no longer
     * current. It then caches position and duration while the player is still usable, queues
     * release of an Ijk player on a pool thread, and finally tells the listener, which may run
     * before that release finishes.
     */
    private void onPlaybackCompleted(IMediaPlayer player) {
        synchronized (lock) {
            if (completing || released || mediaPlayer != player) {
                return;
            }
            completing = true;
            state = 5;
            targetState = 5;
        }

        // Taking the larger value keeps the cache from moving backwards if the live player reports
        // less than an earlier reading.
        positionMs = Math.max(positionMs, getCurrentPosition());
        durationMs = Math.max(durationMs, getDuration());

        if (player instanceof IjkMediaPlayer) {
            Logger2.debug(logTag, "completion cleanup player: " + player);
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                public void run() {
                    release();
                }
            });
        }

        // A local copy so a concurrent setPlayerListener cannot change the listener between the
        // null check and the call.
        PlayerEventListener listener = playerListener;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Called only from the constructor, so mediaPlayer is null here and the block always runs
     * once.
     */
    private void initPlayer(int type) {

        if (mediaPlayer == null) {
            synchronized (lock) {
                playerType = type;
                if (type == 0) {
                    mediaPlayer = new IjkMediaPlayer();
                } else {
                    mediaPlayer = new AndroidMediaPlayer();
                }
            }

            initNativeLogDir();
            setPlayerListeners();

            // Option categories and values are handed to IjkMediaPlayer unchanged; with an
            // AndroidMediaPlayer each of these calls only logs a warning.
            setOption(4, "last-high-water-mark-ms", 10000);
            setOption(4, "stream-type", streamType);
            setOption(4, "vn", 1);
            setOption(4, "audio-thread-priority", audioThreadPriority);
            setOption(1, "dns_cache_clear", 1);
            setOption(1, "reconnect", 1);
            setOption(1, "reconnect_delay_max", 10);
            setOption(4, "soundtouch", 1);
            // Also sets super sound to 0, as setEffectType always does for an Ijk player.
            setEffectType(0);
            if (BuildConfig.isOldPlayerMode()) {
                setAudioStuckMonitor(true);
            }
        }
    }

    /**
     * Callers copy the result into a local so each method works on a single instance even if
     * release clears the field meanwhile.
     */
    private IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void set3DSoundEnable(boolean enable) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.set3DSound_enable(enable);
        }
    }

    /**
     * Returns 0 whether or not an Ijk player is present.
     */
    public int set3DSoundPauseChannels(int channels) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.set3DSound_pauseChannels(channels);
        }
        return 0;
    }

    /**
     * Returns the player's result, or 0 when there is no Ijk player.
     */
    public int set3DSoundPlayChannels(int channels) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            return player.set3DSound_playChannels(channels);
        }
        return 0;
    }

    public void setAppStatus(int status) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setAppStatus(status);
        }
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setAudioAttributes(attributes);
        }
    }

    public void setAudioFadein(long id, long duration, int type) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {

            player.setAudioFadein(id, duration, type);
        }
    }

    public void setAudioFadeout(long id, long duration, int type) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setAudioFadeout(id, duration, type);
        }
    }

    /**
     * Strengths from 1 to 1000 enable the effect at that value; anything else, such as 0 or 1500,
     * disables it and sets 0. Nothing happens when the device reports no strength support.
     */
    public void setBassBoostStrength(short strength) {
        synchronized (lock) {
            if (released || mediaPlayer == null) {
                return;
            }
            if (bassBoost == null) {
                initBassBoost();
                if (bassBoost == null) {
                    return;
                }
            }
            if (bassBoost.getStrengthSupported()) {
                try {
                    if (strength <= 0 || strength > 1000) {
                        bassBoost.setEnabled(false);
                        bassBoost.setStrength((short) 0);
                    } else {
                        bassBoost.setEnabled(true);
                        bassBoost.setStrength(strength);
                    }
                } catch (Exception e) {
                    // Clearing the field makes the next call try to create a new BassBoost.
                    bassBoost = null;
                }
            }
        }
    }

    /**
     * Returns the player's result, or false without an Ijk player.
     */
    public boolean setCarEffxParam(int[] values, int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            return player.setCarEffxParam(values, first, second, third, fourth, fifth, sixth, seventh);
        }
        return false;
    }

    /**
     * Throws PlayerReleasedException once the player is gone. The source is recorded only after
     * the player accepts it, so a failing path leaves the previous dataSource in place.
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            throw new PlayerReleasedException("player released");
        }
        player.setDataSource(path);
        synchronized (lock) {
            durationMs = 0;
            positionMs = 0;
        }
        // Dat files use a 2000 ms buffering filter and first high-water mark instead of the
        // defaults.
        if (DownloadCacheManager.isDatFile(path)) {
            bufferingThresholdMs = 2000;
            setOption(4, "first-high-water-mark-ms", 2000);
        }

        dataSource = path;
    }

    public void setEqualizerPreset(short preset) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setEqualizerPreset(preset);
        }
    }

    public void setSuperSoundEffect(int effectType, float[] params) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setSuperSoundEffect(effectType, params);
        }
    }

    public void setLoopRange(long start, long end, int mode) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setLoopRange(start, end, mode);
        }
    }

    public void setLoopMode(int mode) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setLoopMode(mode);
        }
    }

    public void setOutputMode(int mode) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setOutputMode(mode);
        }
    }

    public void enableHiRes() {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.enableHiRes();
        }
    }

    public void setMute(boolean mute) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setMute(mute);
        }
    }

    public void setDownloadProgress(float progress) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setDownloadProgress(progress);
        }
    }

    /**
     * Null or empty keys are skipped, so an earlier key stays in effect.
     */
    public void setKwKey(String key) {
        if (key != null && !key.isEmpty()) {
            setOptionString(1, "kwekey", key);
        }
    }

    /**
     * Also sets super sound to 0, so choosing an effect type this way turns super sound off.
     */
    public void setEffectType(int effectType) {
        if (mediaPlayer == null) {
            ErrorLogger.logWarn(logTag, "setEffectType mKwPlayer is null");
            return;
        }

        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            Logger2.debug(logTag, "setEffectType:" + effectType);
            player.setEffectType(effectType);
            player.setSuperSound(0L);
        }
    }

    /**
     * Copies band levels in list order into an int array (an empty list gives an empty array) and
     * passes a flag that is true for every type except 2.
     */
    public void setEqParam(EqualizerItem eqItem) {
        if (eqItem == null || mediaPlayer == null) {
            Logger2.warn(logTag, "setEqParam eqItem is null or player is null");
            return;
        }

        int[] eqBands = new int[eqItem.bands.size()];
        for (int i = 0; i < eqItem.bands.size(); i++) {
            eqBands[i] = eqItem.bands.get(i).level;
        }

        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.updateEqParam(eqItem.type != 2, 0, eqBands);
        }
    }

    public void setHiresInstance(long instance) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setHiresInstance(instance);
        } else {
            ErrorLogger.logWarn(logTag, "setHiresInstance player is null or not KwIjkPlayer");
        }
    }

    /**
     * Caps the size at 15 MiB; for example, 20,000,000 becomes 15,728,640.
     */
    public void setMaxBufferSize(int size) {
        setOption(4, "max-buffer-size", Math.min(size, 15 * 1024 * 1024));
    }

    /**
     * Applies only to an Ijk player; with an AndroidMediaPlayer, or after release, it logs a
     * warning instead.
     */
    public void setOption(int category, String name, long value) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setOption(category, name, value);
        } else {
            ErrorLogger.logWarn(logTag, "AndroidMediaPlayer setOption not support!! ");
        }
    }

    public void setOptionString(int category, String name, String value) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setOption(category, name, value);
        } else {
            ErrorLogger.logWarn(logTag, "AndroidMediaPlayer setOption not support!! ");
        }
    }

    public void setDumpPcmPath(String path) {
        setOptionString(4, "dump-pcm-path", path);
    }

    public void onCacheDownloadProgress(IMediaPlayer mp, int totalSize, int downloadSize) {
        Logger2.debug(logTag, "onCacheDownloadProgress totalSize=" + totalSize + ", downloadSize=" + downloadSize);
        if (playerListener != null) {
            playerListener.onCacheDownloadProgress(totalSize, downloadSize);
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setPlayerListener(PlayerEventListener listener) {
        playerListener = listener;
    }

    public void setRubberBandPitch(float pitch) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setRubberBandPitch(pitch);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    public void setSpectrum(boolean isEnable, Spectrum spectrum) {
        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setSpectrum(isEnable, spectrum);
        } else {
            ErrorLogger.logWarn(logTag, "setSpectrum mKwPlayer is null");
        }
    }

    public void setPlaybackRate(float rate) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setPlaybackRate(rate);
        }
    }

    /**
     * Positive levels switch the effect type to 9 and others to 0. It calls the player directly
     * rather than this class's setEffectType, which would set super sound back to 0.
     */
    public void setSuperSound(int channels, int level) {
        if (mediaPlayer == null) {
            ErrorLogger.logWarn(logTag, "setSupperSound mKwPlayer is null");
            return;
        }

        IjkMediaPlayer player = getIjkPlayer();
        if (player != null) {
            player.setSuperSound(channels, level);
            if (level > 0) {
                player.setEffectType(9);
            } else {
                player.setEffectType(0);
            }
        }
    }

    /**
     * The surface is stored even without a player so that restartPlayback can attach it again.
     */
    public void setSurface(Surface surface) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setSurface(surface);
        }
        this.surface = surface;
    }

    /**
     * Same 1 to 1000 rule as setBassBoostStrength; the cast to short keeps the value because it is
     * at most 1000.
     */
    public void setVirtualizerStrength(int strength) {
        synchronized (lock) {
            if (released || mediaPlayer == null) {
                return;
            }
            if (virtualizer == null) {
                initVirtualizer();
                if (virtualizer == null) {
                    return;
                }
            }
            if (virtualizer.getStrengthSupported()) {
                try {
                    if (strength <= 0 || strength > 1000) {
                        virtualizer.setEnabled(false);
                        virtualizer.setStrength((short) 0);
                    } else {
                        virtualizer.setEnabled(true);
                        virtualizer.setStrength((short) strength);
                    }
                } catch (Exception e) {
                    virtualizer = null;
                }
            }
        }
    }

    /**
     * Returns 0 once the player is released.
     */
    public int getAudioSessionId() {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            return 0;
        }
        return player.getAudioSessionId();
    }

    public void setVocalAccompMixWeight(float vocalWeight, float bgWeight) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            Logger2.debug(logTag, "setVocalAccompMixWeight mKwPlayer:" + player + "," + "vocalWeight;"
                    + vocalWeight + ",accWeight:" + bgWeight);
            player.setVocalAccompMixWeight(vocalWeight, bgWeight);
        }
    }

    /**
     * Reads the live position under the lock and caches it. Because release sets released inside
     * the lock before freeing the player, a caller here never queries a player that is being
     * freed; after release, or on IllegalStateException, the cached value is returned.
     */
    public long getCurrentPosition() {
        try {
            synchronized (lock) {
                if (released || mediaPlayer == null) {
                    return positionMs;
                }
                long value = mediaPlayer.getCurrentPosition();
                positionMs = value;
                return value;
            }
        } catch (IllegalStateException e) {
            Logger2.logException(e);
            return positionMs;
        }
    }

    /**
     * Same caching rules as getCurrentPosition, applied to duration.
     */
    public long getDuration() {
        try {
            synchronized (lock) {
                if (released || mediaPlayer == null) {
                    return durationMs;
                }
                long value = mediaPlayer.getDuration();
                durationMs = value;
                return value;
            }
        } catch (IllegalStateException e) {
            Logger2.logException(e);
            return durationMs;
        }
    }

    /**
     * Returns null for an AndroidMediaPlayer or after release; most setters rely on this to skip
     * both cases.
     */
    public IjkMediaPlayer getIjkPlayer() {
        IMediaPlayer player = getMediaPlayer();
        if (player instanceof IjkMediaPlayer) {
            return (IjkMediaPlayer) player;
        }
        return null;
    }

    /**
     * Returns 0.0 after release.
     */
    public float getPlaybackRate() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            return player.getPlaybackRate();
        }
        return 0.0f;
    }

    /**
     * State 4 is set before pausing, which makes restartPlayback refuse to reopen the source.
     */
    public void pause() {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            Logger2.warn(logTag, "pause ignored: player released");
            return;
        }
        state = 4;
        player.pause();
    }

    /**
     * Records the url and then goes through restartPlayback, so it returns false when the player
     * is released, an Ijk player is completing, or the player is paused.
     */
    public boolean startPlayback(String url, long startPosition) throws IOException {
        dataSource = url;
        return restartPlayback(startPosition);
    }

    /**
     * Checks twice: once on the local copy, then under the lock, to catch a release that happened
     * between them. Clearing completing lets the next end of playback be handled, and state 1 is
     * set only after prepareAsync returns.
     */
    public void prepareAsync() throws IllegalStateException {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            throw new PlayerReleasedException("player released");
        }
        synchronized (lock) {
            if (mediaPlayer != player || released) {
                throw new PlayerReleasedException("player released");
            }
            completing = false;
        }
        player.prepareAsync();
        state = 1;
        PlayerEventListener listener = playerListener;
        if (listener != null) {
            listener.onPlayerState(KwPlayerState.STATE_PREPARING.ordinal(), (int) (System.currentTimeMillis() - startTimeMs));
        }
    }

    /**
     * A positive position becomes a pending seek on an AndroidMediaPlayer or the seek-at-start
     * option on an Ijk player; 0 or a negative value starts from the beginning.
     */
    public void prepareAtPosition(long position) {
        if (position > 0) {
            IMediaPlayer player = getMediaPlayer();
            if (player instanceof AndroidMediaPlayer) {
                ((AndroidMediaPlayer) player).setPendingSeekPosition(position);
            } else {
                setOption(4, "seek-at-start", position);
            }
        }
        prepareAsync();
    }

    /**
     * Runs at most once. Under the lock it marks the wrapper released and detaches the effects and
     * the player; the native release calls happen outside the lock. Effects go first, and whatever
     * throws, the player field is cleared if unchanged and the error is passed on.
     */
    public void release() {
        IMediaPlayer player;
        BassBoost bassBoost;
        Virtualizer virtualizer;
        synchronized (lock) {
            if (released) {
                return;
            }
            // Setting this first makes concurrent getters and effect setters return early instead
            // of touching objects being freed.
            released = true;
            player = mediaPlayer;
            bassBoost = this.bassBoost;
            this.bassBoost = null;
            virtualizer = this.virtualizer;
            this.virtualizer = null;
        }

        try {
            if (bassBoost != null) {
                bassBoost.release();
            }
            if (virtualizer != null) {
                virtualizer.release();
            }
        } catch (Throwable throwable) {
            // If an effect failed to release, the player is still released before the first error
            // is rethrown.
            if (player != null) {
                try {
                    player.release();
                } catch (Throwable releaseError) {
                    synchronized (lock) {
                        if (mediaPlayer == player) {
                            mediaPlayer = null;
                        }
                    }
                    throw releaseError;
                }
            }
            synchronized (lock) {
                if (mediaPlayer == player) {
                    mediaPlayer = null;
                }
            }
            throw throwable;
        }

        if (player != null) {
            try {
                player.release();
            } catch (Throwable throwable) {
                synchronized (lock) {
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                    }
                }
                throw throwable;
            }
        }

        // Cleared only if no other instance was stored meanwhile.
        synchronized (lock) {
            if (mediaPlayer == player) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Stopping is a full release, so the wrapper cannot be prepared again afterwards because
     * released is never cleared.
     */
    private void stopInternal() {
        release();
    }

    /**
     * completing is cleared only if the same player is still current and not released, so a
     * completed source can finish again after reopening.
     */
    public void reset() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.reset();
            synchronized (lock) {
                if (mediaPlayer == player && !released) {
                    completing = false;
                }
            }
        }
    }

    /**
     * Reopens dataSource at startPosition through reset, setDataSource and prepareAtPosition, then
     * reattaches any saved surface. Returns false when there is no source, the player is released,
     * an Ijk player is completing, the static pauseFailed is set, or the player is paused.
     */
    public boolean restartPlayback(long startPosition) throws IOException {
        boolean pauseFailed = KwIjkPlayer.pauseFailed;
        int playbackState = getState();
        Logger2.debug(logTag, "restartAuto pauseFailed:" + pauseFailed + " state: " + playbackState);

        String source = dataSource;
        if (source != null && !source.isEmpty()) {
            synchronized (lock) {
                // onPlaybackCompleted queues release of a completing Ijk player, so it is not
                // reopened; an AndroidMediaPlayer can be restarted after completion.
                if (mediaPlayer == null || released || (completing && mediaPlayer instanceof IjkMediaPlayer)) {
                    Logger2.debug(logTag, "restartAuto skipped: player released or completing");
                    return false;
                }
            }
            if (pauseFailed || playbackState == 4) {
                Logger2.debug(logTag, "do not restartAuto");
                return false;
            }
            Logger2.debug(logTag, "restartAuto do it");
            reset();
            setDataSource(dataSource);
            prepareAtPosition(startPosition);
            Surface currentSurface = surface;
            if (currentSurface != null) {
                setSurface(currentSurface);
                setScreenOnWhilePlaying(true);
            }
            return true;
        }
        return false;
    }

    /**
     * The seeking flag is set after the seek is issued and stays until onSeekComplete, which
     * suppresses buffering reports for the duration.
     */
    public void seekTo(long timeMs) {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            Logger2.warn(logTag, "seekTo ignored: player released");
            return;
        }
        player.seekTo(timeMs);
        seeking = true;
        setAudioFadein(getCurrentPosition() - 500, getCurrentPosition() + 500,100);
    }

    /**
     * Only players created after this call pick up the new type.
     */
    public static void setStreamType(int type) {
        streamType = type;
    }

    public int getState() {
        return state;
    }

    public void setAppHomeDir(String dir) {
        setOptionString(4, "app-home-dir", dir);
    }

    public void setAudioStuckMonitor(boolean enabled) {
        setOption(4, "audio-stuck-monitor", enabled ? 1 : 0);
    }

    /**
     * State 3 is set after start returns, which is what makes buffering-start events count.
     */
    public void start() {
        IMediaPlayer player = getMediaPlayer();
        if (player == null) {
            Logger2.warn(logTag, "start ignored: player released");
            return;
        }
        player.start();
        state = 3;
    }

    public void enableMediaCodecAllVideos() {
        setOption(4, "mediacodec_all_videos", 1);
    }

    public String getDataSource() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            return player.getDataSource();
        }
        return null;
    }

    /**
     * Defaults to type 0, the Ijk player.
     */
    public KwIjkPlayer() {
        this(0);
    }

    /**
     * startTimeMs is taken after player setup, so option and listener setup are not counted in the
     * reported elapsed times.
     */
    public KwIjkPlayer(int playerType) {
        initPlayer(playerType);
        startTimeMs = System.currentTimeMillis();
    }

    /**
     * Set once by release and never cleared.
     */
    private volatile boolean released;

    /**
     * Caches the larger of the stored and live position and duration before releasing, so the
     * getters keep returning them afterwards.
     */
    public void stop() {
        state = 5;
        long currentPos = getCurrentPosition();
        positionMs = Math.max(positionMs, currentPos);
        long duration = getDuration();
        durationMs = Math.max(durationMs, duration);
        stopInternal();
    }

    /**
     * Inputs are on a 0 to 100 scale; for example, 50 becomes 0.5 for the player.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setVolume(leftVolume / 100.0f, rightVolume / 100.0f);
        }
    }

    /**
     * Thrown by setDataSource and prepareAsync once the player is gone; because it extends
     * IllegalStateException, existing handlers for that type also catch it.
     */
    public static class PlayerReleasedException extends IllegalStateException {
        public PlayerReleasedException(String message) {
            super(message);
        }
    }
}
