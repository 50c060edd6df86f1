/*
 * Adapts a KwIjkPlayer to the PlayerApi interface. play builds a fresh native player for each
 * track, sets its key, hi-res flag, audio attributes, buffer size and speed, then prepares it.
 * Most other methods forward to the current player and do nothing, or return 0, when none exists.
 * Player events come back through one PlayerEventHandler, which forwards them to the
 * PlayerCallback and turns native error codes, and exceptions caught in play, into
 * PlayerErrorBuilder reports. A rate set while no player exists, the audio attributes and the max
 * buffer size are kept in fields and applied by the next play call.
 */
package player;

import android.media.AudioAttributes;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.ErrorType;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;

import app.stats.PlaceholderAnalytics;
import player.PlayerManager;
import careffect.CarEffectParamProvider;
import playercore.ListenerHelper;
import playercore.PlayerEventListener;
import playercore.PlayerSpec;
import playerapi.PlayerApi;
import playerapi.PlayerCallback;
import playerror.PlayerErrorBuilder;

import logging.Logger2;
import app.caraudio.CarEffectManagerHolder;
import plugin.PluginProvider;

import org.ijkplayer.IjkMediaPlayer;

public class IjkPlayerWrapper implements PlayerApi, PlayerSpec {

    /**
     * Receives all events and errors; each handler method checks it for null first, so with a null
     * callback they are dropped.
     */
    private PlayerCallback callback;

    /**
     * Current native player. It is null before the first play, right after release and after a
     * pause in INIT state, which is what the forwarding methods test.
     */
    private KwIjkPlayer player;

    /**
     * Zero or less means no limit is pushed; a positive value reaches only the player that the
     * next play builds.
     */
    private int maxBufferSize;

    /**
     * Created once in the constructor and attached to every player that play builds.
     */
    private final PlayerEventListener listener;

    //記録原生插件產生的錯誤信息
    private ErrorExtraInfo errorInfo;

    /**
     * The plugin is installed on IjkMediaPlayer as a whole, not on one instance, and only when the
     * CPU check passes.
     */
    public IjkPlayerWrapper(PlayerCallback callback, int type) {
        if (CpuTypeUtils.isSupported(6)) {
            IjkMediaPlayer.setPlugin(PluginProvider.getPlugin());
        }
        this.callback = callback;
        listener = new PlayerEventHandler();
    }

