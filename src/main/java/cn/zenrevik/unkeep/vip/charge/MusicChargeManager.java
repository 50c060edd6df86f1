package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import java.util.List;

import api.facade.ApiCallback;
import api.facade.KwApiV2;
import app.listener.PlayCallback;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;
import app.misc.CopyrightChecker;
import app.misc.OverseaCopyrightUtil;
import downtype.DownTypeNames;
import karaoke.KaraokeUtils;
import app.zenratro.ZenraTroManager;
import logging.ErrorLogger;
import logging.Logger2;
import player.PlayerManager;
import playlist.PlayTokenDetail;
import playlist.PlayTokenInfo;
import app.model.AccompanyToken;
import app.model.ResponseResult;
import app.user.PartnerConfig;
import app.user.UserInfoHelper;
import vip.music.MusicChargeUtils;
import vip.music.MusicVipManager;

/**
 * Every field and method is static, so the class is used through the class name and its two fields
 * are shared by all callers in the process.
 */
public class MusicChargeManager {
    /**
     * Task of the most recent checkMusicBeforePlay call. A new play check cancels it before
     * replacing it, so an older play check cannot keep running alongside the new one. Download and
     * prefetch checks never read or write it.
     */
    private static MusicChargeTask currentTask;
    /**
     * Balance read by doKouDian, which subtracts a trial token's cost from it. As a static int it
     * starts at 0.
     */
    private static int points;

    /**
     * Download entry point. canAudio and pos are not read here; they are only handed to runSingle
     * and, on the cached path, to prepareMusicSource. The callback may be null on every path
     * checked in this method.
     */
    public static void checkMusicBeforeDownload(final Music music, boolean canAudio, int pos,
                                                final PlayCallback callback) {
        // Cloud-disk downloads that carry a sign are accepted immediately: no charge task is
        // created and the song's quality is left untouched.
        if (music.hasSign() && music.isDownloadFromCloud()) {
            if (callback != null) {
                callback.onStart();
            }
            Logger2.debug("MusicChargeManager", "云盘歌曲下载 鉴权放过");
            return;
        }
        // When canPlayFluent() is true the download is refused with NOCOPYRIGHT before any charge
        // request is made.
        if (music.canPlayFluent()) {
            if (callback != null) {
                callback.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            }
            return;
        }
        // The song's stored downloadQuality is a MusicQuality; runSingle needs the DownloadProxy
        // form, so it is converted here.
        DownloadProxy.Quality quality = QualityUtils2.toDownloadQuality(music.downloadQuality);
        // When runSingle returns true the check passes at once and the song goes to
        // prepareMusicSource with a null charge result. The listener handles the results the task
        // delivers itself.
        if (new MusicChargeTask(new ChargeListener() {
            @Override
            public void onSuccess(ChargeResult chargeResult, List<VipUserInfo> vipAllInfos, boolean fromCache) {
                // On a cached result the VIP info list is refreshed first. The result must be a
                // MusicChargeResult with a non-empty music list; otherwise nothing is reported to
                // the callback at all.
                if (fromCache) {
                    MusicVipManager.getInstance().updateVipInfos(vipAllInfos);
                    if (chargeResult != null && chargeResult.getMusics() != null
                            && chargeResult instanceof MusicChargeResult) {
                        MusicChargeResult musicChargeResult = (MusicChargeResult) chargeResult;
                        if (chargeResult.getMusics().size() > 0) {
                            Music chargedMusic = musicChargeResult.getMusics().get(0);
                            // The first charged song's quality is clamped to the resources it
                            // really has. It goes MusicQuality to DownloadProxy, through
                            // dealWithMusicQualityDown, and back to MusicQuality, and is written
                            // into the song so that later steps read the clamped value.
                            chargedMusic.downloadQuality = QualityUtils2.toMusicQuality(dealWithMusicQualityDown(chargedMusic,
                                    QualityUtils2.toDownloadQuality(chargedMusic.downloadQuality), false,
                                    DownloadProxy.DownType.SONG));
                            prepareMusicSource(chargedMusic, musicChargeResult.canAudio, musicChargeResult.pos,
                                    chargeResult, callback);
                        }
                    }
                } else {
                    // A non-cached result is cast to MusicChargeResult and its first song is read
                    // without a size or type check. The caller relies on the task delivering a
                    // non-empty MusicChargeResult here.
                    Music chargedMusic = ((MusicChargeResult) chargeResult).getMusics().get(0);
                    chargedMusic.downloadQuality = QualityUtils2.toMusicQuality(dealWithMusicQualityDown(chargedMusic,
                            QualityUtils2.toDownloadQuality(chargedMusic.downloadQuality), false,
                            DownloadProxy.DownType.SONG));
                    dispatchChargeResult(QualityUtils2.toDownloadQuality(chargedMusic.downloadQuality), chargeResult,
                            callback, true);
                }
            }

            @Override
            public void onFailure(ChargeResult chargeResult, PlayDelegate.ErrorCode errorCode) {
                // A failed charge is logged and its error code is passed on unchanged.
                ErrorLogger.error("musicCharge", "charge faild");
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            // Start and progress events need no action for a download, so both handlers are empty.
            @Override
            public void onStart(ChargeResult chargeResult, ChargeStartInfo chargeStartInfo) {
            }

            @Override
            public void onProgress(ChargeResult chargeResult, ChargeProgress chargeProgress) {
            }
        }).runSingle(music, canAudio, pos, quality)) {
            prepareMusicSource(music, canAudio, pos, null, callback);
        }
    }

    /**
     * Makes sure the song has resource data before dealQualityResult runs. The resource data is
     * fetched when no best resource is known, when there is only one resource, or when the best
     * one has size 0. For example, a song listing a single resource is always refetched.
     */
    private static void prepareMusicSource(Music music, boolean canAudio, int pos,
                                           ChargeResult chargeResult, PlayCallback callback) {
        if (music.getBestResource() != null && music.getResources().size() > 1 && music.getBestResource().size != 0) {
            dealQualityResult(music, (MusicChargeResult) chargeResult, callback);
        } else {
            // 需要获取资源数据
            SourceFetcher fetcher = new SourceFetcher();
            // The fetch is asynchronous. Success continues with the same dealQualityResult call as
            // the local path, and failure ends the check with FETCH_SOURCE_FAILD.
            fetcher.fetch(music, new SourceFetcher.Callback() {
                @Override
                public void onSuccess() {
                    dealQualityResult(music, (MusicChargeResult) chargeResult, callback);
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onError(PlayDelegate.ErrorCode.FETCH_SOURCE_FAILD);
                    }
                }
            });
        }
    }

