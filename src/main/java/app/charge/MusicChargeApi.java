/*
 * Decides whether songs may be played or downloaded at a requested quality and reports the verdict
 * to a MusicChargeCallback. chargeMusics wraps the callback in a holder and runs a MusicChargeTask
 * over the songs. When the task reports that all songs are VIP-free, each song gets its own charge
 * type from fetchMusicChargeType, which defers to getChargeType for VIP_BUY songs. Otherwise
 * dispatchChargeResult routes by the result's download type to the download or single-listen
 * handler, which look only at the first song. Verdicts depend on action type, quality code, the
 * song's auth info, the account flag and the user's binding, session and network state.
 */
package app.charge;

import android.os.Handler;

import api.facade.MusicChargeCallback;
import api.facade.ValueHolder;

import format.MusicListFormatter;
import logging.ErrorLogger;
import logging.Logger2;
import app.sdk2.SdkInitializer;
import app.user.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.ChargeListener;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.MusicChargeType;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import cn.zenrevik.unkeep.vip.charge.ChargeProgress;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import cn.zenrevik.unkeep.vip.charge.ChargeStartInfo;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeApi implements ChargeService {
    private final Handler mainHandler = App.getInstance().getMainThreadHandler();
    /**
     * Private and set to false here, so createChargeHolder picks the strong holder.
     */
    private static boolean chargeEnabled = false;
    /**
     * Notice text built once, at class load, from the trial expiry date that NetworkUtils reports.
     */
    private final static String trialMessage = "此版本为测试版，将于"
            + NetworkUtils.getTrialExpireDate()
            + "到期，"
            + "请及时联系商务获取正式版";

    /**
     * Maps a numeric result code to a request state: 0 gives SUCCESS, 1000 NET_UNAVAILABLE, 1001
     * PARAM__ERROR, 2000 HTTP_ERROR, and 3000, 3001 and 3102 DATA_PARSE_ERROR. Any other code, for
     * example 500, gives FAILURE.
     */
    public static QukuRequestState toRequestState(int code) {
        switch (code) {
            case 0:
                return QukuRequestState.SUCCESS;

            case 1000:
                return QukuRequestState.NET_UNAVAILABLE;

            case 1001:
                return QukuRequestState.PARAM__ERROR;

            case 2000:
                return QukuRequestState.HTTP_ERROR;

            case 3000:
            case 3001:
                return QukuRequestState.DATA_PARSE_ERROR;

            case 3102:
                return QukuRequestState.DATA_PARSE_ERROR;
            default:
                return QukuRequestState.FAILURE;
        }
    }

    /**
     * A null result, or one with no songs, produces no callback. The three download kinds go to
     * dealDownloadCharge and SINGLE_LISTEN goes to dealSingleListenCharge. A download type not
     * listed in the switch also produces no callback.
     */
    private static void dispatchChargeResult(ChargeResult result, MusicChargeCallback callback, boolean accountAccessed) {
        if (result == null || result.getMusics() == null || result.getMusics().size() <= 0) {
            return;
        }

        switch (result.getDownType()) {
            case SINGLE_DOWNLOAD:
            case MUSIC_CLICK_DOWNLOAD:
            case MUSIC_AUTO_DOWNLOAD:
                dealDownloadCharge(result, callback);
                break;
            case SINGLE_LISTEN:
                dealSingleListenCharge(result, callback);
                break;
        }
    }

    /**
     * 响应下载付费返回逻辑
     */
    private static void dealDownloadCharge(ChargeResult result, MusicChargeCallback callback) {
        List<Music> musics = result.getMusics();
        if (musics == null || musics.isEmpty()) {
            Logger2.info("KwApi", "");
            callback.onError("ERROR_INVALID");
            return;
        }

        // Only the first song's auth info decides the outcome for the whole list. A null first
        // song, or one whose listening is disabled, is reported as ERROR_INVALID.
        Music first = musics.get(0);
        if (first != null) {
            if (first.authInfo != null && !first.authInfo.isListenEnabled()) {
                callback.onError("ERROR_INVALID");
                return;
            }
        } else {
            callback.onError("ERROR_INVALID");
            return;
        }

        // With no auth info, or no download auth result for the result's quality, the songs pass
        // through as charged with a null charge-type list.
        if (first.authInfo == null) {
            callback.onCharged(musics, null);
            return;
        }

        MusicAuthResult musicAuthResult = first.authInfo.getDownloadAuthResult(result.getQuality());
        if (musicAuthResult == null) {
            callback.onCharged(musics, null);
            return;
        }

        // Free and already-bought charge types succeed. Unbought song, album and VIP types map to
        // NEED_SING_SONG, NEED_ALBUM and NEED_VIP. A charge type not listed in the switch produces
        // no callback.
        switch (musicAuthResult.chargeType) {
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                callback.onCharged(musics, null);
                break;
            case SONG:
                callback.onError("NEED_SING_SONG");
                break;
            case ALBUM:
                callback.onError("NEED_ALBUM");
                break;
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                callback.onError("NEED_VIP");
                break;
        }
    }

    /**
     * 响应单曲试听付费返回时业务逻辑
     *
     * @param result 单曲试听相应数据
     */
    private static void dealSingleListenCharge(ChargeResult result, MusicChargeCallback callback) {
        List<Music> musics = result.getMusics();
        if (musics == null || musics.isEmpty()) {
            Logger2.info("KwApi", "dealTsSingleListenSuccess original musics is empty");
            return;
        }

        // An empty list or a null first song is only logged, so the callback is not called in
        // these cases.
        Music music = musics.get(0);
        if (music == null) {
            Logger2.info("KwApi", "dealTsSingleListenSuccess first music is empty");
            return;
        }

        // Listen rights are checked at Q_LOW only, whatever quality the caller asked for.
        MusicAuthResult authResult = music.authInfo.getListenAuthResult(DownloadProxy.Quality.Q_LOW);
        switch (authResult.chargeType) {
            case FREE:
                // A free song that supports a trial is still reported as NEED_TS_VIP. Otherwise
                // its play state is reset and the result's original song list, not getMusics(), is
                // sent.
                if (music.authInfo.isSupportsTrial()) {
                    callback.onError("NEED_TS_VIP");
                    break;
                }
                music.resetPlayState();
                callback.onCharged(result.getOriginalMusics(), null);
                break;
            // Bought types reset the play state but are still reported through onError, using the
            // charge type's string form as the code. Types not listed here produce no callback.
            case VIP_BUY:
            case SONG_BUY:
                music.resetPlayState();
                callback.onError(authResult.chargeType.toString());
                break;
            case VIP:
                callback.onError("NEED_TS_VIP");
                break;
        }
    }

    /**
     * Used for VIP_BUY songs. Maps quality code 1 to 5 to a MusicQuality, and any other code to
     * the current listen quality setting. It then asks MusicChargeManager whether the song's pay
     * flag has quality bits set for that target: the "down" check for action 1 and the "up" check
     * for any other action.
     */
    private MusicChargeType getChargeType(int actiontype, int expectQuality, Music music,
                                          boolean accountAccessed) {
        MusicQuality target;
        switch (expectQuality) {
            case 1:
                target = MusicQuality.FLUENT;
                break;
            case 2:
                target = MusicQuality.HIGHQUALITY;
                break;
            case 3:
                target = MusicQuality.PERFECT;
                break;
            case 4:
                target = MusicQuality.LOSSLESS;
                break;
            case 5:
                target = MusicQuality.HIRES;
                break;
            default:
                target = QualityUtils2.getListenQuality();
                break;
        }

        // When tied to the account, a set bit gives NEED_VIP only while online and without a valid
        // session; offline, or with a valid session, the answer is FREE. Example: action 1,
        // quality 3, online, no session and the PERFECT bits set gives NEED_VIP. Without the
        // account tie, a set bit alone gives NEED_VIP.
        if (accountAccessed) {
            if (actiontype == 1) {
                if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()
                        && MusicChargeManager.hasQualityBitsDown(music, music.getPayFlag(), target)) {
                    return MusicChargeType.NEED_VIP;
                }
            } else if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()
                    && MusicChargeManager.hasQualityBitsUp(music, music.getPayFlag(), target)) {
                return MusicChargeType.NEED_VIP;
            }
            return MusicChargeType.FREE;
        } else {
            if (actiontype == 1) {
                if (MusicChargeManager.hasQualityBitsDown(music, music.getPayFlag(), target)) {
                    return MusicChargeType.NEED_VIP;
                }
            } else if (MusicChargeManager.hasQualityBitsUp(music, music.getPayFlag(), target)) {
                return MusicChargeType.NEED_VIP;
            }
            return MusicChargeType.FREE;
        }
    }

    /**
     * Classifies one song on the all-VIP-free path. Songs that MusicUtils marks as free-listen
     * return NO_COPYRIGHT before any quality work. Quality code 1 to 4 maps to a download quality.
     * Any other code, including 5, uses the current download quality setting.
     */
    private MusicChargeType fetchMusicChargeType(int actiontype, int expectQuality, Music music,
                                                 boolean accountAccessed) {
        Logger2.debug("KwApi", "fetchMusicChargeType actiontype: "
                + actiontype
                + " quality: "
                + expectQuality
                + MusicListFormatter.formatMusic(music)
                + "relateToUserInfo:"
                + accountAccessed
                + "\n music："
                + music.toString());

        if (MusicUtils.isFreeListen(music)) {
            return MusicChargeType.NO_COPYRIGHT;
        }

        DownloadProxy.Quality target;
        switch (expectQuality) {
            case 1:
                target = DownloadProxy.Quality.Q_LOW;
                break;
            case 2:
                target = DownloadProxy.Quality.Q_HIGH;
                break;
            case 3:
                target = DownloadProxy.Quality.Q_PERFECT;
                break;
            case 4:
                target = DownloadProxy.Quality.Q_LOSSLESS;
                break;
            default:
                target = QualityUtils2.getDownloadQuality();
                break;
        }

        NetResource best = music.getBestResource();
        if (best != null) {
            DownloadProxy.Quality realBest = QualityUtils2.toDownloadQuality(best.quality);
            //如果资源的最高品质低于请求品质，收费判断时以资源最高品质为准
            if (realBest.ordinal() < target.ordinal()) {
                target = realBest;
            }
        }

        MusicAuthInfo authInfo = music.authInfo;
        MusicAuthResult authResult;
        // Without auth info, a target at or above Q_PERFECT needs the account tie and a bound
        // user, and, when online, a valid session; failing any of these gives NEED_VIP. Lower
        // targets are always FREE.
        if (authInfo == null) {
            if (target.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                if (!accountAccessed || !UserInfoHelper.isBound()) {
                    return MusicChargeType.NEED_VIP;
                }

                if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()) {
                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.FREE;
            }

            return MusicChargeType.FREE;
        }

        // Action 1 reads listen rights for the target; any other action reads download rights.
        if (actiontype == 1) {
            authResult = authInfo.getListenAuthResult(target);
        } else {
            authResult = authInfo.getDownloadAuthResult(target);
        }
        // A missing auth result follows the same high-quality rule as missing auth info.
        if (authResult == null) {
            if (target.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                if (!accountAccessed || !UserInfoHelper.isBound()) {
                    return MusicChargeType.NEED_VIP;
                }

                if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()) {
                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.FREE;
            }

            return MusicChargeType.FREE;
        }

        switch (authResult.chargeType) {
            // A free song still goes through the high-quality checks when the target is Q_PERFECT
            // or above.
            case FREE:
                if (target.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                    if (!accountAccessed || !UserInfoHelper.isBound()) {
                        return MusicChargeType.NEED_VIP;
                    }

                    if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()) {
                        return MusicChargeType.NEED_VIP;
                    }

                    return MusicChargeType.FREE;
                }

                return MusicChargeType.FREE;
            // VIP needs only the account tie and a bound user; session and network state are not
            // checked here.
            case VIP:
                if (!accountAccessed || !UserInfoHelper.isBound()) {
                    return MusicChargeType.NEED_VIP;
                }
                return MusicChargeType.FREE;
            // Bought VIP songs are checked again per quality through getChargeType's pay-flag
            // bits.
            case VIP_BUY:
                return getChargeType(actiontype, expectQuality, music, accountAccessed);
            case SONG:
                return MusicChargeType.NEED_SONG;
            // A bought song or album counts as FREE only when the call is tied to the account.
            case SONG_BUY:
                if (!accountAccessed) {
                    return MusicChargeType.NEED_SONG;
                }
                return MusicChargeType.FREE;
            case ALBUM:
                return MusicChargeType.NEED_ALBUM;
            case ALBUM_BUY:
                if (!accountAccessed) {
                    return MusicChargeType.NEED_ALBUM;
                }
                return MusicChargeType.FREE;
            // VIP-song and VIP-album types need the account tie, a bound user and, when online, a
            // valid session. A failure gives NEED_VIP_SONG or NEED_VIP_ALBUM.
            case SONG_VIP:
                if (accountAccessed && UserInfoHelper.isBound()) {
                    if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()) {
                        return MusicChargeType.NEED_VIP_SONG;
                    }
                    return MusicChargeType.FREE;
                }
                return MusicChargeType.NEED_VIP_SONG;
            case ALBUM_VIP:
                if (accountAccessed && UserInfoHelper.isBound()) {
                    if (!NetworkUtils.isOffline() && !UserInfoHelper.hasValidSession()) {
                        return MusicChargeType.NEED_VIP_ALBUM;
                    }
                    return MusicChargeType.FREE;
                }
                return MusicChargeType.NEED_VIP_ALBUM;
            // Any charge type not handled above is treated as FREE.
            default:
                return MusicChargeType.FREE;
        }
    }

    /**
     * Picks the soft or the strong holder variant according to isChargeEnabled().
     */
    private ValueHolder createChargeHolder() {
        return isChargeEnabled()
                ? new ValueHolder.SoftValueHolder<MusicChargeCallback>() :
                new ValueHolder.StrongValueHolder<MusicChargeCallback>();
    }

    /**
     * Returns the holder at once, already holding the callback; the task reports later through the
     * listener. A null or empty list returns the holder without starting a task or calling the
     * callback.
     */
    @Override
    public ValueHolder chargeMusics(final int actiontype,
                                    final int expectQuality,
                                    List<Music> origins,
                                    final boolean accountAccessed,
                                    final MusicChargeCallback callback) {
        final ValueHolder valueHolder = createChargeHolder();
        valueHolder.set(callback);

        if (origins == null || origins.size() <= 0) {
            return valueHolder;
        }

        Logger2.debug("KwApi", "chargeMusics actionType: "
                + actiontype
                + "quality: "
                + expectQuality
                + MusicListFormatter.formatMusics(origins)
                + "relateToUserInfo"
                + accountAccessed);

        MusicChargeTask task = new MusicChargeTask(new ChargeListener() {
            // Every failure, whatever its error code, becomes the same onError string.
            @Override
            public void onFailure(ChargeResult chargeResult, PlayDelegate.ErrorCode error) {
                Logger2.debug("KwApi", "onMusicChargeFail fail");
                if (callback != null) {
                    callback.onError("charge faild");
                }
            }

            @Override
            public void onSuccess(ChargeResult chargeResult, List<VipUserInfo> vipInfoArray,
                            boolean isAllVipFree) {
                Logger2.debug("KwApi", "onMusicChargeSuccess onMusicChargeSuccess");
                // When every song is VIP-free, each returned song gets a verdict from
                // fetchMusicChargeType. The verdict list is sent in the same order as the songs.
                // An empty result is logged and reported as an error.
                if (isAllVipFree) {
                    List<Music> chargeMuscs = chargeResult.getMusics();
                    if (chargeMuscs == null || chargeMuscs.size() <= 0) {
                        Logger2.debug("KwApi", "onMusicChargeSuccess chargeMusics is empty");
                        if (callback != null) {
                            ErrorLogger.logError("charge", "original musics empty");
                            callback.onError("original musics empty ");
                        }
                        return;
                    }

                    Logger2.debug("KwApi", "onMusicChargeSuccess get data");

                    List<MusicChargeType> chargeTypeList = new ArrayList<>();
                    for (Music music : chargeMuscs) {
                        chargeTypeList.add(fetchMusicChargeType(actiontype, expectQuality, music, accountAccessed));
                    }

                    if (callback != null) {
                        callback.onCharged(chargeMuscs, chargeTypeList);
                    }
                    return;
                }

                // Otherwise routing by download type decides the outcome; the last argument is
                // true only for action 2.
                dispatchChargeResult(chargeResult, callback, actiontype == 2);
            }

            // Progress and start events are ignored.
            @Override
            public void onProgress(ChargeResult chargeResult, ChargeProgress progress) {
            }

            @Override
            public void onStart(ChargeResult chargeResult, ChargeStartInfo info) {

            }

        });

        // Runs the task with the action type and the caller's list.
        task.execute(actiontype, origins);
        return valueHolder;
    }

    /**
     * Passes type, source and id to the shared SdkInitializer, then starts its services.
     */
    @Override
    public void logPlay(String type, String from, String fid) {
        SdkInitializer initializer = SdkInitializer.INSTANCE;
        initializer.initSdk(type,from,fid);
        initializer.startServices();
    }

    public boolean isChargeEnabled() {
        return chargeEnabled;
    }
}