    /**
     * Forwards the mode as the player's effect type; setHiresMode and setSqInstance call it with
     * 10 and 11 before handing over their instance.
     */
    public void setPlaybackMode(int mode) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setEffectType(mode);
        }
    }

    @Override
    public void setEqualizer(EqualizerItem item) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setEqParam(item);
        }
    }

    @Override
    public void setEqualizerPreset(short id) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setEqualizerPreset(id);
        }
    }

    /**
     * Effects are applied only once the player's state value is at least 2. Before that the
     * request is logged and nothing is stored, so the caller must set it again after preparation.
     */
    @Override
    public void setEffect(IEffectBean effectBean) {
        Logger2.info("KwPlayer", "setEffect: " + effectBean);
        KwIjkPlayer player = getPlayer();
        if (player != null && player.getState() >= 2) {
            // A null bean clears any effect by setting effect type 0.
            if (effectBean == null) {
                //取消音效
                Logger2.info("KwPlayer", "取消音效");
                player.setEffectType(0);
            } else {
                if (effectBean instanceof SuperSoundEffectBean) {
                    SuperSoundEffectBean soundEffectBean = (SuperSoundEffectBean) effectBean;
                    player.setSuperSoundEffect(soundEffectBean.getEffectType(), soundEffectBean.getEffectParams());
                } else if (effectBean instanceof ViperSoundEffectBean) {
                    ViperSoundEffectBean viperSoundEffectBean = (ViperSoundEffectBean) effectBean;
                    player.setEffectType(viperSoundEffectBean.getEffectType());
                } else {
                    // AI and car beans both resolve to CarEffxParams, looked up by effect id from
                    // different managers. Any other bean type is logged and leaves the current
                    // effect untouched.
                    CarEffxParams params;
                    if (effectBean instanceof AIEffectBean) {
                        AIEffectBean aiEffectBean = (AIEffectBean) effectBean;
                        params = CarEffectManagerHolder.getInstance().getParams(aiEffectBean.getEffectId());
                    } else {
                        if (!(effectBean instanceof CarEffectBean)) {
                            Logger2.error("KwPlayer", "effectBean: " + effectBean + "is unsupported");
                            return;
                        }

                        CarEffectBean carEffectBean = (CarEffectBean) effectBean;
                        params = ((CarEffectParamProvider) PlayerManager.getCarEffectMgr()).getEffectParams(carEffectBean.getEffectId());
                    }

                    // Effect type 6 is set before its parameters. When no parameters exist for the
                    // id, effect type 0 turns effects off instead of leaving an older one active.
                    if (params != null) {
                        player.setEffectType(6);
                        player.setCarEffxParam(params.nEQBandsGain, params.nSpeakerCount, params.nLFreqSpkCompMode, params.nHFreqSpkCompMode, params.nBassGain, params.nClarity, params.n360Surround, params.nImageEnhance);
                    } else {
                        player.setEffectType(0);
                        Logger2.error("KwPlayer", "params is null");
                    }
                }
            }
        } else {
            Logger2.info("KwPlayer", "音效设置失败，播放器未初始化完成！");
        }
    }

    @Override
    public void setPitchSemitone(short pitch) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setRubberBandPitch(pitch);
        }
    }

    /**
     * Unlike setSpeed, a rate given while no player exists is kept in pendingSpeed and applied
     * after the next play prepares its player.
     */
    @Override
    public void setRate(float rate) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setPlaybackRate(rate);
        } else {
            pendingSpeed = rate;
        }
    }

    @Override
    public void setSpectrumEnabled(boolean enabled, Spectrum spectrum) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setSpectrum(enabled, spectrum);
        }
    }

    @Override
    public void setLoopRange(long start, long end, int mode) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setLoopRange(start, end, mode);
        }
    }

    @Override
    public void setLoopMode(int mode) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setLoopMode(mode);
        }
    }

    @Override
    public void setOutputMode(int mode) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setOutputMode(mode);
        }
    }

    /**
     * Maps the native state integer to a PlayProxy.Status and returns its ordinal. -1 and 5 become
     * STOP, 3 PLAYING, 4 PAUSE and 8 BUFFERING; 0, 1, 2, 6, any other value or a missing player
     * all give INIT. pause turns the ordinal back into the enum.
     */
    @Override
    public int getStatus() {
        KwIjkPlayer player = getPlayer();
        PlayProxy.Status status = PlayProxy.Status.INIT;
        int state;
        if (player != null) {
            state = player.getState();
            switch (state) {
                case -1:
                    status = PlayProxy.Status.STOP;
                    break;
                case 0:
                case 6:
                    status = PlayProxy.Status.INIT;
                    break;
                case 1:
                case 2:
                    status = PlayProxy.Status.INIT;
                    break;
                case 3:
                    status = PlayProxy.Status.PLAYING;
                    break;
                case 4:
                    status = PlayProxy.Status.PAUSE;
                    break;
                case 5:
                    status = PlayProxy.Status.STOP;
                    break;
                case 8:
                    status = PlayProxy.Status.BUFFERING;
                    break;
                default:
                    break;
            }
        }

        return status.ordinal();
    }

    @Override
    public void setMuted(boolean value) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setMute(value);
        }
    }

    /**
     * Code 10001 is reported as handled whatever the caller passed; any other code keeps the
     * incoming handled flag.
     */
    @Override
    public boolean checkFlag(int what, boolean handled) {
        if (10001 == what) {
            return true;
        }
        return handled;
    }

    /**
     * Single listener that bridges native player events to the callback. It reads and writes the
     * outer wrapper's fields, so errorInfo built here is kept for later errors and tracks.
     */
    private class PlayerEventHandler implements PlayerEventListener {

        @Override
        public void onBufferingUpdate(int progress) {
            // Stored before forwarding so getBufferPos can turn the last percentage into a
            // position.
            IjkPlayerWrapper.this.preparingPercent = progress;
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onPrepared() {
            if (callback != null) {
                callback.onPrepared();
            }
        }

        @Override
        public void onCompletion() {
            if (callback != null) {
                callback.onCompletion();
            }
        }

        @Override
        public void onBufferingStart() {
            if (callback != null) {
                callback.onBufferingStart();
            }
        }

        @Override
        public void onBufferingEnd() {
            if (callback != null) {
                callback.onBufferingEnd();
            }
        }

        @Override
        public void onCacheDownloadProgress(int first, int second) {
            if (callback != null) {
                callback.onBufferUpdate(first, second);
            }
        }

        @Override
        public void onSeekComplete() {
            if (callback != null) {
                // The reported position is read from the player at the moment the seek completes.
                callback.onSeekComplete(getCurrentPosition());
            }
        }

        @Override
        public void onStartPlaying() {
            if (callback != null) {
                // Reported as a status change to PLAYING with 0 as the second argument, apart from
                // onPlayStarted below.
                callback.onStatusChanged(PlayDelegate.Status.PLAYING.ordinal(), 0L);
            }
        }

        @Override
        public void onPlayStarted() {
            if (callback != null) {
                callback.onPlayStarted();
            }
        }

        @Override
        public void onPlayerState(int what, int extra) {
            ListenerHelper.onInfo(this, what, extra);
        }

        /**
         * what is checked only for -10001, which is reported as NO_LICENCE whatever extra says;
         * every other error is classified by extra alone. Errors raised from play pass the same
         * code as both arguments. Nothing is reported when callback is null.
         */
        @Override
        public void onError(int i, int extra, String msg) {
            int what = i;
            if (callback != null) {
                if (what == -10001) {
                    // errorInfo is created lazily on the outer wrapper and reused for every later
                    // error, so each branch that records msg writes into the same object.
                    if (IjkPlayerWrapper.this.errorInfo == null) {
                        IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                    }
                    IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                    callback.onError(new PlayerErrorBuilder(1)
                            .withCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal()).withType(ErrorType.PLAYER)
                            .withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                            .withDesc("IMediaPlayer.MEDIA_ERROR_KPK 播放器拦截 破解版"));
                    return;
                }
                // Codes 2, 5, 100, 101 and 111 attach errorInfo as it stands without recording
                // msg, so it may be null or still hold an earlier error's message.
                switch (extra) {
                    case 2:
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()).withType(ErrorType.PLAYER)
                                .withExtraInfo(errorInfo)
                                .withDesc("ijkplayer error \"No such file or directory\"!!!"));
                        break;
                    case 5: {
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.IO_ERROR.ordinal()).withType(ErrorType.PLAYER)
                                .withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("ijkplayer io error!"));
                        break;
                    }
                    case 22: {
                        if (IjkPlayerWrapper.this.errorInfo == null) {
                            IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                        }
                        IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.PORT_ERROR.ordinal()).withType(ErrorType.PLAYER)
                                .withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("IMediaPlayer.MEDIA_ERROR_PORT_MISSING 代理地址端口号错误"));
                        break;
                    }
                    case 110: {
                        if (IjkPlayerWrapper.this.errorInfo == null) {
                            IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                        }
                        IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("IMediaPlayer.MEDIA_ERROR_TIMED_OUT -110 网络超时"));
                        break;
                    }
                    case -1010: {
                        if (IjkPlayerWrapper.this.errorInfo == null) {
                            IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                        }
                        IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.NO_DECODER.ordinal()).withType(ErrorType.PLAYER)
                                .withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("MEDIA_ERROR_UNSUPPORTED"));
                        break;
                    }
                    // 100 and 101 report the same NO_NETWORK error as 111 below.
                    case 100:
                    case 101: {
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.NO_NETWORK.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("ijkplayer network error!"));
                        break;
                    }
                    case 111: {
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.NO_NETWORK.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("ijkplayer network error!"));
                        break;
                    }
                    case 301: {
                        if (IjkPlayerWrapper.this.errorInfo == null) {
                            IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                        }
                        IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.AUDIOTRACK_OUTPUT_UNSUPPORTED.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(errorInfo)
                                .withDesc("MEDIA_ERROR_AUDIOTRACK_OUTPUT_UNSUPPORTED AudioTrack输出不支持"));
                        break;
                    }
                    case 5000: {
                        if (errorInfo == null) {
                            errorInfo = new ErrorExtraInfo();
                        }
                        errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.ERROR_SECURITY.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(errorInfo)
                                .withDesc("安全类播放错误"));
                        break;
                    }
                    // msg is recorded only when non-null, so setNativeMpError is never handed null
                    // from this branch.
                    case 5001: {
                        if (errorInfo == null) {
                            errorInfo = new ErrorExtraInfo();
                        }
                        if (msg != null) {
                            errorInfo.setNativeMpError(msg);
                        }
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.ERROR_EXCEPTION.ordinal())
                                .withType(ErrorType.PLAYER).withExtraInfo(errorInfo)
                                .withDesc("播放抛出"));
                        break;
                    }
                    // Mapped to NO_LICENCE like -10001, with its own description.
                    case 858797304: {
                        if (IjkPlayerWrapper.this.errorInfo == null) {
                            IjkPlayerWrapper.this.errorInfo = new ErrorExtraInfo();
                        }
                        IjkPlayerWrapper.this.errorInfo.setNativeMpError(msg);
                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal()).withType(ErrorType.PLAYER)
                                .withExtraInfo(IjkPlayerWrapper.this.errorInfo)
                                .withDesc("IMediaPlayer.MEDIA_ERROR_HTTP_FORBIDDEN 403 破解版"));
                        break;
                    }
                    // Unlisted codes become DECODE_FAILE and are the only errors that also carry
                    // what and extra. The description names the outer player's data source and
                    // extra, or a fixed placeholder text when no player is held.
                    default: {
                        String msgerror;
                        if (player != null) {
                            msgerror = StringUtils
                                    .formatString("ijkplayer play 《%s》error : %s", player.getDataSource(), extra);
                        } else {
                            msgerror =
                                    StringUtils.formatString("ijkplayer play 《%s》error : %s", "mIjkPlayer == null", extra);
                        }
                        ErrorExtraInfo mErrorInfo = errorInfo;
                        if (mErrorInfo == null) {
                            mErrorInfo = new ErrorExtraInfo();
                        }
                        mErrorInfo.setNativeMpError(msg);
                        errorInfo = mErrorInfo;

                        callback.onError(new PlayerErrorBuilder(1)
                                .withCode(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal()).withType(ErrorType.PLAYER)
                                .withWhat(what).withExtra(extra).withExtraInfo(mErrorInfo).withDesc(msgerror));
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void closeUltimateSound() {
    }

    /**
     * Reuses the current player: the key is set first, then playback starts at position. A missing
     * player or any exception gives false, and no listener error is raised.
     */
    @Override
    public boolean restartPlay(String url, long position, String author) {
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "playProcess -> playRestart : " + player);
        if (player == null) {
            return false;
        } else {
            try {
                player.setKwKey(author);
                return player.startPlayback(url, position);
            } catch (Exception e) {
                Logger2.error("KwPlayer", "playProcess -> playRestart -> :" + e.getMessage());
                return false;
            }
        }
    }

    /**
     * The instance is computed from id and IjkMediaPlayer's static sample rate and channel mask,
     * then mode 10 is set before the instance is handed over. Without a player the lookup still
     * runs, but both player steps do nothing.
     */
    @Override
    public void setHiresMode(int id) {
        long instance = PlaceholderAnalytics.INSTANCE.getDefaultValueFor(id, IjkMediaPlayer.mSampleRate, IjkMediaPlayer.mChannelMask, 1);
        setPlaybackMode(10);
        Logger2.info("KwPlayer", "setHiresInstance instance:" + instance);
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setHiresInstance(instance);
        }
    }

    /**
     * 0 stands for no player here, as in the position, duration and speed getters below.
     */
    @Override
    public int getAudioSessionId() {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            return player.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            // The player's long value is narrowed to int.
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            return (int) player.getDuration();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            return player.getPlaybackRate();
        }
        // Without a player this returns 0, not the pendingSpeed waiting for the next play.
        return 0;
    }

    /**
     * Always returns 0; failures are reported only through the listener's onError, which reaches
     * the callback. The parameter named player is a quality index, not the field, which is why the
     * field is written as this.player.
     */
    @Override
    public int play(String url, int offset, int player, String dataKey, Music music) {
        // SecurityException, UndeclaredThrowableException and IllegalStateException report code
        // 5000 (ERROR_SECURITY). A released player and any other Throwable report 5001
        // (ERROR_EXCEPTION), and UnsupportedEncodingException reports -1010 (NO_DECODER), each
        // with the URL in the message.
        try {
            // Any previous player is released first, so the wrapper holds at most one native
            // player.
            if (this.player != null) {
                release();
                this.player = null;
            }
            // DB quality builds the player with argument 1; every other quality uses the
            // no-argument constructor.
            if (QualityUtils2.getQualityByIndex(player) == MusicQuality.DB) {
                this.player = new KwIjkPlayer(1);
                Logger2.info("KwPlayer", "playProcess -> play -> db use mediaPlayer");
            } else {
                this.player = new KwIjkPlayer();
            }

            // With PCM dumping on, the characters \ / : * ? " < > | in the track name become
            // underscores. For example, name "A/B?" with rid 7 gives "A_B_-7.wav" in the dump
            // directory.
            if (music != null && PlayerManager.getSettingsStore().isDumpPcm()) {
                String name = music.name.replaceAll("[\\\\/:*?\"<>|]", "_");
                String path = DirIdResolver.getDirectory(38) + name + "-" + music.rid + ".wav";
                Logger2.info("KwPlayer", "playProcess -> dumpPcm" + url + ",path:" + path);
                this.player.setDumpPcmPath(path);
            }
            // The wrapper's setDataSource passes dataKey to setKwKey on the new player; the URL
            // itself is set further down.
            setDataSource(dataKey);
            // Hi-res is enabled only for quality indexes 11500, 11600 and 11700.
            if (this.isHiResFormat(player)) {
                this.player.enableHiRes();
            }

            // Stored attributes are reapplied when the last setAudioAttributes call came while no
            // player existed (the channel customizer that could ask it every time is out of the
            // build, with apk/customizer). Reapplying marks them as set again.
            if (!this.audioAttributesSet) {
                // setAudioAttributes now finds the new player, applies the stored attributes and
                // sets audioAttributesSet to true.
                if (this.audioAttributes != null) {
                    this.setAudioAttributes(this.audioAttributes);
                }
            }

            // The listener is attached before the URL and the prepare call, so errors and
            // preparation events from those steps reach the callback.
            this.player.setPlayerListener(this.listener);
            this.player.setDataSource(url);
            if (this.maxBufferSize > 0) {
                Log.e("KwPlayer", "playProcess -> play -> setMaxBufferSize:" + this.maxBufferSize);
                this.player.setMaxBufferSize(this.maxBufferSize);
            }

            // A positive offset prepares at that position; 0 or a negative offset prepares from
            // the start.
            if (offset > 0) {
                this.player.prepareAtPosition(offset);
            } else {
                this.player.prepareAsync();
            }

            // pendingSpeed stays at -1 until setRate is called without a player. From then on it
            // is applied after every prepare call, including for later tracks.
            if (this.pendingSpeed >= 0.0F) {
                this.player.setPlaybackRate(this.pendingSpeed);
            }
        } catch (SecurityException ex) {
            Logger2.error("KwPlayer", "securityException: " + ex.getMessage());
            this.listener.onError(5000, 5000, "SecurityException:" + url);
        } catch (UndeclaredThrowableException ex) {
            Logger2.error("KwPlayer", "securityException: " + ex.getMessage());
            this.listener.onError(5000, 5000, "UndeclaredThrowableException:" + url);
        } catch (KwIjkPlayer.PlayerReleasedException ex) {
            Logger2.warn("KwPlayer", "play failed: player released, need rebuild: " + url);
            this.listener.onError(5001, 5001, "player released:" + url);
        } catch (IllegalStateException ex) {
            Logger2.error("KwPlayer", "securityException: " + ex.getMessage());
            this.listener.onError(5000, 5000, "IllegalStateException:" + url);
        } catch (UnsupportedEncodingException ex) {
            this.listener.onError(-1010, -1010, "unsupportedEncodingException:" + url);
        } catch (Throwable ex) {
            Logger2.error("KwPlayer", "securityException: " + ex.getMessage());
            this.listener.onError(5001, 5001, ex.getClass().getName() + ":" + url);
        }
        return 0;
    }

    @Override
    public void setRubberBandPitch(float value) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setRubberBandPitch(value);
        }
    }

    /**
     * Applied only to a live player; unlike setRate, nothing is kept for the next play.
     */
    @Override
    public void setSpeed(float speed) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setPlaybackRate(speed);
        }
    }

    /**
     * Playing or buffering pauses and returns true, and an already paused player returns true. A
     * stopped player returns false. In INIT state the player is released before returning false,
     * so a later start finds no player and does nothing.
     */
    @Override
    public boolean pause() {
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "pause: " + player);
        if (player != null) {
            final int state = getStatus();
            PlayProxy.Status status = PlayProxy.Status.values()[state];
            switch (status) {
                case PLAYING:
                    // fall-through
                case BUFFERING: {
                    player.pause();
                    return true;
                }
                case PAUSE: {
                    return true;
                }
                case STOP: {
                    Logger2.debug("KwPlayer", "暂停失败:" + state);
                    break;
                }
                case INIT: {
                    release();
                    Logger2.debug("KwPlayer", "暂停失败:" + state);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * The effect type is reset on the calling thread, and native release runs on the pool thread
     * through the captured local. The field is cleared at once, so calls after release see no
     * player even before the native teardown finishes.
     */
    @Override
    public void release() {
        final KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setEffectType(0);
            // native resources are released off the calling thread
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            });
        }
        this.player = null;
    }

    @Override
    public void seekTo(int msec) {
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "seekTo: " + player);
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public void setAppStatus(int status) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setAppStatus(status);
        }
    }

    /**
     * The attributes are always stored. The flag is true only when a live player received them,
     * and it tells the next play whether to reapply them.
     */
    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        this.audioAttributes = attributes;
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "setAudioAttributes: " + player);
        if (player != null) {
            player.setAudioAttributes(attributes);
            this.audioAttributesSet = true;
        } else {
            this.audioAttributesSet = false;
        }
    }

    /**
     * Last percentage from onBufferingUpdate; it starts at 0.
     */
    private int preparingPercent;
    /**
     * -1 marks no pending rate; play applies any value of 0 or more.
     */
    private float pendingSpeed = -1f;
    /**
     * False until attributes reach a live player; play reapplies the stored ones while it is
     * false.
     */
    private boolean audioAttributesSet = false;

    @Override
    public void setVocalAccompMixWeight(float w1, float w2) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setVocalAccompMixWeight(w1, w2);
        }
    }

    /**
     * Same sequence as setHiresMode, but with the default instance and mode 11.
     */
    @Override
    public void setSqInstance() {
        long instance = PlaceholderAnalytics.INSTANCE.getDefaultValue();
        setPlaybackMode(11);
        Logger2.info("KwPlayer", "setSqInstance instance:" + instance);
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setHiresInstance(instance);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void start() {
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "start: " + player);
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        KwIjkPlayer player = getPlayer();
        Logger2.info("KwPlayer", "stop: " + player);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Static call: the stream type is set on KwIjkPlayer as a whole, not on the current instance,
     * and is made even when no player exists.
     */
    @Override
    public void setStreamType(int type) {
        KwIjkPlayer.setStreamType(type);
    }

    /**
     * Only stored here; it takes effect when play builds the next player.
     */
    @Override
    public void setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    /**
     * Multiplies percent by duration and divides by 100, widening to long first so the product
     * cannot overflow int. For example, 80 percent of 30,000,000 gives 2,400,000,000 before
     * dividing, then 24,000,000.
     */
    @Override
    public int getBufferPos() {
        return (int) ((long) getPreparingPercent() * getDuration() / 100);
    }

    @Override
    public int getPreparingPercent() {
        return this.preparingPercent;
    }

    @Override
    public void openUltimateSound() {
    }

    @Override
    public void setSpatialEnabled(boolean enabled) {
    }

    /**
     * Sets the key, not a URL, on the current player, and does nothing without one.
     */
    public void setDataSource(String key) {
        KwIjkPlayer player = getPlayer();
        if (player != null) {
            player.setKwKey(key);
        }
    }

    /**
     * Quality indexes for which play calls enableHiRes.
     */
    private boolean isHiResFormat(int format) {
        return format == 11700 || format == 11600 || format == 11500;
    }

    /**
     * Last attributes given to setAudioAttributes, kept so they can be reapplied to the next
     * player.
     */
    private AudioAttributes audioAttributes;

    /**
     * Status is the ordinal from getStatus, so INIT is also shown when no player exists.
     */
    @Override
    public String toString() {
        return "KwPlayer{" + "status:" + getStatus() + "}@" + hashCode();
    }

    /**
     * Returns null before the first play, after release and after a pause in INIT state.
     */
    public KwIjkPlayer getPlayer() {
        return player;
    }
}