    /**
     * Final download verdict. A song that is already downloaded passes. Otherwise the verdict
     * depends on whether the song has authInfo and an auth result for the charged quality. When
     * one exists it goes to dealResult as a download; when not, a rule based on VIP quality is
     * used.
     */
    private static void dealQualityResult(Music music,
                                          MusicChargeResult musicChargeStruct,
                                          PlayCallback callback) {
        // resetPlayState is only reached when a callback exists, so a null callback leaves the
        // song's play state as it was.
        if (DownloadChecker.getInstance().isDownloaded(music.rid)) {
            if (callback != null) {
                music.resetPlayState();
                callback.onStart();
            }
            return;
        }
        // Here "VIP" means a bound account, nothing more. dealResult instead treats a valid
        // session alone as enough.
        boolean isVip = UserInfoHelper.isBound();

        // FLUENT is kept when reading the best resource throws, for instance when there is none.
        // The VIP rules below then treat the song as having only a non-VIP quality.
        MusicQuality musicQuality = MusicQuality.FLUENT;
        try {
            musicQuality = music.getBestResource().quality;
        } catch (Exception e) {
            Logger2.error("MusicChargeManager", " m:dealQualityResult ", e);
        }
        // Without authInfo the song is refused only when the requested download quality and the
        // best available quality are both VIP qualities. An unbound user is refused outright. A
        // bound user is also refused unless mobile VIP is supported or a valid session exists.
        // Every other case starts.
        if (music.authInfo == null) {
            if (!isVip && music.downloadQuality.isVipQuality() && musicQuality.isVipQuality()) {
                if (callback != null) {
                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (callback != null) {
                    if (music.downloadQuality.isVipQuality() && musicQuality.isVipQuality()
                            && !NetworkUtils.isMobileVipSupported()
                            && !UserInfoHelper.hasValidSession()) {
                        callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    } else {
                        callback.onStart();
                    }
                }
            }
        } else {
            // The charged quality comes from the charge result, which is dereferenced here. This
            // branch therefore needs a non-null musicChargeStruct whenever the song carries
            // authInfo.
            MusicAuthResult result = music.authInfo.getDownloadAuthResult(musicChargeStruct.getQuality());
            // A missing auth result for that quality falls back to the same VIP-quality rule used
            // when authInfo is absent.
            if (result == null) {
                if (!isVip && music.downloadQuality.isVipQuality() && musicQuality.isVipQuality()) {
                    if (callback != null) {
                        callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                } else {
                    if (callback != null) {
                        if (music.downloadQuality.isVipQuality() && musicQuality.isVipQuality()
                                && !NetworkUtils.isMobileVipSupported()
                                && !UserInfoHelper.hasValidSession()) {
                            callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        } else {
                            callback.onStart();
                        }
                    }
                }
            } else {
                // The download quality is taken from the song's own field, which
                // checkMusicBeforeDownload has already clamped, rather than from the charge
                // result.
                DownloadProxy.Quality quality = QualityUtils2.toDownloadQuality(music.downloadQuality);
                dealResult(music, quality, result, callback, true, false);
            }
        }
    }

    /**
     * Maps one auth result to the callback. isDownload selects the download or listen rules.
     * fromFree is true only for cached results from checkMusicBeforePlay, and it gates the karaoke
     * token request. Some branches call the callback without a null check, so callers must pass
     * one.
     */
    private static void dealResult(Music music, DownloadProxy.Quality downQuality,
                                   MusicAuthResult result,
                                   PlayCallback callback, boolean isDownload, boolean fromFree) {

        // 如果是在境外我们该怎么处理
        boolean isAtHome = OverseaCopyrightUtil.isCodeInvalid();
        // The logged "canAudio" value is actually result.fromCache.
        ErrorLogger.debug("MusicChargeManager", "isAtHome：" + (isAtHome) + ",quality " + downQuality + ",canAudio:" + result.fromCache);
        // An overseas build decides everything inside this block and always returns from it; the
        // chargeType rules below are never used for it.
        if (DeviceUtils.isOverseasBuild()) {
            if (!isAtHome) {
                // A song restricted overseas is refused with NO_COPYRIGHT_LOCATION.
                if (music.isOverseaRestricted()) {
                    // When the song is restricted overseas, the check stops here before the
                    // partner type is even read.
                    callback.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    ErrorLogger.debug("MusicChargeManager", "music has no copyright");
                    return;
                }
                // A partner type of -1 is refused outright. Type 1 passes even for a quality that
                // is not free. Any other type needs the requested quality to be downloadable or
                // playable for this song.
                int type = PartnerConfig.getInstance().getPartnerType();
                if (type == -1) {
                    ErrorLogger.debug("MusicChargeManager", "type ：" + type + " user invalid");
                    callback.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    return;
                }

                // For example, a listen request at Q_HIGH for a song whose high quality is not
                // playable gives NEED_VIP for partner type 2 and onStart for type 1.
                MusicQuality musicQuality = QualityUtils2.toMusicQuality(downQuality);
                boolean isPlayable = isDownload ? music.canDownloadQuality(musicQuality)
                        : music.isPlayableQuality(musicQuality);
                ErrorLogger.debug("MusicChargeManager", "isFree:" + isPlayable + " " + type);
                if (!isPlayable && type != 1) {
                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                } else {
                    callback.onStart();
                }
            } else {
                // When isAtHome is true on an overseas build, the song is refused with
                // NO_COPYRIGHT_LOCATION.
                ErrorLogger.debug("MusicChargeManager", "now you are in china");
                callback.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
            }

            return;
        }
        // A valid session is enough to count as a VIP user. Otherwise the account must be bound
        // and mobile VIP must be supported. isVipUser only affects the two shortcuts below, where
        // it decides whether the play state is reset.
        boolean isVipUser;
        if (UserInfoHelper.hasValidSession()) {
            isVipUser = true;
            ErrorLogger.debug("MusicChargeManager", "用户是车载vip: " + result.chargeType);
        } else if (!UserInfoHelper.isBound() || !NetworkUtils.isMobileVipSupported()) {
            ErrorLogger.debug("MusicChargeManager", "用户不是vip或者不支持手机vip " + result.chargeType);
            isVipUser = false;
        } else {
            ErrorLogger.debug("MusicChargeManager", "用户是vip并且支持手机vip " + result.chargeType);
            isVipUser = true;
        }
        // The song is marked playable before any chargeType rule runs, so the flag is true even
        // when the result below is a refusal.
        music.isPlayable = true;

        // A downloadable song that is playable at LOSSLESS starts without looking at chargeType.
        if (music.isPlayableQuality(MusicQuality.LOSSLESS) && music.isDownloadable) {
            if (callback != null) {
                if (isVipUser) {
                    music.resetPlayState();
                }
                callback.onStart();
            }
        } else if (music.isDownloadable && music.getRawInfo().equals(MusicUtils.buildKeyForId(music.getPayFlag()))) {
            if (callback != null) {
                if (isVipUser) {
                    music.resetPlayState();
                }
                callback.onStart();
            }
        } else {
            // 此时判断可试听的类型
            music.isTrial = false;
            // isTrial was cleared just above, so only a later successful doKouDian marks the song
            // as a trial again.
            Logger2.info("MusicChargeManager", "charge ResultchargeType:"
                    + result.chargeType + " st:" + result.limitCount);
            // From here the verdict depends on the charge type, and for VIP types also on
            // limitCount.
            switch (result.chargeType) {
                // A single-purchase song can only start when it is being listened to and
                // isRedSong() is true. Downloads always get NEED_SING_SONG.
                case SONG:
                    if (callback != null) {
                        if (!isDownload && music.isRedSong()) {
                            callback.onStart();
                        } else {
                            callback.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                        }
                    }
                    break;
                case VIP:
                case SONG_VIP:
                case ALBUM_VIP:
                    // Download rules for VIP types by limitCount: 502 gives NEED_SUPER_VIP, 201
                    // gives NOT_ENOUGH, 0 starts after resetting the play state, and any other
                    // value gives NEED_VIP. For example, limitCount 7 gives NEED_VIP.
                    if (isDownload) {
                        int vipST = result.limitCount;
                        if (vipST == 502) {
                            if (callback != null) {
                                callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                            }
                        } else if (vipST == 201 || vipST == 0) {
                            if (vipST == 201) {
                                if (callback != null) {
                                    callback.onError(PlayDelegate.ErrorCode.NOT_ENOUGH);
                                }
                            } else {
                                if (callback != null) {
                                    music.resetPlayState();
                                    callback.onStart();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        }
                    } else {
                        // Listen rules for VIP types. With limitCount 0 the song starts when
                        // mobile VIP is supported or a valid session exists. Without either, only
                        // a song with isPlayPaid() starts and the rest get NEED_VIP.
                        int stType = result.limitCount;
                        if (stType == 0) {
                            if (!NetworkUtils.isMobileVipSupported() && !UserInfoHelper.hasValidSession()) {
                                ErrorLogger.debug("MusicChargeManager", "用户是vip但是不是车载vip");
                                if (music.isPlayPaid()) {
                                    callback.onStart();
                                } else {
                                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                                }
                            } else {
                                music.resetPlayState();
                                callback.onStart();
                            }
                        } else {
                            // With limitCount 502 a Q_BCMS request coming from the cached play
                            // path asks for a karaoke token. Any other case tries a point
                            // deduction and reports NEED_SUPER_VIP only when no deduction was
                            // started.
                            if (stType == 502) {
                                // 判断是否走试听伴唱
                                if (downQuality == DownloadProxy.Quality.Q_BCMS) {
                                    // fromFree and fromCache are both required. The prefetch path
                                    // passes fromFree false, so it never requests a karaoke token.
                                    if (fromFree
                                            && result.fromCache) {
                                        requestKaraokeToken(music, callback);
                                    } else {
                                        // isDoKouDian returns true once it has started an
                                        // asynchronous deduction, and that request answers the
                                        // callback itself. Reporting an error here as well would
                                        // give two verdicts for one check.
                                        if (!isDoKouDian(music, callback, result)) {
                                            callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                                        }
                                    }
                                } else {
                                    if (!isDoKouDian(music, callback, result)) {
                                        callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                                    }
                                }
                            } else {
                                // For any other non-zero limitCount a play-paid song starts, after
                                // clearing filePath when the local file is incomplete. Songs that
                                // are not play-paid try a point deduction, with NEED_VIP as the
                                // fallback.
                                if (music.isPlayPaid()) {
                                    if (!FileUtils.isFileComplete(music.filePath)) {
                                        music.filePath = "";
                                    }
                                    callback.onStart();
                                } else {
                                    if (!isDoKouDian(music, callback, result)) {
                                        callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // A whole-album charge starts only when listening to a song with isDownloadPaid();
                // every download gets NEED_ALBUM.
                case ALBUM:
                    if (callback != null) {
                        if (!isDownload && music.isDownloadPaid()) {
                            callback.onStart();
                        } else {
                            callback.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                        }
                    }
                    break;
                // The purchase requirement is dropped when mobile VIP is supported, when a valid
                // session exists, or when hasQualityBitsDown finds no matching bit pair for the
                // listen quality in the pay flag.
                case VIP_BUY:
                    boolean needBuy = true;
                    if (NetworkUtils.isMobileVipSupported() || UserInfoHelper.hasValidSession()) {
                        needBuy = false;
                    } else {
                        if (!hasQualityBitsDown(music, music.getPayFlag(), QualityUtils2.getListenQuality())) {
                            needBuy = false;
                        }
                    }
                    // Even when a purchase is needed, listening to a play-paid song still starts;
                    // downloads and songs that are not play-paid get NEED_VIP.
                    if (needBuy) {
                        ErrorLogger.debug("MusicChargeManager", "用户是vip但是不是车载vip");
                        if (!isDownload && music.isPlayPaid()) {
                            callback.onStart();
                        } else {
                            callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    } else {
                        music.resetPlayState();
                        callback.onStart();
                    }
                    break;
                // Free songs always start. The best quality is read only for the log line, and
                // FLUENT is kept if reading it throws.
                case FREE:
                    MusicQuality quality = MusicQuality.FLUENT;
                    try {
                        quality = music.getBestResource().quality;
                    } catch (Exception e) {
                        Logger2.error("MusicChargeManager", " m:dealResult ", e);
                    }
                    ErrorLogger.debug("MusicChargeManager", music.name + " " + music.rid + " 的最好音质: " + quality + " 要播放的音质: " + downQuality);
                    music.resetPlayState();
                    callback.onStart();
                    break;
                // isSpecial is set before the callback check, so a bought song is marked even when
                // no callback was passed.
                case SONG_BUY:
                case ALBUM_BUY:
                    Logger2.debug("MusicChargeManager", "已经购买过数字专辑歌曲: " + music.rid + "-" + music.name);
                    music.isSpecial = true;
                    if (callback != null) {
                        music.resetPlayState();
                        callback.onStart();
                    }
                    break;
                // A missing resource is reported as NO_RESOURCE whatever the quality or user.
                case NO_RESOURCE:
                    if (callback != null) {
                        callback.onError(PlayDelegate.ErrorCode.NO_RESOURCE);
                    }
                    break;
                // Any charge type not listed above leaves the callback uncalled.
                default:
                    break;
            }
        }
    }

    /**
     * Play entry point. Local checks run in a fixed order before any network charge: the index,
     * the quality choice, the region, music type 3, cloud songs, canPlayFluent, songs with no rid,
     * offline cached files, login, and limited-free songs. Only after these is currentTask
     * replaced and run.
     */
    public static void checkMusicBeforePlay(final List<Music> musics, int index, final PlayCallback callback) {
        if (musics == null || musics.isEmpty() || index < 0 || index >= musics.size()) {
            if (callback != null) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> ERROR_INVALID");
                callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            }
            return;
        }

        Music music = musics.get(index);
        // The quality starts from the global download setting. It is narrowed by the song's limit
        // quality unless that limit is AUTO, and the temporary high-quality setting then overrides
        // both.
        DownloadProxy.Quality downQuality = QualityUtils2.getDownloadQuality();

        if (musics.get(index).getLimitQuality() != MusicQuality.AUTO) {
            MusicQuality downMusicQuality = QualityUtils2.getLimitedQuality(QualityUtils2.toMusicQuality(downQuality), musics.get(index));
            downQuality = QualityUtils2.toDownloadQuality(downMusicQuality);
            music.setCurPlayQuality(downMusicQuality, "chargeLimit");
        }

        // The temporary setting always forces Q_HIGH, even over a limit that was just applied, and
        // records HIGHQUALITY on the song.
        if (PlayerManager.getSettingsStore().isTemporaryListenQuality()) {//临时使用高品质播放
            downQuality = DownloadProxy.Quality.Q_HIGH;
            music.setCurPlayQuality(MusicQuality.HIGHQUALITY, "tempQuality");
            Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 使用临时quality  = " + downQuality);
        }

        Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> quality = " + downQuality);

        if (!CopyrightChecker.getInstance().isOverseaAllowed()) {
            Logger2.debug("MusicChargeManager", "location " + CopyrightChecker.getInstance().getClientArea() + " ip: " + CopyrightChecker.getInstance().getClientIp() + " has no copyright");
            if (callback != null) {
                Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay NO_COPYRIGHT_LOCATION");
                callback.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                return;
            }
        }

        // For music type 3 a valid session passes. A pending login and no login both end with
        // NEED_VIP; only the log text differs.
        if (music.getMusicType() == 3) {
            if (UserInfoHelper.hasValidSession()) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE isCarVip");
                if (callback != null) {
                    Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE pass");
                    callback.onStart();
                    return;
                }
            } else if (UserInfoHelper.isLoginPending()) {
                if (callback != null) {
                    Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NEED_VIP");
                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            } else {
                if (callback != null) {
                    Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NOT_LOGIN");
                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            }
        }

        // A signed cloud song with play type 1 starts without charging. Otherwise a true
        // canPlayFluent() ends the check with NOCOPYRIGHT.
        if (music.hasSign() && music.getMusicPlayType() == 1) {
            Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay 云盘 鉴权放过");
            if (callback != null) {
                callback.onStart();
            }
            return;
        } else if (music.canPlayFluent()) {
            if (callback != null) {
                Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay NOCOPYRIGHT");
                callback.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
                return;
            }
        }

        // A song with no rid can only be played from a local file: it starts if filePath exists
        // and otherwise gets FILENOTEXIST. No charge is attempted.
        if (music.rid <= 0) {
            if (FileUtils.isFileExists(music.filePath)) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no rid");
                if (callback != null) {
                    callback.onStart();
                }
            } else {
                Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> FILENOTEXIST");
                if (callback != null) {
                    callback.onError(PlayDelegate.ErrorCode.FILENOTEXIST);
                }
            }

            return;
        }
        String path = music.filePath;
        // Offline with a local file present, the verdict is reached locally and the method
        // returns. When the callback is null, the method falls through to the online checks
        // instead.
        if (FileUtils.isFileExists(path) && !NetworkStateUtil.isNetworkAvailable()) {
            if (callback != null) {
                // payFlag here means the local file is complete, not the song's pay flag. An
                // incomplete file is only checked further when offline support is built in.
                boolean payFlag = FileUtils.isFileComplete(path);
                if (!payFlag && BuildConfig.isOfflineSupported()) {
                    int bitrate;
                    if (FileUtils.isDownloadFile(path)) {
                        bitrate = DownloadCacheManager.getDownloadMusicBitrate(music.rid);
                    } else {
                        bitrate = DownloadCacheManager.readBitrateFromPath(path);
                    }
                    Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheBitrate："
                            + bitrate + ",isRedSong:" + music.redSong);
                    // The cached bitrate comes from the download cache for downloaded files and
                    // from the path otherwise. A bitrate that maps to no quality gives NO_NETWORK.
                    MusicQuality playCacheQuality = QualityUtils2.getQualityByIndex(bitrate);
                    if (playCacheQuality == null) {
                        Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheQuality is null");
                        callback.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                        return;
                    }
                    // A cached quality whose ordinal is above HIGHQUALITY plays offline only for a
                    // red song that is free, a partner user, a valid session, or a downloaded
                    // song.
                    if (playCacheQuality.ordinal() > MusicQuality.HIGHQUALITY.ordinal()) {
                        boolean playable = MusicUtils.isRedSongFree(music)
                                || UserInfoHelper.isPartnerUser()
                                || UserInfoHelper.hasValidSession()
                                || DownloadChecker.getInstance().isDownloaded(music.rid);
                        if (!playable) {
                            Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay 简洁版 无网络 高品以上音质必须是车载会员以上 或者已购 isRedSong:" + music.redSong);
                            callback.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                            return;
                        }
                    }
                }
                // isPaid follows file completeness. The login gate that comes next counts a song
                // as locally playable when it is play-free or a red song that is free.
                if (payFlag) {
                    music.isPaid = true;
                } else {
                    music.isPaid = false;
                }
                // 本地缓存文件可播放
                if (music.rid > 0 && checkNeedLogin(callback, music.isPlayFree() || MusicUtils.isRedSongFree(music))) {
                    return;
                }
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no net");
                callback.onStart();
                return;
            }
        }

        // Online, only isPlayFree() counts as locally playable for the login gate; a red song that
        // is free is not considered here.
        if (checkNeedLogin(callback, music.isPlayFree())) {
            Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> isNeedLogin");
            return;
        }

        // Songs accepted by ZenraTroManager.canDownload skip the charge entirely and start after
        // their play state is reset.
        if (ZenraTroManager.canDownload(music)) {
            ErrorLogger.error("freePlay", "测试播放 限免歌曲【不走】鉴权 - " + (music.name));
            ErrorLogger.error("freePlay", "测试播放 限免歌曲【不走】鉴权 - " + "token" + (music.lyricUrl));
            Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay 测试播放 限免歌曲不走鉴权");
            music.resetPlayState();
            callback.onStart();
            return;
        }

        // Cancelling first means a result from the previous play check cannot reach its own
        // callback after this newer request. That holds as far as cancel stops delivery.
        if (currentTask != null) {
            currentTask.cancel();
        }
        currentTask = new MusicChargeTask(new ChargeListener() {

            @Override
            public void onStart(ChargeResult chargeResult, ChargeStartInfo chargeStartInfo) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> music onMusicChargeStart");
            }

            @Override
            public void onProgress(ChargeResult chargeResult, ChargeProgress chargeProgress) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> Ts onMusicChargeStart");
            }

            @Override
            public void onSuccess(ChargeResult chargeResult, List<VipUserInfo> vipAllInfos, boolean fromCache) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeSuccess");
                // A pass-through result starts at once, without quality or auth handling.
                if (chargeResult.isPassThrough()) {
                    if (callback != null) {
                        callback.onStart();
                    }
                    return;
                }
                List<Music> originalMusics = chargeResult.getMusics();
                if (originalMusics == null || originalMusics.size() == 0) {
                    if (callback != null) {
                        callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }
                    Logger2.info("MusicChargeManager", "playProcess -> onMusicChargeSuccess musics.size() == 0");
                    return;
                } else {
                    Music music = originalMusics.get(0);
                    DownloadProxy.Quality quality = chargeResult.getQuality();
                    // The charged quality is clamped to the song's resources. It is stored as the
                    // current play quality only when there is no local file and offline mode is
                    // off.
                    DownloadProxy.Quality downQuality = dealWithAllowLowerQuality(music, quality, DownloadProxy.DownType.PLAY);
                    if (TextUtils.isEmpty(music.filePath)
                            && !PlayerManager.getSettings().isOfflineMode()) {
                        music.setCurPlayQuality(QualityUtils2.toMusicQuality(downQuality), "onMusicChargeSuccess");
                    }
                    Logger2.debug("MusicChargeManager", "playProcess -> onMusicChargeSuccess quality " + downQuality);
                    // Cached results read the listen auth result for the adjusted quality, so
                    // music.authInfo must be non-null here. The result goes to dealResult with
                    // isDownload false and fromFree true. Non-cached results go to
                    // dispatchChargeResult.
                    if (fromCache) {
                        //因为试听伴唱只要请求到token，就设置歌曲为伴唱音质类型，所以这里要判断是否请求到了伴唱的token，来进行对应的播放，而鉴权音质代表的是歌曲的来源类型
                        downQuality = dealWithKaraokeQuality(music, downQuality, DownloadProxy.DownType.PLAY);
                        // A missing listen result for that quality gives CHARGE_DATA_ERROR rather
                        // than a charge-type verdict.
                        MusicAuthResult musicAuthResult = music.authInfo.getListenAuthResult(downQuality);
                        if (musicAuthResult == null) {
                            if (callback != null) {
                                callback.onError(PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                            }
                        } else {
                            dealResult(music, downQuality, musicAuthResult, callback, false, true);
                        }
                    } else {
                        dispatchChargeResult(downQuality, chargeResult, callback, false);
                    }
                }
            }

            @Override
            public void onFailure(ChargeResult chargeResult, PlayDelegate.ErrorCode errorCode) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeFail： " + errorCode);
                // If VIP info could not be fetched, a bound user with a pending login can still
                // play a song that ZenraTroManager.canPlay accepts.
                if (PlayDelegate.ErrorCode.FETCH_VIPINFO_FAILED == errorCode
                    && UserInfoHelper.isLoginPending()
                    && UserInfoHelper.isBound()
                    && ZenraTroManager.canPlay(music,true)) {
                    // VIP用户,歌曲鉴权失败，此时尝试进行限免播放
                    if (callback != null) {
                        music.resetPlayState();
                        callback.onStart();
                        Logger2.info("MusicChargeManager",
                                "VIP用户歌曲鉴权失败，此时尝试进行限免播放");
                    }
                    return;
                }
                // After a network error or timeout, an existing local file still plays. That
                // requires the song to be play-free, or a bound user with a pending login.
                if (errorCode == PlayDelegate.ErrorCode.NETWORK_ERROR
                        || errorCode == PlayDelegate.ErrorCode.NO_NETWORK
                        || errorCode == PlayDelegate.ErrorCode.CHARGE_TIMEOUT) {
                    if (FileUtils.isFileExists(music.filePath) && (music.isPlayFree()
                            || !music.isPlayFree() && UserInfoHelper.isLoginPending() && UserInfoHelper.isBound())) {
                        if (callback != null) {
                            music.resetPlayState();
                            callback.onStart();
                            Logger2.debug("MusicChargeManager", " music charge network error, check local file pass");
                        }
                        return;
                    }
                }
                // Every other failure passes its error code on unchanged.
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
        // Music type 1 is checked only after currentTask was replaced. A song that passes or is
        // refused here leaves that new task stored but never run.
        if (music.getMusicType() == 1) {
            if (UserInfoHelper.hasValidSession()) {
                if (callback != null) {
                    Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 pass");
                    callback.onStart();
                    return;
                }
            } else if (UserInfoHelper.isLoginPending()) {
                // With a pending login, only a song whose pay flag is 0 goes on to the charge
                // task; any other pay flag gets NEED_VIP.
                if (music.getPayFlag() == 0) {
                    Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 二次校验");
                    currentTask.run(musics, index, downQuality);
                    return;
                } else {
                    if (callback != null) {
                        Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 NEED_VIP");

                        callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        return;
                    }
                }
            } else {
                // Without a valid session or a pending login, music type 1 gets VINYL_NEED_LOGIN.
                if (callback != null) {
                    Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 VINYL_NEED_LOGIN");
                    callback.onError(PlayDelegate.ErrorCode.VINYL_NEED_LOGIN);
                    return;
                }
            }
        }
        // A true return means the task passed the song without a network result, so the check
        // starts here instead of in the listener.
        if (currentTask.run(musics, index, downQuality)) {
            if (callback != null) {
                Logger2.debug("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onCheckPassed");
                callback.onStart();
            }
        }
    }

    /**
     * Download verdict for results that were not cached. The callback is used without null checks,
     * so it must be non-null. authInfo with listening disabled is refused. A missing authInfo or a
     * missing download result for the charged quality starts.
     */
    private static void dealTsSingleDownload(DownloadProxy.Quality quality,
                                             ChargeResult chargeResult, PlayCallback callback) {
        List<Music> originalMusics = chargeResult.getMusics();
        if (originalMusics == null || originalMusics.isEmpty()) {
            Logger2.info("MusicChargeManager", "dealTsSingleDownload originalMusics is empty");
            callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        Music music = originalMusics.get(0);
        if (music != null && music.authInfo != null
                && !music.authInfo.isListenEnabled()) {
            callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        if (music == null) {
            callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        if (music.authInfo == null) {
            callback.onStart();
            return;
        }

        MusicAuthResult result = music.authInfo.getDownloadAuthResult(chargeResult.getQuality());
        if (result == null) {
            callback.onStart();
            return;
        }

        // VIP types need NEED_TS_VIP, SONG needs NEED_SING_SONG and ALBUM needs NEED_ALBUM. Free
        // and bought types start. Other types leave the callback uncalled.
        switch (result.chargeType) {
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                callback.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                break;
            case SONG:
                callback.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                break;
            case ALBUM:
                callback.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                break;
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                callback.onStart();
                break;
            default:
                break;
        }
    }

    /**
     * Listen verdict for results that were not cached. An empty list or a null first song returns
     * without any callback. The first song's authInfo and its listen result must be non-null,
     * since both are dereferenced.
     */
    private static void dealTsSingleListen(DownloadProxy.Quality quality,
                                           ChargeResult chargeResult, PlayCallback callback) {
        List<Music> originalMusics = chargeResult.getMusics();
        if (originalMusics == null || originalMusics.isEmpty()) {
            Logger2.info("MusicChargeManager", "dealTsSingleListenSuccess musics is null or empty");
            return;
        }

        Music music = originalMusics.get(0);
        if (music == null) {
            Logger2.info("MusicChargeManager", "dealTsSingleListenSuccess first music is null");
            return;
        }
        MusicAuthResult result = music.authInfo.getListenAuthResult(quality);
        Logger2.debug("MusicChargeManager", "dealTsSingleListenSuccess music"
                + music.name + "  chargeType:" + result.chargeType +
                ",result.vipSt:" + result.limitCount);
        // Only VIP, SONG, ALBUM, FREE, VIP_BUY and SONG_BUY are handled. SONG_VIP, ALBUM_VIP,
        // ALBUM_BUY and other types leave the callback uncalled.
        switch (result.chargeType) {
            case VIP:
                if (result.limitCount == 502) {
                    callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                } else {
                    callback.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                }
                break;
            case SONG:
                callback.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                break;
            case ALBUM:
                callback.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                break;
            case FREE:
                // A free song that supports trial listening is still refused with NEED_TS_VIP;
                // only a free song without trial support starts.
                if (music.authInfo.isSupportsTrial()) {
                    callback.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                } else {
                    music.resetPlayState();
                    callback.onStart();
                }
                break;
            case VIP_BUY:
            case SONG_BUY:
                music.resetPlayState();
                callback.onStart();
                break;
            default:
                break;
        }
    }

    /**
     * Prefetch entry point. The two invalid-input checks call the callback without a null check,
     * so it must be non-null there. The prefetch task is a local variable, so it never cancels or
     * replaces the play check's currentTask.
     */
    public static void checkMusicBeforePrefetch(final List<Music> musics, int index,
                                                final PlayCallback callback) {
        if (musics == null || musics.isEmpty()) {
            Logger2.info("MusicChargeManager", "checkMusicBeforePrefetch list is null or empty");
            callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        if (index < 0 || index >= musics.size()) {
            Logger2.info("MusicChargeManager", "checkMusicBeforePrefetch pos invalid " + index + ",size:" + musics.size());
            callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        Music music = musics.get(index);
        if (music != null) {
            // A song accepted by canDownload starts only when a callback exists; with a null
            // callback the cloud check and the charge still run.
            if (ZenraTroManager.canDownload(music) && callback != null) {
                callback.onStart();
                return;
            }
            // Unlike the play check, a cloud song passes prefetch on play type 1 alone, without
            // needing a sign.
            if (music.getMusicPlayType() == 1) {
                Logger2.info("MusicChargeManager", "playProcess -> checkMusicBeforePrefetch 云盘 鉴权放过");
                if (callback != null) {
                    callback.onStart();
                }
                return;
            }
        }

        DownloadProxy.Quality downQuality = QualityUtils2.getDownloadQuality();
        MusicChargeTask task = new MusicChargeTask(new ChargeListener() {
            @Override
            public void onStart(ChargeResult chargeResult, ChargeStartInfo chargeStartInfo) {
                ErrorLogger.debug("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeStart");
            }

            @Override
            public void onProgress(ChargeResult chargeResult, ChargeProgress chargeProgress) {

            }

            @Override
            public void onSuccess(ChargeResult chargeResult, List<VipUserInfo> vipAllInfos, boolean fromCache) {
                ErrorLogger.debug("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess");
                // The first charged song is clamped with the PREFETCH type, which only changes the
                // log tag inside the quality helpers.
                DownloadProxy.Quality quality = chargeResult.getQuality();
                List<Music> originalMusics = chargeResult.getMusics();
                if (originalMusics == null || originalMusics.size() == 0) {
                    ErrorLogger.debug("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess musics.size() == 0");
                    if (callback != null) {
                        callback.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }
                    return;
                } else {
                    Music music = originalMusics.get(0);

                    DownloadProxy.Quality downQuality = dealWithAllowLowerQuality(music, quality, DownloadProxy.DownType.PREFETCH);
                    if (fromCache) {
                        downQuality = dealWithKaraokeQuality(music, downQuality, DownloadProxy.DownType.PREFETCH);
                        // The listen result goes to dealResult without a null check, which
                        // dereferences it when logging, so a cached prefetch result needs an auth
                        // result for the adjusted quality.
                        MusicAuthResult musicAuthResult = music.authInfo.getListenAuthResult(downQuality);
                        dealResult(music, downQuality, musicAuthResult, callback, false, false);
                    } else {
                        dispatchChargeResult(downQuality, chargeResult, callback, false);
                    }
                }
            }

            @Override
            public void onFailure(ChargeResult chargeResult, PlayDelegate.ErrorCode error) {
                ErrorLogger.error("checkMusicBeforePrefetch", "charge faild");
                if (callback != null) {
                    callback.onError(error);
                }
            }

        });
        // As in the play check, a true return passes the song at once.
        if (task.runPrefetch(musics, index, downQuality) && callback != null) {
            callback.onStart();
        }
    }

    /**
     * Routes a result that was not cached by its download type. A null or empty result, or any
     * other download type, leaves the callback uncalled.
     */
    private static void dispatchChargeResult(DownloadProxy.Quality quality, ChargeResult chargeResult,
                                             final PlayCallback callback, boolean isPlay) {
        if (chargeResult != null && chargeResult.getMusics() != null
                && chargeResult.getMusics().size() > 0) {
            switch (chargeResult.getDownType()) {
                case SINGLE_LISTEN:
                    dealTsSingleListen(quality, chargeResult, callback);
                    break;
                case SINGLE_DOWNLOAD:
                case MUSIC_CLICK_DOWNLOAD:
                case MUSIC_AUTO_DOWNLOAD:
                    dealTsSingleDownload(quality, chargeResult, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only when the pay flag has both bits that bitAt reads for this quality, at positions
     * ordinal+3 and ordinal+19. For example, ordinal 2 needs positions 5 and 21. A pay flag of 0
     * is always false.
     */
    public static boolean hasQualityBitsUp(Music music, int payFlag, MusicQuality quality) {
        if (payFlag == 0) {
            return false;
        }
        if (MusicChargeUtils.bitAt(payFlag, quality.ordinal() + 3) == 0) {
            return false;
        }
        return MusicChargeUtils.bitAt(payFlag, quality.ordinal() + 16 + 3) == 1;
    }

    /**
     * Like hasQualityBitsUp, but the positions are shifted down by one: ordinal−1 and ordinal+15.
     * For example, ordinal 3 checks positions 2 and 18. VIP_BUY uses it with the listen quality.
     */
    public static boolean hasQualityBitsDown(Music music, int payFlag, MusicQuality quality) {
        if (payFlag == 0) {
            return false;
        }

        if (MusicChargeUtils.bitAt(payFlag, quality.ordinal() - 1) == 0) {
            return false;
        }

        return MusicChargeUtils.bitAt(payFlag, quality.ordinal() + 16 - 1) == 1;
    }

    /**
     * Returns true only after starting a deduction request, which then answers the callback. The
     * song must be play-free and the login pending. The try-quality setting picks a tier, and the
     * best resource up to that tier's ceiling must really belong to the tier.
     */
    private static boolean isDoKouDian(Music music, PlayCallback callback, MusicAuthResult result) {
        if (!music.isPlayFree()) {
            return false;//如果不是免费歌曲，说明不符合使用扣点播放的前置条件，直接拒绝授权，不做扣点操作
        }
        String tryListenQuality = PlayerManager.getSettingsStore().getTryQuality();
        MusicQuality musicQuality = MusicQuality.FLUENT;
        Logger2.debug("MusicChargeManager", "扣点操作 isDoKouDian " +
                "tryListenQuality " +
                "" + tryListenQuality + "  musicQuality:" + musicQuality +
                "  isLogin:" + (UserInfoHelper.isLoginPending()) +
                "  isPlayFree:" + (music.isPlayFree()) +
                " chargeType:" + result.chargeType +
                " music:" + music.name);
        if (UserInfoHelper.isLoginPending() && music.isPlayFree()) {
            // For example, with "TYR_FLAC", if the best resource up to LOSSLESS is not lossless,
            // the switch breaks and the method returns false, so the caller reports its own error.
            switch (tryListenQuality) {
                case "TYR_FLAC":
                    try {
                        musicQuality = music.getBestResourceUpTo(MusicQuality.LOSSLESS).quality;
                    } catch (Exception e) {
                        Logger2.error("MusicChargeManager", " m:isDoKouDian1 ", e);
                    }
                    if (musicQuality.isLossless()) {
                        doKouDian("TYR_FLAC", callback, music);
                        //请求扣点接口
                        return true;
                    }
                    break;
                case "TYR_SUPER_QUALITY":
                    try {
                        musicQuality = music.getBestResourceUpTo(MusicQuality.PERFECT).quality;
                    } catch (Exception e) {
                        Logger2.info("MusicChargeManager", " m:isDoKouDian2 " + e.getMessage());
                    }
                    if (musicQuality.isPerfect()) {
                        doKouDian("TYR_SUPER_QUALITY", callback, music);
                        return true;
                    }
                    break;
                case "TYR_HR":
                    try {
                        musicQuality = music.getBestResourceUpTo(MusicQuality.HIRES).quality;
                    } catch (Exception e) {
                        Logger2.info("MusicChargeManager", " m:isDoKouDian3  " + e.getMessage());
                    }
                    if (musicQuality.isHiRes()) {
                        doKouDian("TYR_HR", callback, music);
                        return true;
                    }
                    break;
                case "TYR_DOLBY":
                    try {
                        musicQuality = music.getBestResourceUpTo(MusicQuality.DB).quality;
                    } catch (Exception e) {
                        Logger2.info("MusicChargeManager", " m:isDoKouDian4 " + e.getMessage());
                    }
                    if (musicQuality.isDolby()) {
                        doKouDian("TYR_DOLBY", callback, music);
                        return true;
                    }
                    break;
                case "TYR_REALLY_QUALITY":
                    try {
                        musicQuality = music.getBestResourceUpTo(MusicQuality.ZPLY).quality;
                    } catch (Exception e) {
                        Logger2.info("MusicChargeManager", " m:isDoKouDian5  " + e.getMessage());
                    }
                    // The "TYR_REALLY_QUALITY" tier accepts a zplay resource or a high-fidelity
                    // one.
                    if (musicQuality.isZplay() || musicQuality.isHighFidelity()) {
                        doKouDian("TYR_REALLY_QUALITY", callback, music);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    //用于执行扣点操作
    private static void doKouDian(final String typeCostPoint, final PlayCallback callback, final Music music) {
        // Requests a trial token for the tier and song rid, then answers the callback from the
        // response. A success without data or without token detail gives NEED_VIP.
        KwApiV2.fetchTryToken(typeCostPoint, music.rid, new ApiCallback<PlayTokenInfo>() {
            @Override
            public void onResult(ResponseResult<PlayTokenInfo> responseResult) {
                Logger2.debug("MusicChargeManager", "扣点操作 doKouDian:" + responseResult.getCode() +
                        " " + responseResult.getMessage() +
                        "  " + responseResult.getExtra() +
                        " music:" + music.name);
                if (responseResult.isOk()) {
                    if (responseResult.getData() != null) {
                        PlayTokenInfo tokenInfo = responseResult.getData();
                        PlayTokenDetail tryTokenInfo;
                        // The remaining balance is points minus the token's cost, and a negative
                        // result is saved as 0. For example, points 2 and cost 5 save 0, while
                        // points 10 and cost 3 save 7.
                        int remainingPoints = points - tokenInfo.getCostPoints();
                        Logger2.debug("MusicChargeManager", "扣点操作 remainingPoints:" + remainingPoints);
                        PlayerManager.getSettingsStore().hasRemainingPointsQuality(remainingPoints < 0 ? 0 : remainingPoints);
                        tryTokenInfo = tokenInfo.getTokenDetail();
                        if (tryTokenInfo != null) {
                            Logger2.debug("MusicChargeManager", "扣点操作 tryTokenInfo.getTryTokenInfoChild():" + tryTokenInfo);
                            // The token detail is stored as JSON in both lyricUrl and
                            // resourceInfo, with its timestamp in fileTime, and the song becomes a
                            // trial. requestKaraokeToken sends these same resourceInfo and
                            // fileTime fields.
                            String tryJson = JsonUtils.toJson(tryTokenInfo);
                            music.lyricUrl = tryJson;
                            music.resourceInfo = tryJson;
                            music.fileTime = tryTokenInfo.getTimestamp();
                            music.isTrial = true;
                            Logger2.debug("MusicChargeManager", "扣点操作 扣点成功 music:" + music.name);
                            if (callback != null)
                                callback.onStart();
                        } else {
                            if (callback != null)
                                callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    } else {
                        if (callback != null)
                            callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                } else {
                    // A failed request whose extra field equals "-105" is reported as NO_POINT;
                    // any other failure is reported as NEED_VIP.
                    if ("-105".equals(responseResult.getExtra())) {
                        if (callback != null)
                            callback.onError(PlayDelegate.ErrorCode.NO_POINT);
                    } else {
                        if (callback != null)
                            callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                }

            }
        });

    }

    // 判断是否需要登录
    private static boolean checkNeedLogin(PlayCallback callback, boolean canLocalPlay) {
        // Returns true only when a login is required and a callback exists to receive NEED_LOGIN.
        // With a null callback it returns false, so the caller goes on.
        boolean needLogin = StrongLoginManager.getInstance().needLogin(canLocalPlay);
        if (needLogin) {
            Logger2.debug("MusicChargeManager", "checkMusicBeforePlay play need login ");
            if (callback != null) {
                callback.onError(PlayDelegate.ErrorCode.NEED_LOGIN);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the song's rid, fileTime and resourceInfo. On success the new token and timestamp
     * replace those fields, play type 3 is set, and the karaoke counts are saved before starting.
     * Any failure gives NEED_SUPER_VIP. The callback must be non-null.
     */
    private static void requestKaraokeToken(Music music, PlayCallback callback) {
        KwApiV2.fetchSongDetail(music.rid, music.fileTime, music.resourceInfo, new ApiCallback<AccompanyToken>() {
            @Override
            public void onResult(ResponseResult<AccompanyToken> responseResult) {
                if (responseResult.isOk()) {
                    if (responseResult.getData() != null) {
                        Logger2.debug("MusicChargeManager", "playProcess -> requestKaraokeToken : 走试听伴唱播放" + responseResult.getData().toString());
                        music.resourceInfo = responseResult.getData().getToken();
                        music.fileTime = responseResult.getData().getTimestamp();
                        music.setMusicPlayType(3, "requestKaraokeToken");
                        KaraokeUtils.setKaraokeInfo(responseResult.getData().getUseNum(),
                                responseResult.getData().getNumCount(),
                                responseResult.getData().getAccompanyTime());
                        callback.onStart();
                    } else {
                        Logger2.debug("MusicChargeManager", "playProcess -> requestKaraokeToken :: 失败" + responseResult.getMessage());
                        callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                    }
                } else {
                    Logger2.debug("MusicChargeManager", "playProcess -> requestKaraokeToken :: 失败");
                    callback.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                }
            }

        });
    }

    /**
     * Fits a requested quality to the song's resources by ordinal, where a higher ordinal ranks as
     * a higher quality. When it has to move the quality, it also records the chosen quality and a
     * limit mode on the song.
     */
    private static DownloadProxy.Quality dealWithMusicQualityDown(Music music, DownloadProxy.Quality quality, boolean allowLowerQuality, DownloadProxy.DownType downType) {

        String tag = DownTypeNames.INSTANCE.describe(downType);
        Logger2.debug("MusicChargeManager", tag + " -> dealWithMusicQualityDown: quality " + quality
                + ", allowLowerQuality: " + allowLowerQuality + ", music: " + music.name + " " + music.rid);
        // A null request gives Q_LOW, and a song lacking a best or lowest resource keeps the
        // requested quality unchanged.
        if (quality == null) {
            Logger2.info("MusicChargeManager", tag + " -> dealWithMusicQualityDown: quality null");
            return DownloadProxy.Quality.Q_LOW;
        } else {
            NetResource best = music.getBestResource();
            NetResource worst = music.getLowestResource();
            if (best == null || worst == null) {
                return quality;
            }
            DownloadProxy.Quality bestQuality = QualityUtils2.toDownloadQuality(best.quality);
            DownloadProxy.Quality worstQuality = QualityUtils2.toDownloadQuality(worst.quality);

            // Above the best resource, the quality is lowered to it: with best ordinal 3 and
            // request 5, the result is ordinal 3 with mode DOWN_COMPATIBLE.
            if (bestQuality != null && bestQuality.ordinal() < quality.ordinal()) {
                Logger2.debug("MusicChargeManager", tag + " -> 设置的音质比最高音质高:" + quality + " 降级为:" + bestQuality);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(best.quality);
                quality = bestQuality;
            } else if (worstQuality != null && worstQuality.ordinal() > quality.ordinal()) {
                Logger2.debug("MusicChargeManager", tag + " -> 设置的音质比最低音质低:" + quality + " 升级为:" + worstQuality);
                music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                music.setLimitQuality(worst.quality);
                quality = worstQuality;
            } else {
                // Within range, an exact resource match is returned without setting any limit.
                // Otherwise the best resource up to the request is used, falling back to the
                // lowest one, or to the request itself when that converts to null. This fallback
                // is recorded as DOWN_COMPATIBLE.
                NetResource matchResource = music.getResource(QualityUtils2.toMusicQuality(quality));
                NetResource cloestMatchResource = music.getBestResourceUpTo(QualityUtils2.toMusicQuality(quality));
                if (matchResource != null) {
                    return QualityUtils2.toDownloadQuality(matchResource.quality);
                }

                if (cloestMatchResource != null) {
                    worstQuality = QualityUtils2.toDownloadQuality(cloestMatchResource.quality);
                } else if (worstQuality == null) {
                    worstQuality = quality;
                }
                Logger2.debug("MusicChargeManager", tag + " -> 没有设定的音质:" + quality + " 降级为:" + worstQuality);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(QualityUtils2.toMusicQuality(worstQuality));
                quality = worstQuality;
            }
        }
        return quality;
    }

    /**
     * Same clamp with allowLowerQuality set to true; play and prefetch use this form, while
     * downloads call the clamp directly with false.
     */
    private static DownloadProxy.Quality dealWithAllowLowerQuality(Music music, DownloadProxy.Quality quality, DownloadProxy.DownType downType) {
        return dealWithMusicQualityDown(music, quality, true, downType);
    }

    private static DownloadProxy.Quality dealWithKaraokeQuality(Music music,
                                                                DownloadProxy.Quality quality, DownloadProxy.DownType downType) {
        Logger2.debug("MusicChargeManager", DownTypeNames.INSTANCE.describe(downType)
                + " -> dealWithKaraokeQuality music:" + music.name
                + ",musicPlayType:2");
        // Play type 2 forces Q_BCMS. In dealResult, Q_BCMS with limitCount 502 on the cached play
        // path leads to requestKaraokeToken.
        if (music.getMusicPlayType() == 2) {
            return DownloadProxy.Quality.Q_BCMS;
        }
        return quality;
    }

}
