/*
 * Builds the request URLs and signed POST bodies for the app's music, audiobook, radio, video,
 * skin, VIP and configuration endpoints. Most builders start from a shared JSON of session and
 * device fields, taken from getCommonJson or from buildCommonJson (statically imported from
 * ApiUrls). They then add the request's own keys and either append the JSON to an endpoint through
 * createWdbParam or createWapiParam, or hand it to buildSignedRequest to get a signed POST body.
 * Three dispatchers (buildRequestUrl, getRequestUrl and buildRequestJson) pick a builder from the
 * request's concrete type through instanceof chains, so the order of the checks decides which
 * builder wins. Login and temporary-user values are read from multi-process preferences on every
 * call and are not cached. Any CommonParamProcessor in the listeners list can add parameters to
 * the common JSON, map or query string.
 */
package cn.zenrevik.base.util;

import static cn.zenrevik.base.util.ApiUrls.*;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import app.core.AlbumSearchRequest;
import app.core.ArtistListRequest;
import app.core.ArtistSearchBuilder;
import app.core.ArtistSongListQuery;
import app.core.ArtistSongQuery;
import app.core.BaseRequest;
import app.core.CollectedRequest;
import app.core.EmptyListQuery;
import app.core.KeywordQuery;
import app.core.MarkerRequest;
import app.core.PlainQuery;
import app.core.SearchQuery;
import app.core.SearchRequest;
import app.core.SongDetailRequest;
import app.core.SongIdBuilder;
import app.core.SongIdRequest;
import app.core.SongListSyncQuery;
import app.core.TimedRequest;
import cn.zenrevik.application.App;
import crypto.AesCipher;
import codec.Base64Coder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mediarequest.ChannelDetailRequest;
import mediarequest.ChannelIdsRequest;
import mediarequest.ChannelPageRequest;
import db.DataRequest;
import mediarequest.DetailPathRequest;
import db.FmCategoryRequest;
import mediarequest.FmLocationRequest;
import db.FmSearchRequest;
import mediarequest.PageRequest;
import mediarequest.VideoByMusicIdRequest;
import mediarequest.VideoCategoryDetailRequest;
import mediarequest.VideoDetailRequest;
import mediarequest.VideoOperationRequest;
import mediarequest.VideoRateInfoRequest;
import mediarequest.VideoSearchRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import playlist.PlaylistRefreshRequest;
import playlist.PlaylistSyncRequest;
import playlist.PlaylistUpdateRequest;
import request.AccurateSearchRequest;
import app.core.ActionQuery;
import app.core.AllSearchBuilder;
import app.core.ArtistPageQuery;
import app.core.BatchDeleteBuilder;
import app.core.BillboardBuilder;
import app.core.BillboardFlagRequest;
import app.core.BillboardListBuilder;
import app.core.BillboardListRequest;
import app.core.BillboardQuery;
import app.core.BillboardRequest;
import app.core.ChartListQuery;
import app.core.DailyDiscoveryRequest;
import app.core.DailyHotRequest;
import app.core.DailyNewRequest;
import app.core.DailyRecommendRequest;
import app.core.EmptyQuery;
import app.core.FullSearchRequest;
import app.core.IdListInfo;
import app.core.IdQuery;
import app.core.KaraokeConfigQuery;
import app.core.AlbumDetailQuery;
import app.core.LiteConfigQuery;
import app.core.LyricListQuery;
import app.core.LyricQuery;
import app.model4.MediaItem;
import request.MusicJsonUtil;
import app.core.PagingRequest;
import request.PersonalizedRequest;
import app.core.PlaylistQuery;
import app.core.RadioMusicQuery;
import app.core.SealedListInfo;
import app.core.SearchDirectRequest;
import request.SettingConfRequest;
import request.SkinInfoRequest;
import app.core.SkinListRequest;
import app.core.UseSkinReportRequest;
import app.core.UseSkinRequest;
import request.FavoriteStateRequest;
import request.MusicListDetailRequest;
import request.MusicListOperationRequest;
import fm.SearchFmRequest;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.user.UserInfoHelper;
import logging.ErrorLogger;
import logging.Logger2;
import org.json.JSONException;
import android.os.Build;
import cn.zenrevik.base.bean.UserInfo;
import kotlin.Pair;
import audiobook.AlbumListRequest;
import app.model4.EventRecord;
import audiobook.MusicDetailRequest;
import app.model4.SearchParam2;
import audiobook.SongUrlRequest;
import audiobook.TabPageRequest;
import audiobook.TabTagRequest;
import app.core.ArtistIdRequest;
import app.core.BareQuery;
import app.core.CodeInfo;
import app.core.FlagRequest;
import app.core.PaySwitchPayBarRequest;
import app.core.PaySwitchQualityRequest;
import app.core.PaySwitchQuery;
import app.core.PlainRequest;
import core.SkinRequest;
import app.core.StubRequest;
import app.core.TitleInfo;
import app.core.ValueInfo;
import device.DeviceIds;
import media.LocationIdRequest;
import media.VideoRateRequest;
import media.VideoUrlRequest;
import playlist.ChangeMusicListByPidRequest;
import playlist.ChangeMusicListRequest;
import app.userinfo.VipManagerProvider;
import android.annotation.SuppressLint;
import androidx.annotation.NonNull;
import audiobook.AlbumPlayQuery;
import audiobook.ApiRequestInfo;
import audiobook.BoughtAudioBookQuery;
import audiobook.CategoryFilterQuery;
import audiobook.SourceUrlQuery;
import app.model4.TimedLabel;
import cache.MusicCacheParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import app.core.AllPayConfigQuery;
import app.core.AllPayUserQuery;
import app.core.ArtistListQuery;
import app.core.BlankQuery;
import app.core.ChargeRequest;
import app.core.IdInfo;
import app.core.ItemListRequest;
import app.core.LabelInfo;
import app.core.LevelInfo;
import app.core.LevelRequest;
import app.core.NewMusicQuery;
import app.core.NullRequest;
import app.core.PageIndexRequest;
import core.PersonalizedQuery;
import app.core.RetryBuilder;
import core.SettingConfQuery;
import app.core.SimpleBuilder;
import core.SkinInfoQuery;
import core.SkinListQuery;
import app.core.SongListQuery;
import app.core.SongUrlParams;
import app.core.StartUpConfigQuery;
import app.core.TagSongQuery;
import app.core.VipFeatureCheckRequest;
import app.core.VipSongListRequest;
import app.core.VipStatus;
import app.core.VoiceTipRequest;
import app.audio.SignFeatureConfig;
import logging.Logger;
import request.CommonPostRequest;
import app.model4.MusicListRequest;
import request.UpdateListRequest;
import request.UpdateListV2Request;
import playlist.UserMusicListRequest;
import codec.CryptoHelper;
import codec.Md5Utils;
import app.config.ConfigManager;
import app.misc.CopyrightInfo;
import download.DownloadTypeHelper;
import evbevik.CarRecommendInfo;
import app.model4.LevelRecord;
import evbevik.EvbeVikSearchRequest;
import evbevik.XiangsiAlbumInfo;
import app.core.AlbumCountQuery;
import app.core.AlbumFiveOneRequest;
import app.core.AlbumQuery;
import app.core.AlbumRequest;
import app.core.BlankInfo;
import app.core.ChartQuery;
import app.core.CountQuery;
import app.core.ItemCountRequest;
import app.core.PurchaseInfo;
import app.core.RadioInfo2;
import app.core.RadioMusicInfo;
import app.core.RadioQuery;
import app.core.StubInfo;
import app.core.TotalCountRequest;
import cn.zenrevik.base.utils.KpkUtil;
import java.io.UnsupportedEncodingException;
import vip.music.MusicChargeUtils;
import java.util.Iterator;
import media.ChannelDetailQuery;
import media.ChannelListQuery;
import media.ChannelPageQuery;
import media.DetailPathQuery;
import media.VideoUrlQuery;
import model.LikeListQuery;
import model.SongInfoQuery;
import params.QueryParamBuilder;
import playlist.ChangeMusicListQuery;
import playlist.ChangeMusicListSimpleQuery;
import playlist.FavoriteStateIdsQuery;
import playlist.FavoriteStateQuery;
import playlist.MusicListDetailQuery;
import playlist.MusicListOperationQuery;
import playlist.UpdateListInfoQuery;
import playlist.UpdateListQuery;
import playlist.UpdateListSimpleQuery;
import playlist.UpdateListV2Query;
import playlist.UserMusicListQuery;
import playlist.UserMusicListSimpleQuery;
import app.core.ActionInfo;
import app.core.ActionLabelInfo;
import app.core.AllPayCodeQuery;
import app.core.AntiStealingQuery;
import app.core.CollectQuery;
import app.core.CollectStatusRequest;
import app.core.LyricAltQuery;
import app.core.NamedRequest;
import app.core.QueryRequest;
import query.RadiosInfoQuery;
import app.core.RangeInfo;
import app.core.RangeQuery;
import app.core.SizeRequest;
import query.YoungModeClassifyQuery;
import query.YoungModeIndexQuery;
import query.YoungModeListQuery;
import query.YoungModeRankQuery;

/**
 * Every member is static; the only shared state is the two fields set when the class loads.
 */
public class UrlManagerUtils {

    private static final boolean enc;
    /**
     * Processors whose hooks run in list order inside getCommonJson, getWapiCommonJson,
     * buildZoneParams and getCommonParams. The list starts empty. Each of those loops sits in its
     * own try block, so a processor that throws skips the ones after it, and the request is still
     * built.
     */
    private static final List<CommonParamProcessor> listeners;

    static {
        // Loading the class throws a RuntimeException unless DeviceUtils is already initialized,
        // so the first use of any member must come after that setup. A static initializer that
        // fails leaves the class in an error state, and later uses also fail.
        if (!DeviceUtils.isInitialized()) {
            throw new RuntimeException("\u8fdb\u7a0b\u6ca1\u6709\u521d\u59cb\u5316\uff0c\u62ff\u4e0d\u5230\u516c\u5171\u53c2\u6570");
        }
        // This is read once, at class load. Methods below that call BuildConfig.isHttpsEnabled()
        // directly see later changes; this field does not.
        enc = BuildConfig.isHttpsEnabled();
        listeners = new ArrayList<>();
    }

    /**
     * Signed POST body for an artist list. category comes from getArtistId, prefix from
     * getArtistName, and pn and rn carry the page number and page size. getRequestUrl pairs
     * ArtistListRequest with the lite artist-list endpoint. A failed put is logged, and the partly
     * filled JSON is still signed.
     */
    private static JSONObject getArtistInTypePostData(ArtistListRequest request) {
        JSONObject postData = buildCommonJson();
        try {
            postData.put("category", request.getArtistId());
            postData.put("prefix", request.getArtistName());
            postData.put("pn", request.getPageNo());
            postData.put("rn", request.getPageSize());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getArtistInTypePostData", e);
        }
        return buildSignedRequest(postData, request);
    }

    /**
     * Returns the fixed lite collect-status endpoint and does not read the request. For
     * TimedRequest, buildRequestJson supplies the body through buildCollectStatusPostData.
     */
    private static String getCollectStatusUrlForSimple(TimedRequest request) {
        String COLLECT_STATUS_URL = KuwoApiUrls.SimpleApiUrls.collectStatusUrl();
        logging.Logger2.debug("UrlManagerUtils", "getCollectStatusUrlForSimple:" + COLLECT_STATUS_URL);
        return COLLECT_STATUS_URL;
    }

    /**
     * Query-string variant of the hot-keyword association lookup. The keyword goes into k, and the
     * whole JSON is encoded by createWdbParam and appended to the keyword-search endpoint, so no
     * body is sent.
     */
    static String getHotKeyAssociationUrl(SearchRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.searchByKeywordUrl());
        JSONObject postData = buildCommonJson();
        try {
            postData.put("k", request.getKeyword());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getHotKeyAssociationUrl", e);
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyAssociationUrl:" + url);
        return url;
    }

    /**
     * Fixed lite artist-info endpoint; the request is not read. buildRequestJson sends a
     * KeywordQuery's fields through getMoreArtistPostData.
     */
    private static String getMoreArtistInfoUrlForSimple(KeywordQuery request) {
        String ARTIST_INFO_URL = KuwoApiUrls.SimpleApiUrls.artistInfoUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMoreArtistInfoUrlForSimple:" + ARTIST_INFO_URL);
        return ARTIST_INFO_URL;
    }

    /**
     * Playlist sync URL carrying only the common JSON, encoded onto the endpoint. The request is
     * passed to getCommonJson so that processors can see it, but no request-specific keys are
     * added here.
     */
    static String getUpdateListUrl(PlaylistSyncRequest request) {
        String url = new StringBuilder(KuwoApiUrls.PlaylistUrls.playlistMusicSyncUrl())
                .append(createWdbParam(getCommonJson(request).toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrl:" + url);
        return url;
    }

    /**
     * Signed body for an artist's songs. pn and rn page the list, id and artist name the artist,
     * and sort is filled from getCount. It pairs with the lite URL from
     * getArtistMusicUrlForSimple.
     */
    private static JSONObject getArtistMusicPostData(ArtistSongListQuery request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("pn", request.getPageNo());
            postData.put("rn", request.getPageSize());
            postData.put("id", request.getId());
            postData.put("artist", request.getName());
            postData.put("sort", request.getCount());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getArtistMusicPostData", e);

        }
        return buildSignedRequest(postData, request);
    }

    /**
     * pageNo is filled from getCollectedCount and pageSize from getTotalCount, so callers put the
     * page index and page size into those two getters.
     */
    static String getCollectedFiveOneVoiceMusicUrl(CollectedRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.musicLikeListUrl());
        JSONObject postData = buildCommonJson();
        try {
            postData.put("pageNo", request.getCollectedCount());
            postData.put("pageSize", request.getTotalCount());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getCollectedFiveOneVoiceMusicUrl", e);
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getCollectedFiveOneVoiceMusicUrl:" + url);
        return url;
    }

    /**
     * Fixed lite keyword-association endpoint; buildRequestJson builds the SearchQuery body
     * through buildHotKeyAssociationPostData.
     */
    private static String getHotKeyAssociationUrlForSimple(SearchQuery request) {
        String HOT_KEY_ASSOCIATE_URL = KuwoApiUrls.SimpleApiUrls.searchByKeywordUrl();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyAssociationUrlForSimple:" + HOT_KEY_ASSOCIATE_URL);
        return HOT_KEY_ASSOCIATE_URL;
    }

    /**
     * The search keyword is sent under the key id. The body is signed together with the request,
     * which buildSignedRequest passes on to the signing callback.
     */
    private static JSONObject getMoreArtistPostData(KeywordQuery request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("id", request.getSearchKeyword());

        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getMoreArtistPostData", e);
        }
        return buildSignedRequest(postData, request);
    }

    /**
     * Fixed lite music-refresh endpoint; the request is not read.
     */
    private static String getUpdateListUrlForSimple(PlaylistRefreshRequest request) {


        String mUpdateListUrl = KuwoApiUrls.SimpleApiUrls.musicRefreshUrl();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrlForSimple:" + mUpdateListUrl);
        return mUpdateListUrl;
    }

    /**
     * Builds the zone query from a literal from/q prefix followed by an encrypted JSON of paging,
     * version, source, login and device fields. Only the part after q= is encrypted. Returns null
     * if serializing or encrypting fails.
     */
    private static String buildZoneParams(int category, int start, int count, @Nullable BaseRequest request) {
        String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");
        StringBuilder sb = new StringBuilder();
        sb.append("from=" + "kwCar" + "&q=");
        Map<String, Object> infoMap = new HashMap<String, Object>(8);
        infoMap.put("id", category);
        infoMap.put("start", start);
        infoMap.put("count", count);
        // String values are wrapped in literal double quotes here and numbers are left bare; the
        // quoting is done by hand before StringUtils.mapToJson sees the map.
        infoMap.put("channel", "\"" + BuildConfig.getChannelTag() + "\"");
        infoMap.put("ver", "\"" + BuildConfig.getSourceName() + "\"");
        infoMap.put("timestamp", System.currentTimeMillis());
        infoMap.put("carSource", "\"" + DeviceUtils.source + "\"");
        infoMap.put("source", "\"" + DeviceUtils.source + "\"");
        infoMap.put("loginUid", "\"" + userId + "\"");
        infoMap.put("loginSid", "\"" + sid + "\"");
        infoMap.put("devId", "\"" + DeviceUtils.getDeviceId() + "\"");
        try {
            // Map processors run after the fixed keys, so they can add or replace entries.
            // buildZoneUrl passes a null request, so processors must accept null.
            for (CommonParamProcessor l : listeners) {
                l.addMapParams(request, infoMap);
            }
        } catch (Exception e) {
            logging.Logger2.warn("UrlManagerUtils", "http -> getZoneParams-" + "CommonParamProcessor-" + "error:" + e.getLocalizedMessage());
        }
        String result = null;
        try {
            String json = StringUtils.mapToJson(infoMap);
            logging.Logger2.debug("UrlManagerUtils", "buildZoneParams: 专区请求加密前的参数:" + json);
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            byte[] plainArrays = json.getBytes();
            // AES with the class-wide AesCipher key and IV, then Base64 text.
            // getUpdateServerConfigRequest uses the same key and IV pair.
            byte[] encrypted = AesCipher.encrypt(plainArrays, plainArrays.length, AesCipher.key, AesCipher.iv);
            String encodedParams = new String(Base64Coder.encodeChars(encrypted, encrypted.length));
            result = sb.append(encodedParams).toString();
            logging.Logger2.debug("UrlManagerUtils", "buildZoneParams: 专区请求的参数:" + result);
        } catch (Exception e) {
            // On any failure the stack trace is printed and result stays null, which is what the
            // method returns.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Query-string form of the artist-songs request: the same pn, rn, id, artist and sort keys as
     * getArtistMusicPostData, but built on buildCommonJson and encoded onto the main artist-music
     * endpoint.
     */
    static String getArtistMusicUrl(ArtistSongQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.artistMusicUrl());
        JSONObject postData = buildCommonJson();
        try {

            postData.put("pn", request.getPageNo());
            postData.put("rn", request.getPageSize());
            postData.put("id", request.getId());
            postData.put("artist", request.getName());
            postData.put("sort", request.getCount());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getArtistMusicUrl", e);
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getArtistMusicUrl:" + url);
        return url;
    }

    /**
     * Signed body for the hot-keyword list. Only rn, the page size, is added to the common fields.
     */
    private static JSONObject getHotKeyPostData(EmptyListQuery request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("rn", request.getPageSize());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getHotKeyPostData", e);
        }
        return buildSignedRequest(postData, request);
    }

    /**
     * pid is filled from getSongId. A failed put is logged at info level with only the message,
     * then the partial JSON is signed.
     */
    private static JSONObject getMoreSongListInfoPostData(SongIdBuilder request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("pid", request.getSongId());
        } catch (Exception e) {
            logging.Logger2.info("UrlManagerUtils", " m:getMoreSongListInfoPostData" + e.getMessage());
        }
        return buildSignedRequest(postData, request);
    }


    /**
     * Signed body keyed only by a numeric id, for callers that have no request object. It is
     * signed with ApiUrls.signRequest instead of buildSignedRequest. channel, devId and appUid
     * replace any keys of the same name from buildCommonJson. useHttps is the number 1 here, while
     * getCommonJson uses the string "1".
     */
    public static JSONObject getIdPostData(long id) {
        JSONObject postData = buildCommonJson();
        try {
            postData.put("channel", BuildConfig.getChannelTag());
            postData.put("devId", DeviceUtils.getDeviceId());
            postData.put("appUid", DeviceUtils.getAppUid());
            postData.put("id", id);
            if (BuildConfig.isHttpsEnabled()) {
                postData.put("useHttps", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signRequest(postData);
    }

    /**
     * Fixed lite music-sync endpoint; buildRequestJson sends UpdateListV2Request bodies through
     * getUpdateListV2PostData.
     */
    private static String getUpdateListV2UrlForSimple(PlaylistUpdateRequest request) {
        String UPDATE_LIST_V2_URL = KuwoApiUrls.SimpleApiUrls.musicSyncUrl();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrlForSimple:" + UPDATE_LIST_V2_URL);
        return UPDATE_LIST_V2_URL;
    }

    /**
     * Fixed lite artist-music endpoint, paired with getArtistMusicPostData for the body.
     */
    private static String getArtistMusicUrlForSimple(ArtistSongListQuery request) {
        String ARTIST_MUSIC_URL_SIMPLE = KuwoApiUrls.SimpleApiUrls.artistMusicUrl();
        logging.Logger2.debug("UrlManagerUtils", "getArtistMusicUrlForSimple:" + ARTIST_MUSIC_URL_SIMPLE);
        return ARTIST_MUSIC_URL_SIMPLE;
    }

    /**
     * 各个项目接口中共用的参数
     */
    public static JSONObject getCommonJson(@Nullable BaseRequest request) {
        // Every call rereads the session from multi-process preferences, so a login made in
        // another process is picked up on the next request.
        JSONObject json = new JSONObject();
        String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");

        // temporary_pay_uid defaults to -1 and temporary_pay_sid to an empty string. Both are
        // always sent, as virtualUid and virtualSid, even when a user is logged in.
        int temporaryPayUid = app.prefs.multiprocess.MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        String temporaryPaySid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "temporary_pay_sid", "");

        try {
            // A stored "0" means no login and is sent as an empty string. uid and loginUid carry
            // the same value, as do sid and loginSid. Example: login_uid "0" with login_sid "abc"
            // gives uid "" and sid "abc".
            json.put("uid", "0".equals(userId) ? "" : userId);
            json.put("sid", "0".equals(sid) ? "" : sid);
            json.put("loginUid", "0".equals(userId) ? "" : userId);
            json.put("loginSid", "0".equals(sid) ? "" : sid);
            json.put("devId", DeviceUtils.getDeviceId());
            json.put("appUid", DeviceUtils.getAppUid());
            json.put("sFrom", "kuwo_sdk");
            json.put("platform", "car");
            json.put("q36", device.DeviceIds.getQ36());
            json.put("channel", BuildConfig.getChannelTag());
            json.put("version", DeviceUtils.versionName);
            json.put("user_type", "AP");
            json.put("carSource", DeviceUtils.source);
            json.put("carModel", App.getInstance().getCarModel());

            json.put("virtualUid", temporaryPayUid);
            json.put("virtualSid", temporaryPaySid);

            // useHttps is put as the string "1" and autiolite as the number 1. Both flags are read
            // from BuildConfig on each call rather than from the enc field.
            if (BuildConfig.isHttpsEnabled()) {
                json.put("useHttps", "1");
            }
            if (BuildConfig.isOfflineSupported()) {
                json.put("autiolite", 1);
            }
            // Processors run after every fixed key is set, so they can add keys or overwrite any
            // of them. If one throws, the rest are skipped and the JSON built so far is kept.
            try {
                for (CommonParamProcessor l : listeners) {
                    l.addJsonParams(request, json);
                }
            } catch (Exception e) {
                logging.Logger2.warn("UrlManagerUtils", "http -> getCommonJson-" + "CommonParamProcessor-" + "params:" + request + " e:" + e.getLocalizedMessage());
            }

        } catch (Exception e) {
            // A failure in the fixed puts is logged and the partly filled JSON is returned, so
            // callers always get an object, never null.
            logging.Logger2.error("UrlManagerUtils", "http -> m:getCommonJson ", e);
        }
        return json;
    }

    /**
     * Query-string variant of the hot-keyword list, with only rn added, encoded onto the main
     * hot-keyword endpoint.
     */
    static String getHotKeyUrl(PlainQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.hotKeywordUrl());
        JSONObject postData = buildCommonJson();
        try {
            postData.put("rn", request.getPageSize());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getHotKeyUrl", e);
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyUrl:" + url);
        return url;
    }

    /**
     * Query-string variant of the playlist-info lookup: pid from getSongId, encoded onto the
     * playlist-by-pid endpoint. A failed put is logged at info level.
     */
    static String getMoreSongListInfoUrl(SongIdRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.playlistByPidUrl());
        JSONObject postData = buildCommonJson();
        try {
            postData.put("pid", request.getSongId());
        } catch (Exception e) {
            logging.Logger2.info("UrlManagerUtils", " m:getMoreSongListInfoUrl" + e.getMessage());
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getMoreSongListInfoUrl:" + url);
        return url;
    }

    /**
     * Scene list URL carrying only the common fields. The marker request is not read.
     */
    static String getSceneUrl(MarkerRequest request) {
        String sceneUrl = new StringBuilder(KuwoApiUrls.MainApiUrls.sceneUrl())
                .append(createWdbParam(buildCommonJson().toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getSceneUrl:" + sceneUrl);
        return sceneUrl;
    }

    /**
     * Signed body for a playlist change: the music ids go into a JSON array, together with pid,
     * the operation code op and the source name as ver.
     */
    private static JSONObject getUpdateListV2PostData(PlaylistUpdateRequest request) {
        JSONObject postData = getCommonJson(request);
        try {
            String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
            String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");
            JSONArray ids = new JSONArray();

            // Each id is added as a long in list order, so duplicates are kept. A null list throws
            // inside the try; the error is logged and pid, ids and op are left out.
            for (long id : request.getMusicIds()) {
                ids.put(id);
            }

            postData.put("pid", request.getPid());
            postData.put("ids", ids);
            // Unlike getCommonJson, uid and sid here are the raw stored values, so a stored "0"
            // goes out as "0", not as an empty string.
            postData.put("uid", userId);
            postData.put("sid", sid);
            postData.put("op", request.getOperation());
            postData.put("ver", BuildConfig.getSourceName());

            logging.Logger2.debug("UrlManagerUtils", " m:getUpdateListV2PostData postData:" + postData);
        } catch (Exception e) {
            logging.Logger2.debug("UrlManagerUtils", " m:getUpdateListV2PostData e:" + e);
        }
        return buildSignedRequest(postData, request);
    }

    /**
     * The zone parameters are built with a null request. q36 and the optional useHttps=1 are
     * appended after the encrypted q value as plain query parameters.
     */
    static String buildZoneUrl(int category, int start, int count) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.internalZoneUrl());
        sb.append(buildZoneParams(category, start, count, null));
        sb.append("&q36=");
        sb.append(device.DeviceIds.getQ36());

        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&useHttps=1");
        }
        return sb.toString();
    }

    /**
     * Signed body for an artist picture lookup. The fixed type, pictype and content values select
     * the picture list. size is filled from getSourceType, and the song, artist and album names go
     * in URL-encoded.
     */
    public static JSONObject getArtistPicPostData(SongDetailRequest request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("type", "rid_pic");
            postData.put("pictype", "url");
            postData.put("content", "list");
            postData.put("size", request.getSourceType());
            // rid falls back to 0 when the timestamp getter returns null or a value of 0 or less,
            // so that getter's boxed value is checked for null first.
            postData.put("rid", request.getTimestamp() != null && request.getTimestamp() > 0 ? request.getTimestamp() : 0);
            String songName = request.getTitle();
            if (!TextUtils.isEmpty(songName)) {
                // The names are URL-encoded as UTF-8 before they go into the JSON, so the body
                // holds percent-encoded text. Example: "A B" becomes "A+B". Null or empty names
                // are sent as an empty string.
                postData.put("songname", URLEncoder.encode(songName, "utf-8"));
            } else {
                postData.put("songname", "");
            }
            String artistName = request.getArtist();
            if (!TextUtils.isEmpty(artistName)) {
                postData.put("artist", URLEncoder.encode(artistName, "utf-8"));
            } else {
                postData.put("artist", "");
            }
            String albumName = request.getAlbum();
            if (!TextUtils.isEmpty(albumName)) {
                postData.put("album", URLEncoder.encode(albumName, "utf-8"));
            } else {
                postData.put("album", "");
            }

        } catch (Exception e) {
            logging.Logger2.debug("UrlManagerUtils", " m:getArtistPicPostData e:" + e);
        }
        return buildSignedRequest(postData, request);
    }

    /**
     * Fixed lite hot-keyword endpoint, paired with getHotKeyPostData.
     */
    private static String getHotKeyUrlForSimple(EmptyListQuery request) {
        String mGetHotKeyUrl = KuwoApiUrls.SimpleApiUrls.hotKeywordUrl();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyUrlForSimple:" + mGetHotKeyUrl);
        return mGetHotKeyUrl;
    }

    /**
     * Fixed lite playlist-by-pid endpoint, paired with getMoreSongListInfoPostData.
     */
    private static String getMoreSongListInfoUrlForSimple(SongIdBuilder request) {
        String MORE_SONG_LIST_INFO_URL = KuwoApiUrls.SimpleApiUrls.playlistByPidUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMoreSongListInfoUrlForSimple:" + MORE_SONG_LIST_INFO_URL);
        return MORE_SONG_LIST_INFO_URL;
    }

    /**
     * Album search by keyword: pn, rn and key on top of getCommonJson, so processors can see the
     * request. It is encoded onto the album-search endpoint as a query string.
     */
    static String getSearchAlbumByKeyUrl(AlbumSearchRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.albumSearchUrl());
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("pn", request.getPageNo());
            postData.put("rn", request.getPageSize());
            postData.put("key", request.getKeyword());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getSearchAlbumByKeyUrl", e);
        }
        String url = sb.append(createWdbParam(postData.toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getSearchAlbumByKeyUrl:" + url);
        return url;
    }

    /**
     * Server config URL. The random-code parameter followed by type=getconfig is AES-encrypted
     * with the shared key and IV, Base64-encoded, and sent as the q value after the fixed f
     * parameter on the HTTPS mobile base.
     */
    public static String getUpdateServerConfigRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRandomCodeParam()).append("type=getconfig");
        String url = sb.toString();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateServerConfigRequest:" + url);
        byte[] plainArrays = url.getBytes();
        byte[] cipherDatas = AesCipher.encrypt(plainArrays, plainArrays.length, AesCipher.key, AesCipher.iv);
        String base64Str = new String(Base64Coder.encodeChars(cipherDatas, cipherDatas.length));

        String urlConfig = KuwoApiUrls.httpsMobiUrl() + "f=kuwo&q=" + base64Str;
        logging.Logger2.debug("UrlManagerUtils", "getUpdateServerConfigRequest:" + urlConfig);
        return urlConfig;
    }

    /**
     * Fixed lite artist-picture endpoint; the picture fields travel in the body from
     * getArtistPicPostData.
     */
    public static String getArtistPicUrlForLite(SongDetailRequest request) {
        String ARTIST_PIC_URL_LITE = KuwoApiUrls.SimpleApiUrls.artistPicUrl();
        logging.Logger2.debug("UrlManagerUtils", "getArtistPicUrlForLite:" + ARTIST_PIC_URL_LITE);
        return ARTIST_PIC_URL_LITE;
    }

    /**
     * Builds the plain query fragment of device, package, version and login fields. The result
     * always ends with "&", so callers can append further key=value pairs directly.
     */
    static String buildCommonQuery(String postfix) {
        String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");
        StringBuilder sb = new StringBuilder();
        sb.append("user=");
        sb.append(DeviceUtils.getDeviceId());
        sb.append("&prod=");
        sb.append(DeviceUtils.productName);
        sb.append("&corp=kuwo");
        sb.append("&vipver=");
        sb.append(DeviceUtils.versionName);
        sb.append("&source=");
        sb.append(DeviceUtils.source);
        sb.append("&packageName=");
        sb.append(DeviceUtils.getPackageName());
        sb.append("&packageSign=");
        sb.append(DeviceUtils.getPackageSign());

        sb.append("&q36=");
        sb.append(device.DeviceIds.getQ36());

        // appuid and appUid both carry the app uid, under the two spellings.
        sb.append("&appuid=");
        sb.append(DeviceUtils.getAppUid());
        sb.append("&appUid=");
        sb.append(DeviceUtils.getAppUid());

        // Login uid and sid are sent as stored, so a stored "0" stays "0". getCommonJson blanks
        // that value instead.
        if (BuildConfig.isOfflineSupported()) {
            sb.append("&autiolite=1");
        }
        sb.append("&loginUid=");
        sb.append(userId);
        sb.append("&loginSid=");
        sb.append(sid);

        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&use_https_img=1");
            sb.append("&useHttps=1");
        }
        sb.append("&carModel=");
        sb.append(App.getInstance().getCarModel());

        // The postfix is appended as given with no separator, so it must start with "&" to form
        // separate parameters. getCommonParams builds it that way.
        if (!TextUtils.isEmpty(postfix)) {
            sb.append(postfix);
        }
        sb.append("&");
        return sb.toString();
    }

    /**
     * Fixed lite music-by-pid endpoint, paired with buildFetchMusicBySongListPostData.
     */
    private static String getMusicBySongListIdUrlForSimple(SongListSyncQuery request) {
        String MUSIC_BY_PID_URL_SIMPLE = KuwoApiUrls.SimpleApiUrls.musicByPidUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMusicBySongListIdUrlForSimple:" + MUSIC_BY_PID_URL_SIMPLE);
        return MUSIC_BY_PID_URL_SIMPLE;
    }

    /**
     * Signed artist-search body with pn, rn and key, paired with the lite URL from
     * getSearchArtistUrlForSimple.
     */
    private static JSONObject getSearchArtistByKeyPostData(ArtistSearchBuilder request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("pn", request.getPageNo());
            postData.put("rn", request.getPageSize());
            postData.put("key", request.getKeyword());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getSearchArtistByKeyPostData", e);
        }
        return buildSignedRequest(postData, request);
    }

    public static String buildRequestUrl(DataRequest dataRequest) {
        // BaseRequest is checked first, so any DataRequest that is also a BaseRequest goes to
        // ApiUrls.buildUrl and never reaches the media branches below. A type matching none of the
        // branches yields null.
        if (dataRequest instanceof BaseRequest) {
            return ApiUrls.buildUrl((BaseRequest) dataRequest);
        } else if (dataRequest instanceof VideoCategoryDetailRequest) {
            return buildVideoCategoryDetailUrl((VideoCategoryDetailRequest) dataRequest);
        } else if (dataRequest instanceof VideoSearchRequest) {
            return buildSearchVideoUrl((VideoSearchRequest) dataRequest);
        } else if (dataRequest instanceof VideoOperationRequest) {
            return buildVideoOperationUrl((VideoOperationRequest) dataRequest);
        } else if (dataRequest instanceof VideoDetailRequest) {
            VideoDetailRequest videoDetailRequest = (VideoDetailRequest) dataRequest;
            // A request of the vid type uses the two-argument getVideoUrl with screen capture
            // disallowed, which adds secureScreen=1. Any other type uses the one-argument form,
            // which encodes mvId and rate.
            if (VideoDetailRequest.TYPE_VID.equals(videoDetailRequest.getType())) {
                return getVideoUrl(videoDetailRequest, false);
            } else {
                return getVideoUrl(videoDetailRequest);
            }
        } else if (dataRequest instanceof VideoByMusicIdRequest) {
            return buildVideoByMusicIdUrl((VideoByMusicIdRequest) dataRequest);
        } else if (dataRequest instanceof VideoRateInfoRequest) {
            return getVideoRateInfoUrl((VideoRateInfoRequest) dataRequest);
        } else if (dataRequest instanceof FmCategoryRequest) {
            return getFmByCategoryUrl((FmCategoryRequest) dataRequest);
        } else if (dataRequest instanceof FmLocationRequest) {
            return getFetchFmByLocationUrl((FmLocationRequest) dataRequest);
        } else if (dataRequest instanceof FmSearchRequest) {
            return getSearchFmUrl((FmSearchRequest) dataRequest);
        } else if (dataRequest instanceof ChannelDetailRequest) {
            return getChannelDetailUrl((ChannelDetailRequest) dataRequest);
        } else if (dataRequest instanceof ChannelIdsRequest) {
            return getChannelIdsUrl((ChannelIdsRequest) dataRequest);
        } else if (dataRequest instanceof ChannelPageRequest) {
            return getChannelPageUrl((ChannelPageRequest) dataRequest);
        } else if (dataRequest instanceof DetailPathRequest) {
            return getDetailPathUrl((DetailPathRequest) dataRequest);
        } else if (dataRequest instanceof PageRequest) {
            return getPageUrl((PageRequest) dataRequest);
        }
        return null;
    }

    /**
     * Builds the auto-login query from the given credentials and device details, then buildHostUrl
     * AES-encrypts it and appends the Base64 result to the auto-login endpoint. The fields are
     * joined without URL-encoding. devResolution is written as width*height, for example 1920*720.
     */
    public static String buildLoginAutoUrl(int uid, String sid, String vid, String pwd, String devId, String devType) {
        StringBuilder sb = new StringBuilder();
        sb.append("uid=" + uid);
        sb.append("&sid=" + sid);
        sb.append("&username=" + vid);
        sb.append("&password=" + pwd);
        sb.append("&dev_id=" + devId);
        sb.append("&dev_name=" + DeviceUtils.productName);
        sb.append("&urlencode=1");
        sb.append("&src=" + DeviceUtils.source);
        sb.append("&devResolution=" + DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight);
        sb.append("&from=android");
        sb.append("&devType=" + devType);
        sb.append("&sx=" + DeviceUtils.getScreenSize());
        sb.append("&version=" + DeviceUtils.versionName);
        sb.append("&q36=" + device.DeviceIds.getQ36());
        sb.append("&carSource=" + DeviceUtils.source);
        sb.append("&user=" + DeviceUtils.getDeviceId());

        // the password is masked in the log
        logging.Logger2.debug("UrlManagerUtils", "LOGIN_AUTO_URL:" + sb.toString().replace("&password=" + pwd, "&password=***"));

        return buildHostUrl(KuwoApiUrls.LoginUrls.autoLoginUrl(), sb.toString().getBytes());
    }

    /**
     * 获取公共参数的方法，Url使用：
     *
     * @see #buildCommonQuery(String)
     */
    private static String getCommonParams(@Nullable BaseRequest request) {
        // Collects each processor's query fragment, then passes the whole string to
        // buildCommonQuery as its postfix.
        StringBuilder sb = new StringBuilder();
        try {
            for (CommonParamProcessor l : listeners) {
                String params = l.getParamString(request);
                if (!TextUtils.isEmpty(params)) {
                    // Fragments are appended with no separator added, so each one needs its own
                    // leading "&" to stay a separate parameter.
                    sb.append(params);
                }
            }
        } catch (Exception e) {
            logging.Logger2.warn("UrlManagerUtils", "http -> getCommonParams-" + "CommonParamProcessor-" + "params:" + request + " e:" + e.getLocalizedMessage());
        }
        // randomcode goes after the processor fragments, so the final string ends
        // "...&carModel=M<fragments>&randomcode=R&". The trailing "&" is what lets
        // getAlbumPayInfoUrl append "op=policy" directly.
        sb.append("&randomcode=");
        sb.append(DeviceUtils.getRandomCode());
        return buildCommonQuery(sb.toString());
    }

    /**
     * Hook for extra common parameters, in three shapes that match the builders that call it.
     * getParamString returns a query fragment for getCommonParams. addMapParams fills the map in
     * buildZoneParams. addJsonParams fills the JSON in getCommonJson and getWapiCommonJson. The
     * request can be null, because buildZoneUrl passes null.
     */
    public interface CommonParamProcessor {
        @Nullable
        String getParamString(@Nullable BaseRequest request);

        void addMapParams(@Nullable BaseRequest request, @Nullable Map<String, Object> params);

        void addJsonParams(@Nullable BaseRequest request, @Nullable JSONObject params);
    }

    /**
     * Signed body for a car-app lookup by id and version, signed with ApiUrls.signRequest.
     * carSource is URL-encoded as UTF-8 before it goes into the JSON, so the body holds the
     * encoded form.
     */
    public static JSONObject getCarAppPostData(long id, String version) {
        JSONObject postData = buildCommonJson();

        try {
            postData.put("appId", AppCredentials.getAppId());
            postData.put("devId", DeviceUtils.getDeviceId());
            postData.put("appUid", DeviceUtils.getAppUid());
            postData.put("id", id);
            postData.put("version", version);
            postData.put("carSource", StringUtils.urlEncode(DeviceUtils.source, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signRequest(postData);
    }
/**
 * 服务器API地址工具类
 * 提供各种API接口地址的生成、签名和加密处理
 */

    /**
     * URL构建提供者接口
     */
    public interface UrlProvider {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    /**
     * 根据歌曲RID获取歌曲信息的URL
     *
     * @param rid 歌曲RID
     * @return 完整的API URL
     */
    public static String getMusicRidUrl(long rid) {
        // The song is addressed as "MUSIC_" plus the rid, for example rid 42 gives RID=MUSIC_42.
        // The random-code parameter comes right after the search base, then the JSON format and
        // UTF-8 flags.
        return KuwoApiUrls.searchUrl() + getRandomCodeParam() + "RID=MUSIC_" + rid + "&rformat=json&encoding=utf8";
    }

    /**
     * 按关键字搜索歌手的URL（省流模式版本）
     */
    private static String getSearchArtistUrlForSimple(ArtistSearchBuilder request) {
        // Fixed lite artist-search endpoint, paired with getSearchArtistByKeyPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.searchArtistUrl());

        Logger2.debug("UrlManagerUtils", "getSearchArtistByKeyUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 根据请求类型获取对应的URL
     *
     * @param baseRequest 请求对象
     * @return 对应的API URL，如果没有找到匹配的URL，则返回null
     */
    public static String getRequestUrl(BaseRequest baseRequest) {
        // 皮肤相关接口
        if (baseRequest instanceof SkinListRequest) {
            // Lite-mode URL dispatcher. The builders shown here mostly return a fixed endpoint,
            // and the request's fields travel in the body that buildRequestJson builds for the
            // same type. The first matching instanceof wins, so a request that matches several
            // checks gets the earliest branch, and the skin types are tested first. Returns null
            // when nothing matches.
            SkinListRequest request = (SkinListRequest) baseRequest;
            return getSkinListUrlForLite(request);
        }
        if (baseRequest instanceof SkinInfoRequest) {
            SkinInfoRequest request = (SkinInfoRequest) baseRequest;
            return getSkinInfoUrlForLite(request);
        }
        if (baseRequest instanceof UseSkinRequest) {
            UseSkinRequest request = (UseSkinRequest) baseRequest;
            return getUseSkinUrlForLite(request);
        }
        if (baseRequest instanceof UseSkinReportRequest) {
            UseSkinReportRequest request = (UseSkinReportRequest) baseRequest;
            return getUseSkinReportUrlForLite(request);
        }

        if (baseRequest instanceof EmptyListQuery) {
            EmptyListQuery alt = (EmptyListQuery) baseRequest;
            return getHotKeyUrlForSimple(alt);
        }
        if (baseRequest instanceof ArtistListRequest) {
            ArtistListRequest alt = (ArtistListRequest) baseRequest;
            return getArtistListSimpleUrl(alt);
        }
        if (baseRequest instanceof BillboardQuery) {
            BillboardQuery request = (BillboardQuery) baseRequest;
            return buildBillboardMusicUrlForSimple(request);
        }
        if (baseRequest instanceof BillboardListBuilder) {
            BillboardListBuilder alt = (BillboardListBuilder) baseRequest;
            return buildBillboardListUrlForSimple(alt);
        }
        if (baseRequest instanceof ArtistSongListQuery) {
            ArtistSongListQuery alt = (ArtistSongListQuery) baseRequest;
            return getArtistMusicUrlForSimple(alt);
        }
        if (baseRequest instanceof PlaylistQuery) {
            PlaylistQuery alt = (PlaylistQuery) baseRequest;
            return buildSearchSongListByKeyUrlForSimple(alt);
        }
        if (baseRequest instanceof SongListSyncQuery) {
            SongListSyncQuery alt = (SongListSyncQuery) baseRequest;
            return getMusicBySongListIdUrlForSimple(alt);
        }
        if (baseRequest instanceof AllSearchBuilder) {
            AllSearchBuilder alt = (AllSearchBuilder) baseRequest;
            return getSearchMusicUrlForSimple(alt);
        }
        if (baseRequest instanceof ArtistSearchBuilder) {
            ArtistSearchBuilder alt = (ArtistSearchBuilder) baseRequest;
            return getSearchArtistUrlForSimple(alt);
        }
        if (baseRequest instanceof LyricListQuery) {
            LyricListQuery alt = (LyricListQuery) baseRequest;
            return getMusicLyricUrlForSimple(alt);
        }
        if (baseRequest instanceof SongIdBuilder) {
            SongIdBuilder alt = (SongIdBuilder) baseRequest;
            return getMoreSongListInfoUrlForSimple(alt);
        }
        if (baseRequest instanceof KeywordQuery) {
            KeywordQuery alt = (KeywordQuery) baseRequest;
            return getMoreArtistInfoUrlForSimple(alt);
        }
        if (baseRequest instanceof TimedRequest) {
            TimedRequest alt = (TimedRequest) baseRequest;
            return getCollectStatusUrlForSimple(alt);
        }
        if (baseRequest instanceof ChartListQuery) {
            ChartListQuery alt = (ChartListQuery) baseRequest;
            return getAllBandListUrlForSimple(alt);
        }
        if (baseRequest instanceof BillboardBuilder) {
            BillboardBuilder alt = (BillboardBuilder) baseRequest;
            return getBandListInfoUrlForSimple(alt);
        }

        if (baseRequest instanceof BillboardFlagRequest) {
            BillboardFlagRequest alt = (BillboardFlagRequest) baseRequest;
            return buildVariableMusicListForLiteUrl(alt);
        }

        if (baseRequest instanceof SearchQuery) {
            SearchQuery alt = (SearchQuery) baseRequest;
            return getHotKeyAssociationUrlForSimple(alt);
        }
        if (baseRequest instanceof ArtistPageQuery) {
            ArtistPageQuery alt = (ArtistPageQuery) baseRequest;
            return getClassifyArtistListUrlForSimple(alt);
        }
        if (baseRequest instanceof ActionQuery) {
            ActionQuery alt = (ActionQuery) baseRequest;
            return getCollectSongListSimpleUrl(alt);
        }
        if (baseRequest instanceof IdQuery) {
            IdQuery alt = (IdQuery) baseRequest;
            return getFetchArtistsByRidUrlForSimple(alt);
        }

        // 个性化内容接口
        if (baseRequest instanceof PersonalizedRequest) {
            PersonalizedRequest alt = (PersonalizedRequest) baseRequest;
            // A free personalized request goes to the free recommendation list endpoint; otherwise
            // the general recommendation endpoint is used.
            if (alt.isFree()) {
                return getPersonalizedMusicsFreeUrlForLite(alt);
            }
            return getPersonalizedMusicsUrl(alt);
        }

        if (baseRequest instanceof BatchDeleteBuilder) {
            BatchDeleteBuilder alt = (BatchDeleteBuilder) baseRequest;
            return getBatchDeleteSongListUrlForSimple(alt);
        }
        if (baseRequest instanceof SealedListInfo) {
            SealedListInfo alt = (SealedListInfo) baseRequest;
            return buildLiteCollectNumUrl(alt);
        }

        if (baseRequest instanceof SongDetailRequest) {
            SongDetailRequest alt = (SongDetailRequest) baseRequest;
            return getArtistPicUrlForLite(alt);
        }
        if (baseRequest instanceof SettingConfRequest) {
            SettingConfRequest alt = (SettingConfRequest) baseRequest;
            return getSettingConfUrlForLite(alt);
        }
        if (baseRequest instanceof EmptyQuery) {
            EmptyQuery alt = (EmptyQuery) baseRequest;
            return getClearConfUrl(alt);
        }
        if (baseRequest instanceof LiteConfigQuery) {
            LiteConfigQuery alt = (LiteConfigQuery) baseRequest;
            return getKaraokeConfigUrlForLite(alt);
        }
        return null;
    }

    /**
     * 获取排行榜信息URL
     *
     * @param request 排行榜请求对象
     * @return 排行榜信息API的完整URL
     */
    static String getBandListInfoUrl(BillboardRequest request) {
        // Billboard info as a query string: id from getBillboardId plus pn and rn, encoded onto
        // the main bang-info endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.bangInfoUrl());

        JSONObject json = buildCommonJson();
        try {
            json.put("id", request.getBillboardId());
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());

        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getBandListInfoUrl", e);
        }
        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getBandListInfoUrl:" + url.toString());
        return url.toString();
    }

    /**
     * 创建带签名的请求参数
     */
    public static JSONObject buildSignedRequest(JSONObject bodyJson, BaseRequest baseRequest) {
        // A null body is replaced by buildCommonJson, so the signer always gets an object.
        JSONObject data = bodyJson != null ? bodyJson : buildCommonJson();
        // 从AppInfoStore获取appId和appKey
        String appId = AppCredentials.getAppId();
        String appKey = AppCredentials.getAppKey();

        // If either AppCredentials value is empty, both are replaced by the values stored in
        // preferences, even when one of them was present. Empty stored values pass through as
        // empty strings.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            appId = MultiProcessPrefs.getStringValue("", "appId", "");
            appKey = MultiProcessPrefs.getStringValue("", "appKey", "");
        }

        // 创建已签名的post数据
        JSONObject params = null;
        // WdbCryptUtils produces the final signed object from the JSON text and the credentials,
        // and it also receives the request. Nothing here catches its exceptions.
        params = WdbCryptUtils.encodePostDataWithCallback(data.toString(), appId, appKey, baseRequest);

        return params;
    }

    /**
     * 获取KTV配置参数
     */
    static String getKaraokeConfigUrl(KaraokeConfigQuery request) {
        // Karaoke config as a query string carrying only nowVip from getFlag.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.accompanyConfigUrl());

        JSONObject json = buildCommonJson();

        try {
            json.put("nowVip", request.getFlag());
        } catch (JSONException e) {
            // Unlike most builders here, a JSONException is rethrown as a RuntimeException, so a
            // failed put stops URL building rather than sending partial data.
            throw new RuntimeException(e);
        }
        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getKaraokeConfig:" + url.toString());
        return url.toString();
    }

    /**
     * 获取指定ID的歌曲信息
     */
    public static String getSongsByIdsUrl(IdListInfo request) {
        // Song lookup by ids. The list is joined into one comma-separated string before encoding,
        // and no log line is written.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.queryMusicUrl());

        JSONObject json = buildCommonJson();

        StringBuilder idsStr = new StringBuilder("");
        List<Long> idList = request.getIds();
        try {
            if (idList != null && !idList.isEmpty()) {
                int size = idList.size();
                for (int i = 0; i < size; i++) {
                    idsStr.append(idList.get(i)).append(",");
                }
            }

            String s = idsStr.toString();
            // 去掉结尾的逗号
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            json.put("ids", s);
        } catch (Exception e) {
            // If anything in the join or the put fails, ids falls back to an empty string so that
            // the key is still present.
            try {
                json.put("ids", "");
            } catch (Exception ignored) {
            }
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        return url.toString();

    }

    /**
     * 获取搜索直达URL
     */
    static String getSearchDirectUrl(SearchDirectRequest request) {
        // Direct-search URL: key from getQuery on top of buildCommonJson, encoded onto the
        // search-direct endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchDirectUrl());

        JSONObject json = buildCommonJson();
        try {
            json.put("key", request.getQuery());

        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getSearchDirectUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", " SearchDirectParam getSearchDirectUrl:" + url.toString());
        return url.toString();
    }

    /**
     * Appends time, sign and appId to the lite URL from getRequestUrl. If that URL is null, the
     * result is an empty string, not null.
     */
    public static String buildSignedUrl(BaseRequest alt) {
        String url = getRequestUrl(alt);
        StringBuilder sb = new StringBuilder();
        if (url != null) {
            String flag = "";
            // A "?" is added only when the URL does not already end with one. Example: a base
            // ending in "list" becomes "list?time=...", and one ending in "list?" gets no second
            // "?".
            if (url.endsWith("?")) {
            } else {
                flag = "?";
            }
            // time, sign and appId are read from getKeyword, getSource and getToken, so the caller
            // must have filled those getters with the signing values first.
            String time = alt.getKeyword();
            String sign = alt.getSource();
            String appId = alt.getToken();
            sb.append(url);
            sb.append(flag);
            sb.append("time=");
            sb.append(time);
            sb.append("&");
            sb.append("sign=");
            sb.append(sign);
            sb.append("&");
            sb.append("appId=");
            sb.append(appId);
        }
        return sb.toString();
    }

    /**
     * 获取排行榜信息URL（省流模式版本）
     *
     * @param request 排行榜请求对象
     * @return API的完整URL
     */
    private static String getBandListInfoUrlForSimple(BillboardBuilder request) {
        // Returns the fixed lite artist-classify endpoint for a BillboardBuilder; the body comes
        // from buildBandListPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.artistClassifyUrl());

        Logger2.debug("UrlManagerUtils", "getBandListInfoUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 获取歌曲及专辑信息的请求参数
     *
     * @param rid 歌曲RID
     * @return
     */
    public static String buildSongAlbumQuery(long rid) {
        // The rid is passed as the timestamp argument, so it appears as &timestamp=<rid> after the
        // op and ptype pair. The vertical bar in ptype is not encoded.
        return buildTimestampedParams("&op=get&ptype=song|album", rid).toString();
    }

    /**
     * 获取KTV请求参数
     */
    private static JSONObject buildKaraokeConfigPostData(LiteConfigQuery request) {
        // 获取基础参数
        JSONObject json = getCommonJson(request);
        // A failure to put nowVip is swallowed without logging, and the common fields are still
        // signed.
        try {
            json.put("nowVip", request.getFlag());
        } catch (Exception e) {
        }
        return buildSignedRequest(json, request);
    }

    /**
     * 获取音乐列表详情
     */
    private static String getMusicListDetail(MusicListDetailRequest request) {
        // Playlist detail by pid with paging, encoded onto the alternate music-by-pid endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.musicByPidAltUrl());


        JSONObject json = getCommonJson(request);

        try {
            // sid is replaced with the value from UserInfoHelper, overriding the preference-based
            // sid from getCommonJson. Any exception here, including one from getUserInfo, is
            // swallowed and the URL is still built.
            json.put("sid", UserInfoHelper.getUserInfo().getSid());
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("pid", request.getPid());

        } catch (Exception e) {
        }
        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getMusicListDetail:" + url.toString());

        return url.toString();
    }

    /**
     * 获取FM电台搜索结果
     */
    private static String getSearchFmUrl(SearchFmRequest request) {
        // FM search: key, pn and rn on top of buildCommonJson, encoded onto the location-news
        // endpoint. buildRequestUrl routes FmSearchRequest here.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.RadioUrls.locationNewsAltUrl());

        JSONObject json = buildCommonJson();
        try {
            json.put("key", request.getKeyword());
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", "getSearchFmUrl exception " + e.getMessage());
        }
        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getSearchFmUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取使用皮肤请求参数
     */
    private static JSONObject getUseSkinPostData(UseSkinRequest request) {
        // 获取基础参数
        JSONObject json = getCommonJson(request);

        // Signed body for applying a skin, with skinId and dressUpVersion; it pairs with the lite
        // URL from getUseSkinUrlForLite.
        try {
            json.put("skinId", request.getSkinId());
            json.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUseSkinPostData e:" + e);

        }

        return buildSignedRequest(json, request);
    }

    /**
     * 以通用参数生成加密后的请求URL
     */
    public static String getEncodedParamsUrl(MusicJsonUtil request) {
        // URL carrying only the common fields, encoded onto the album batch-unlike endpoint; the
        // request itself is passed only to getCommonJson.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.albumBatchDelLikeUrl());

        JSONObject json = getCommonJson(request);

        String param = createWdbParam(json.toString());
        url.append(param);

        return url.toString();
    }

    /**
     * 获取当前登录用户的ID
     *
     * @return 用户ID，如果未登录则返回0
     */
    private static long getLoginUserId() {
        // Returns the stored uid only while UserInfoHelper.isLoginPending() is true, otherwise 0.
        // buildUrl uses this value to set login=1 or login=0.
        if (UserInfoHelper.isLoginPending()) {
            return UserInfoHelper.getUserInfo().getUid();
        }
        return 0;
    }

    /**
     * 构建KTV访问配置URL（省流模式版本）
     */
    private static String getKaraokeConfigUrlForLite(LiteConfigQuery request) {
        // Fixed lite karaoke-config endpoint, paired with buildKaraokeConfigPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.accompanyConfigUrl());

        Logger2.debug("UrlManagerUtils", "getKaraokeConfigUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 构建歌单操作请求参数
     */
    private static JSONObject getMusicListOperationPostData(MusicListOperationRequest request) {
        // Signed body for a playlist operation. sid comes from UserInfoHelper and overrides the
        // common sid.
        JSONObject json = getCommonJson(request);
        try {
            json.put("sid", UserInfoHelper.getUserInfo().getSid());
            json.put("op", request.getOp());
            // Types 1 and 4 identify the playlist by name, and every other type by pid, so exactly
            // one of the two keys is sent. getFavoriteStateUrl applies the same rule.
            if (request.getType() == 1 || request.getType() == 4) {
                json.put("name", request.getName());
            } else {
                json.put("pid", request.getPid());
            }
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getMusicListOperationPostData e:" + e);
        }
        return buildSignedRequest(json, request);
    }

    /**
     * 构建精确搜索歌曲信息的URL
     */
    static String getSearchMusicAccurateUrl(AccurateSearchRequest request) {
        // Exact song search: pn, rn, album, songName and artist on top of buildCommonJson, encoded
        // onto the exact-search endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchMusicAccurateUrl());

        JSONObject json = buildCommonJson();

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("album", request.getAlbum());
            json.put("songName", request.getSongName());
            json.put("artist", request.getArtist());
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getSearchMusicAccurateUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getSearchMusicAccurateUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取使用皮肤报告请求参数
     */
    private static JSONObject getUseSkinReportPostData(UseSkinReportRequest request) {
        // Signed body for reporting skin use, with skinId, usageType and dressUpVersion.
        JSONObject json = getCommonJson(request);

        try {
            json.put("skinId", request.getSkinId());
            json.put("usageType", request.getUsageType());
            json.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUseSkinReportPostData e:" + e);
        }

        return buildSignedRequest(json, request);
    }

    /**
     * 批量删除歌单歌曲的请求参数，类型或ID列表为空时返回null
     */
    private static JSONObject getBatchDeleteSongListPostData(BatchDeleteBuilder request) {
        // Signed body for deleting songs from a playlist in bulk. Returns null, not a body, when
        // the delete type is null or the id list is null or empty, and logs which check failed.
        JSONObject json = getCommonJson(request);
        if (request.getDeleteType() == null) {
            Logger2.error("UrlManagerUtils", "type 不能为空");
            return null;
        }
        // op is the enum constant's name. The ids go into a JSON array in list order. A failure
        // while filling is logged, and the body is signed anyway.
        if (request.getSongIds() != null && !request.getSongIds().isEmpty()) {
            try {
                json.put("op", request.getDeleteType().name());
                JSONArray array = new JSONArray();
                for (int i = 0; i < request.getSongIds().size(); i++) {
                    array.put(request.getSongIds().get(i));
                }
                json.put("ids", array);
            } catch (Throwable e) {
                Logger2.error("UrlManagerUtils", "getBatchDeleteSongListPostData error " + e.getMessage());
            }
            return buildSignedRequest(json, request);
        }
        Logger2.error("UrlManagerUtils", "ids 不能为空");
        return null;
    }

    /**
     * 获取每日发现歌曲URL
     */
    static String getDailyDiscoveryMusicUrl(DailyDiscoveryRequest request) {
        // Daily discovery list: pn plus the device channel, encoded onto the
        // personalized-discovery endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.gxhMcUrl());

        JSONObject json = buildCommonJson();

        // The channel comes from DeviceUtils.channel. The limited-free config URLs take it from
        // BuildConfig instead, so the two values can differ.
        try {
            json.put("pn", request.getPageNo());
            json.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getDailyDiscoveryMusicUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getDailyDiscoveryMusicUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取KTV令牌URL
     */
    static String getKaraokeTokenUrl(AlbumDetailQuery request) {
        // Karaoke token request. sourceid comes from getAlbumId, musicToken from getName and
        // timestamp from getTimestamp, and scene is always 2.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.accompanyInfoUrl());

        JSONObject json = buildCommonJson();

        try {
            json.put("sourceid", request.getAlbumId());
            json.put("scene", 2);
            json.put("musicToken", request.getName());
            json.put("timestamp", request.getTimestamp());
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getMoreArtistInfoUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getKaraokeToken:" + url.toString());

        return url.toString();
    }

    /**
     * 获取歌单收藏状态URL
     */
    private static String getFavoriteStateUrl(FavoriteStateRequest request) {
        // Favorite-state URL. sid is taken from UserInfoHelper and overrides the common sid, and
        // the common JSON, so processors see the request.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.RadioUrls.radioCollectStatusUrl());

        JSONObject json = getCommonJson(request);

        try {
            json.put("sid", UserInfoHelper.getUserInfo().getSid());
            json.put("op", request.getOp());
            // Types other than 1 and 4 send pid; 1 and 4 send name. This is the same rule as
            // getMusicListOperationPostData. Failures are swallowed silently.
            if (request.getType() != 1 && request.getType() != 4) {
                json.put("pid", request.getPid());
            } else {
                json.put("name", request.getName());
            }
        } catch (Exception e) {
        }
        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getFavoriteStateUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取搜索歌曲的POST请求数据
     */
    private static JSONObject getSearchMusicPostData(AllSearchBuilder request) {
        // Signed song-search body. songName is filled from getCategory and artist from getScope,
        // next to key, pn and rn.
        JSONObject json = getCommonJson(request);

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("key", request.getKeyword());
            json.put("songName", request.getCategory());
            json.put("artist", request.getScope());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getSearchMusicPostData e:" + e);
        }

        return buildSignedRequest(json, request);
    }

    /**
     * 获取使用皮肤报告URL（省流模式版本）
     */
    public static String getUseSkinReportUrlForLite(UseSkinReportRequest request) {
        // Fixed lite skin-report endpoint, paired with getUseSkinReportPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.dressUpReportUrl());

        Logger2.debug("UrlManagerUtils", "getUseSkinReportUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 以通用参数生成加密后的请求URL
     */
    public static String encodedParamsUrlAlt(BaseRequest request) {
        // Common-fields-only URL on the playlist batch-delete endpoint. The request is passed only
        // to getCommonJson.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.playListBatchDelUrl());

        JSONObject json = getCommonJson(request);

        String param = createWdbParam(json.toString());
        url.append(param);
        return url.toString();
    }

    /**
     * 获取日热门歌曲
     */
    static String getDailyHotMusicUrl(DailyHotRequest request) {
        // Daily hot list: pn and the device channel, encoded onto the personalized-hot endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.gxhHotUrl());

        JSONObject json = buildCommonJson();

        try {
            json.put("pn", request.getPageNo());
            json.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getDailyHotMusicUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getDailyHotMusicUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取猜你喜欢电台的音乐列表
     */
    static String getLikeRadioMusicListUrl(RadioMusicQuery request) {
        // Guess-you-like radio list. pn and rn are always sent.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.guessLikeRadioUrl());

        JSONObject json = buildCommonJson();

        try {
            // coverRid is added only for a non-zero id, so an id of 0 means no cover song.
            if (request.getId() != 0) {
                json.put("coverRid", request.getId());
            }
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getLikeRadioMusicListUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getLikeRadioMusicListUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取歌单操作URL（省流模式版本）
     */
    private static String getMusicListOperationUrlForSimple(MusicListOperationRequest request) {
        // Fixed lite playlist-update endpoint; the body comes from getMusicListOperationPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.playlistUpdateUrl());

        Logger2.debug("UrlManagerUtils", "getMusicListOperationUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 构建搜索歌曲信息的URL
     */
    static String getSearchMusicUrl(FullSearchRequest request) {
        // Query-string song search with the same key mapping as getSearchMusicPostData: songName
        // from getCategory and artist from getScope.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchMusicUrl());

        JSONObject json = getCommonJson(request);

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("key", request.getKeyword());
            json.put("songName", request.getCategory());
            json.put("artist", request.getScope());
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getSearchMusicUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getSearchMusicUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 构建使用皮肤URL（省流模式版本）
     */
    public static String getUseSkinUrlForLite(UseSkinRequest request) {
        // Fixed lite skin-use endpoint, paired with getUseSkinPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.dressUpUseUrl());

        Logger2.debug("UrlManagerUtils", "getUseSkinUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 批量删除歌单歌曲URL
     */
    public static String getBatchDeleteSongListUrlForSimple(BatchDeleteBuilder request) {
        // Fixed lite batch-delete endpoint, paired with getBatchDeleteSongListPostData, which can
        // return null.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.playListBatchDelUrl());

        Logger2.debug("UrlManagerUtils", "getBatchDeleteSongListUrlForSimple:" + url.toString());

        return url.toString();
    }

    /**
     * 获取每日推荐音乐URL
     */
    static String getDailyMusicUrl(DailyRecommendRequest request) {
        // Daily recommendation URL carrying only the common fields; the request is not read.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.dailyMusicUrl());

        JSONObject json = buildCommonJson();

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getDailyMusicUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取限免播放配置URL
     *
     * @return API接口URL字符串
     */
    public static String getZenraTroPlayConfigUrl() {
        // The empty object is replaced by buildCommonJson inside the try. If that call throws, the
        // empty object is still encoded, so a URL is always returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildCommonJson();
            jsonObject.put("channel", BuildConfig.getChannelTag());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", "创建限免配置URL错误：" + e.getLocalizedMessage());
        }
        String params = createWdbParam(jsonObject.toString());
        // The result is logged through ErrorLogger rather than the debug logger, so it is recorded
        // on every build.
        String url = KuwoApiUrls.SystemConfigUrls.limitedExemptionUrl() + params;
        ErrorLogger.log("UrlManagerUtils", "getZenraTroPlayConfigUrl - params:" + jsonObject + " url:" + url);
        return url;
    }

    /**
     * 获取歌词信息的URL
     */
    static String getMusicLyricUrl(LyricQuery request) {
        // Lyric lookup by id on top of getCommonJson, encoded onto the alternate lyric endpoint.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.lyricAltUrl2());
        JSONObject json = getCommonJson(request);

        try {
            json.put("id", request.getId());
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getMusicLyricUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getMusicLyricUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 构建搜索歌曲信息的URL（省流量模式版本）
     */
    private static String getSearchMusicUrlForSimple(AllSearchBuilder request) {
        // Fixed lite song-search endpoint, paired with getSearchMusicPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.searchMusicUrl());

        Logger2.debug("UrlManagerUtils", "getSearchMusicUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 获取用户收藏列表的POST请求数据
     */
    public static JSONObject getUserFavoriteListPostData(PagingRequest request) {
        // Signed body for a user's playlists. uid is overwritten with the request id, count comes
        // from getLimit and start from getPage. f and type are fixed values.
        JSONObject json = getCommonJson(request);
        try {
            json.put("f", "web");
            json.put("type", "get_pid_by_uid");
            json.put("uid", request.getId());
            json.put("count", request.getLimit());
            json.put("start", request.getPage());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUserFavoriteListPostData e:" + e);

        }

        return buildSignedRequest(json, request);
    }

    /**
     * 构建排行榜列表URL
     */
    static String getBillbroadListUrl(BillboardListRequest request) {
        // Billboard list by ids: the ids are joined with commas into one string before encoding.
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.bangListUrl());

        JSONObject json = buildCommonJson();

        try {
            StringBuilder StringBuilders = new StringBuilder();
            // Commas go between the ids only, so {10, 20, 30} gives "10,20,30". An empty array
            // leaves ids out, and a null array throws inside the try, which is logged, with ids
            // left out.
            if (request.getBillboardIds().length > 0) {
                long[] bangIds = request.getBillboardIds();
                for (int i = 0; i < bangIds.length; i++) {
                    if (i < bangIds.length - 1) {
                        StringBuilders.append(bangIds[i]).append(",");
                    } else {
                        StringBuilders.append(bangIds[i]);
                    }
                }
                json.put("ids", StringBuilders.toString());
            }

        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getBillbroadListUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getBillbroadListUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取日新歌曲URL
     */
    static String getDailyNewMusicUrl(DailyNewRequest request) {
        // Daily new songs: pn plus the device channel, encoded onto the daily-new endpoint.
        // getFetchNewMusicUrl uses the same endpoint without a channel.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.MainApiUrls.dailyNewSongsUrl());

        JSONObject json = buildCommonJson();
        try {
            json.put("pn", request.getPageNo());
            json.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.errorWithException("UrlManagerUtils", " m:getDailyNewMusicUrl", e);
        }

        String param = createWdbParam(json.toString());
        url.append(param);
        Logger2.debug("UrlManagerUtils", "getDailyNewMusicUrl:" + url.toString());

        return url.toString();
    }

    /**
     * 获取指定ID的限免播放配置URL
     *
     * @param beanId 配置ID
     * @return API接口URL字符串
     */
    public static String getZenraTroPlayConfigUrl(int beanId) {
        // Limited-free info for one id: the channel comes from BuildConfig plus the id. It falls
        // back to an empty JSON if buildCommonJson throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildCommonJson();
            jsonObject.put("channel", BuildConfig.getChannelTag());
            jsonObject.put("id", beanId);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", "创建限免配置URL错误：" + e.getLocalizedMessage());
        }
        String params = createWdbParam(jsonObject.toString());
        String url = KuwoApiUrls.SystemConfigUrls.freeLimitInfoUrl() + params;
        ErrorLogger.log("UrlManagerUtils", "getZenraTroPlayConfigUrl:" + url);
        ErrorLogger.log("UrlManagerUtils", "getZenraTroPlayConfigUrl - params:" + jsonObject);
        return url;
    }

    /**
     * 构建音乐歌词URL（省流量模式版本）
     */
    private static String getMusicLyricUrlForSimple(LyricListQuery request) {
        // Fixed lite lyric endpoint, paired with getLyricPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.lyricUrl());

        Logger2.debug("UrlManagerUtils", "getMusicLyricUrlForSimple:" + url.toString());
        return url.toString();
    }
// Builds the server request URLs and the signed request bodies.


    // Joins the values with commas; null gives an empty string.
    private static String joinIntArray(int[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Example: {1, 22, 3} gives "1,22,3", and an empty array gives "".
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Plain, unencrypted query on the radio collect-status endpoint. The login uid and sid come
     * from VipManagerProvider's user info, and the channel ids are appended as getChannelIds
     * returns them.
     */
    private static String getChannelIdsUrl(ChannelIdsRequest request) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();

        StringBuffer urlBuilder = new StringBuffer(KuwoApiUrls.RadioUrls.radioCollectStatusUrl())
                .append("channelIds=").append(request.getChannelIds())
                .append("&loginUid=").append(userInfo.getUid())
                .append("&sid=").append(userInfo.getSid())
                .append("&q36=").append(DeviceIds.getQ36())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&user=").append(DeviceUtils.getDeviceId());
        return urlBuilder.toString();
    }

    /**
     * Vinyl limited-free info. buildDefaultJson plus device ids and the channel string as id are
     * encoded with createWapiParam. On failure the bare endpoint is returned.
     */
    public static String getVinylLimitedFreeInfo(String channel) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.vinylInfoUrl());
        try {
            JSONObject json = ApiUrls.buildDefaultJson();
            json.put("devId", DeviceUtils.getDeviceId());
            json.put("appUid", DeviceUtils.getAppUid());
            json.put("id", channel);
            builder.append(UrlManagerUtils.createWapiParam(json.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getVinylLimitedFreeInfo:" + url);
        return url;
    }

    /**
     * Changed-music URL carrying only the common fields for the request, encoded onto the playlist
     * endpoint.
     */
    private static String getChangeMusicListByPidUrl(ChangeMusicListByPidRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.PlaylistUrls.playlistChangedMusicUrl());
        builder.append(UrlManagerUtils.createWdbParam(UrlManagerUtils.getCommonJson(request).toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getChangeMusicListByPidUrl:" + url);
        return url;
    }

    /**
     * Music by playlist id, with pid taken from the record's code.
     */
    static String getFetchMusicByPidUrl(CodeInfo record) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.musicByPidDetailUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("pid", record.getCode());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFetchMusicByPidUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getFetchMusicByPid:" + url);
        return url;
    }

    /**
     * Billboard music by id, with the id taken from the record's title.
     */
    static String getFetchMusicByBillBoardIdUrl(TitleInfo record) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.getBangInfoUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("id", record.getTitle());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFetchMusicByByBillBoardIdUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getFetchMusicByByBillBoardIdUrl:" + url);
        return url;
    }

    /**
     * FM stations by location id, encoded onto the category-news endpoint.
     */
    private static String getFetchFmByLocationUrl(LocationIdRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.RadioUrls.categoryNewsUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("locationId", request.getLocationId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFetchFmByLocationUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getFetchFmByLocationUrl:" + url);
        return url;
    }

    /**
     * Pay-switch info with only the default fields, encoded by createWapiParam; the request is not
     * read.
     */
    static String getPaySwitchInfoUrl(PaySwitchQuery request) {
        JSONObject params = ApiUrls.buildDefaultJson();
        String payInfoParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.paySwitchUrl());
        builder.append(UrlManagerUtils.createWapiParam(payInfoParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPaySwitchInfoUrl:" + url);
        return url;
    }

    /**
     * Pay-try info with only the default fields, encoded by createWapiParam.
     */
    static String getPaySwitchTryInfoUrl(PaySwitchQualityRequest request) {
        JSONObject params = ApiUrls.buildDefaultJson();
        String payTryInfoParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.payTryUrl());
        builder.append(UrlManagerUtils.createWapiParam(payTryInfoParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPaySwitchTryInfoUrl:" + url);
        return url;
    }

    /**
     * Pay-bar info for one position, taken from getSwitchValue, encoded by createWapiParam.
     */
    static String getPaySwitchPayInfoUrl(PaySwitchPayBarRequest request) {
        JSONObject params = ApiUrls.buildDefaultJson();
        try {
            params.put("position", request.getSwitchValue());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getPaySwitchPayBarInfoUrl", e);
        }
        String payBarInfoParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.payBarUrl());
        builder.append(UrlManagerUtils.createWapiParam(payBarInfoParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPaySwitchPayInfoUrl:" + url);
        return url;
    }

    /**
     * Fixed lite artist-by-rid endpoint, paired with buildFetchArtistsByRidPostData.
     */
    private static String getFetchArtistsByRidUrlForSimple(IdQuery request) {
        String url = KuwoApiUrls.SimpleApiUrls.artistByRidUrl();
        Logger2.debug("UrlManagerUtils", "getFetchArtistsByRidUrlForSimple:" + url);
        return url;
    }

    /**
     * Artists of one song, with rid from getArtistId, encoded onto the main artist-by-rid
     * endpoint.
     */
    static String getFetchArtistsByRidUrl(ArtistIdRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.artistByRidUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("rid", request.getArtistId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getFetchArtistsByRidUrl:" + url);
        return url;
    }

    /**
     * Signed body listing billboard ids as a JSON array; it pairs with the lite billboard-list
     * URL. A null id array is caught by the Throwable handler and leaves ids out.
     */
    private static JSONObject getFetchBillbroadListPostData(BillboardListBuilder request) {
        JSONObject json = UrlManagerUtils.getCommonJson(request);
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < request.getBillboardIds().length; ++i) {
                jsonArray.put(request.getBillboardIds()[i]);
            }
            json.put("ids", jsonArray);
        } catch (Throwable e) {
            Logger2.warn("UrlManagerUtils", "getFetchBillbroadListPostData error " + e.getMessage());
        }

        return UrlManagerUtils.buildSignedRequest(json, request);
    }

    /**
     * Signed settings body. dressUpVersion is added only when it is non-empty.
     */
    private static JSONObject getSettingConfPostData(SettingConfRequest request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            if (!TextUtils.isEmpty(request.getDressUpVersion()))
                params.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getSettingConfPostData e:" + e);
        }
        return UrlManagerUtils.buildSignedRequest(params, request);
    }

    /**
     * Signed body for skin details, with dressUpVersion and serialNumbers as the request returns
     * them.
     */
    private static JSONObject getSkinInfoByIdPostData(SkinRequest request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            params.put("dressUpVersion", request.getDressUpVersion());
            params.put("serialNumbers", request.getSerialNumbers());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getSkinInfoByIdPostData e:" + e);
        }
        return UrlManagerUtils.buildSignedRequest(params, request);
    }

    /**
     * Signed body for one billboard's songs, with id, pn and rn.
     */
    private static JSONObject getFetchBillbroadMusicPostData(BillboardQuery request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            params.put("id", request.getId());
            params.put("pn", request.getPageNo());
            params.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", " m:getFetchBillbroadMusicPostData" + e.getMessage());
        }
        return UrlManagerUtils.buildSignedRequest(params, request);
    }

    /**
     * The change-list fields are added by ApiUrls.buildChangeMusicListByPidPostData onto the
     * common JSON before the result is signed.
     */
    private static JSONObject getMusicListPostData(ChangeMusicListRequest request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        JSONObject jsonObject = ApiUrls.buildChangeMusicListByPidPostData(params, request.getMusicList(), request.getPageNo(), request.getPageSize());
        return UrlManagerUtils.buildSignedRequest(jsonObject, request);
    }

    /**
     * Fixed lite changed-music-list endpoint.
     */
    private static String getChangeMusicListByPidUrlForSimple(ChangeMusicListRequest request) {
        String url = KuwoApiUrls.SimpleApiUrls.changedMusicListUrl();
        Logger2.debug("UrlManagerUtils", "getChangeMusicListByPidUrlForSimple:" + url);
        return url;
    }

    /**
     * Fixed lite settings endpoint, paired with getSettingConfPostData.
     */
    private static String getSettingConfUrlForLite(SettingConfRequest request) {
        String url = KuwoApiUrls.SimpleApiUrls.settingsUrl();
        Logger2.debug("UrlManagerUtils", "getSettingConfUrlForLite:" + url);
        return url;
    }

    /**
     * Settings config URL carrying only the common fields; the request is not read.
     */
    static String getSettingConfUrl(PlainRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.configSettingUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getSettingConfUrl:" + url);
        return url;
    }

    /**
     * Personalized-card config with only the default fields, encoded by createWapiParam.
     */
    public static String getPersonalRecConfigUrl(BareQuery request) {
        JSONObject params = ApiUrls.buildDefaultJson();
        String personalRecParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.gxhCardConfigUrl());
        builder.append(UrlManagerUtils.createWapiParam(personalRecParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPersonalRecConfigUrl:" + url);
        return url;
    }

    /**
     * VIP icon URL with the common fields for the request, encoded onto the VIP-icon endpoint.
     */
    public static String getVipIconUrl(FlagRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.vipIconUrl());
        builder.append(UrlManagerUtils.createWdbParam(getCommonJson(request).toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getVipIconUrl:" + url);
        return url;
    }

    /**
     * Builds the playback identity JSON. When there is no real login, a stored temporary play
     * identity may stand in for it.
     */
    private static JSONObject buildUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        int temporaryUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        // A uid or sid that is empty or "0" counts as logged out, and only then are the temporary
        // play values consulted.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || "0".equals(uid) || "0".equals(sid)) { // Temp uid
            String playUid = MultiProcessPrefs.getStringValue("", "temp_play_uid", "");
            String playSid = MultiProcessPrefs.getStringValue("", "temp_play_sid", "");
            int playUidType = MultiProcessPrefs.getIntValue("", "temp_play_uid_type", 0);
            // A stored type of 0 with both a uid and a sid present is treated as type 1. Type 1
            // replaces loginUid and loginSid. Type 2 only sets localUid from the parsed uid, or -1
            // if it does not parse. Any other type leaves everything unchanged. Example: type 2
            // with temp uid "123" gives localUid 123 and loginUid "0".
            if (playUidType == 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                playUidType = 1;
            }
            if (playUidType != 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                Logger2.debug("UrlManagerUtils", "playProcess -> play -> getSongUrl use temp uid tempPlayType:" + playUidType + ",tempLoginUid:" + playUid + ",tempSessionId:***");
                if (playUidType == 1) {
                    uid = playUid;
                    sid = playSid;
                } else if (playUidType == 2) {
                    temporaryUid = StringUtils.parseIntOrDefault(playUid, -1);
                }
            }
        }
        try {
            jsonObject.put("user", DeviceUtils.getDeviceId());
            jsonObject.put("randomcode", DeviceUtils.getRandomCode());
            jsonObject.put("prod", DeviceUtils.productName);
            jsonObject.put("corp", "kuwo");
            jsonObject.put("vipver", DeviceUtils.versionName);
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);
            jsonObject.put("packageName", DeviceUtils.getPackageName());
            jsonObject.put("packageSign", DeviceUtils.getPackageSign());
            jsonObject.put("q36", DeviceIds.getQ36());
            jsonObject.put("appuid", DeviceUtils.getAppUid());
            jsonObject.put("loginUid", uid);
            jsonObject.put("loginSid", sid);
            jsonObject.put("localUid", temporaryUid);
            jsonObject.put("carModel", App.getInstance().getCarModel());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "jsonObject put user error:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * VIP info query. A real uid and sid win; otherwise the virtual pair is used. If neither pair
     * is complete, no identity is sent and the first pair after the base is "&ver=".
     */
    public static String getUserParamsUrl(String uid, String sid, String virtualUid, String virtualSid) {
        String baseUrl = KuwoApiUrls.VipInfoUrls.vipInfoUrl();

        StringBuilder builder = new StringBuilder(baseUrl);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            builder.append("uid=").append(uid).append("&sid=").append(sid);
        } else if (!TextUtils.isEmpty(virtualUid) && !TextUtils.isEmpty(virtualSid)) {
            builder.append("virtualUid=").append(virtualUid).append("&virtualSid=").append(virtualSid);
        }
        builder.append("&ver=").append(DeviceUtils.versionName)
                .append("&src=").append(DeviceUtils.source)
                .append("&q36=").append(DeviceIds.getQ36())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&user=").append(DeviceUtils.getDeviceId());
        return builder.toString();
    }

    /**
     * Query-string twin of buildUserInfoJson, with the same temporary-identity fallback.
     */
    private static String buildUserParams() {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        int temporaryUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || "0".equals(uid) || "0".equals(sid)) { // Temp uid
            String playUid = MultiProcessPrefs.getStringValue("", "temp_play_uid", "");
            String playSid = MultiProcessPrefs.getStringValue("", "temp_play_sid", "");
            int playUidType = MultiProcessPrefs.getIntValue("", "temp_play_uid_type", 0);
            if (playUidType == 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                playUidType = 1;
            }
            if (playUidType != 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                Logger2.debug("UrlManagerUtils", "playProcess -> play -> getSongUrl use temp uid tempPlayType:" + playUidType + ",tempLoginUid:" + playUid + ",tempSessionId:***");
                if (playUidType == 1) {
                    uid = playUid;
                    sid = playSid;
                } else if (playUidType == 2) {
                    temporaryUid = StringUtils.parseIntOrDefault(playUid, -1);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        // Every pair, including the last, ends with "&", so buildPlayUrl can append "type="
        // directly after it.
        builder.append("user=").append(DeviceUtils.getDeviceId()).append("&")
                .append("randomcode=").append(DeviceUtils.getRandomCode()).append("&")
                .append("prod=").append(DeviceUtils.productName).append("&")
                .append("corp=").append("kuwo").append("&")
                .append("vipver=").append(DeviceUtils.versionName).append("&")
                .append("source=").append(DeviceUtils.source).append("&")
                .append("packageName=").append(DeviceUtils.getPackageName()).append("&")
                .append("packageSign=").append(DeviceUtils.getPackageSign()).append("&")
                .append("q36=").append(DeviceIds.getQ36()).append("&")
                .append("appuid=").append(DeviceUtils.getAppUid()).append("&")
                .append("loginUid=").append(uid).append("&")
                .append("loginSid=").append(sid).append("&")
                .append("localUid=").append(temporaryUid).append("&")
                .append("carModel=").append(App.getInstance().getCarModel()).append("&");
        return builder.toString();
    }

    /**
     * Audiobook album list for one artist as a plain search query. Returns null for a null
     * request.
     */
    public static String getAlbumListUrl(AlbumListRequest request) {
        if (request == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.searchRUrl());
        builder.append("stype=").append("albumlist").append("&")
                .append("mobi=").append("1").append("&")
                .append("pcmp4=").append("1").append("&")
                .append("artistid=").append(request.getArtistId()).append("&")
                .append("pn=").append(request.getPageNo()).append("&")
                .append("rn=").append(request.getPageSize()).append("&")
                .append("vipver=").append(MusicCacheParams.getVipVersion()).append("&")
                .append("q36=").append(DeviceIds.getQ36());

        return builder.toString();
    }

    /**
     * Audiobook song URL. The key comes from MusicCacheParams, and uid is the first element of the
     * login pair. Returns null for a null request.
     */
    public static String getSongUrl(SongUrlRequest request) {
        if (request == null) {
            return null;
        }
        Pair loginInfo = UserInfoHelper.getLoginInfo();
        return KuwoApiUrls.AudioBookUrls.artistFeedsWebUrl() +
                MusicCacheParams.buildSongKey(request) +
                "&type=" + request.getType() +
                "&uid=" + loginInfo.getFirst() +
                "&digest=" + request.getDigest() +
                "&sid=" + request.getSid();
    }

    /**
     * Rank tab list. The cache parameters must end with a separator, because "pn=" is appended
     * straight after them.
     */
    public static String getTabPageUrl(TabPageRequest request) {
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.tingShuRankDataListUrl());
        builder.append(MusicCacheParams.buildCacheParams(request));
        // The page is sent one-based: getPageNo() 0 becomes pn=1. id is added only when it is 0 or
        // more, so a negative id leaves it out.
        builder.append("pn=").append(request.getPageNo() + 1).append("&");
        builder.append("rn=").append(request.getPageSize()).append("&");
        builder.append("tabId=").append(request.getTabId());
        if (request.getId() >= 0) {
            builder.append("&id=").append(request.getId());
        }
        return builder.toString();
    }

    /**
     * Rank tag list. Unlike getTabPageUrl, pn is sent exactly as getPageNo returns it, and
     * useHttps=1 follows the build flag.
     */
    public static String getTabTagUrl(TabTagRequest request) {
        if (request == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.albumBangDataListUrl());
        builder.append(MusicCacheParams.buildCacheParams(request));
        builder.append("pn=").append(request.getPageNo()).append("&");
        builder.append("rn=").append(request.getPageSize()).append("&");
        builder.append("tabId=").append(request.getTabId()).append("&");
        builder.append("tagId=").append(request.getTagId());
        if (BuildConfig.isHttpsEnabled()) {
            builder.append("&useHttps=").append("1");
        }
        return builder.toString();
    }

    /**
     * Rank tab list URL made of the endpoint and the cache parameters only.
     */
    public static String getMusicDetailUrl(MusicDetailRequest request) {
        return KuwoApiUrls.AudioBookUrls.tingShuRankTabListUrl()
                + MusicCacheParams.buildCacheParams(request);
    }

    /**
     * Audiobook album music as an encoded query. albumid is filled from getTimestamp and sortby
     * from getStatus. The f and type values are fixed.
     */
    public static String getEvbeVikAlbumMusicsUrl(EventRecord request) {
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.audioBookMusicListUrl());
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            params.put("pn", request.getPageNo());
            params.put("rn", request.getPageSize());
            params.put("f", "web");
            params.put("type", "get_musiclist_by_albumid");
            params.put("albumid", request.getTimestamp());
            params.put("sortby", request.getStatus());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getEvbeVikAlbumMusicsUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        return url;
    }

    /**
     * Audiobook albums for one module id. The page goes in as currentPage, not pn. Returns null
     * for a null request.
     */
    public static String getEvbeVikAlbumsByModuleIdUrl(SearchParam2 request) {
        if (request == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.bookAlbumDataListUrl());
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            params.put("currentPage", request.getPageNo());
            params.put("rn", request.getPageSize());
            params.put("id", request.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getEvbeVikAlbumsByModuleIdUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.info("UrlManagerUtils", "http -> getEvbeVikAlbumsByModuleIdUrl-url:" + url);
        return url;
    }

    /**
     * Video rate info; the params are logged before they are encoded.
     */
    private static String getVideoRateInfoUrl(VideoRateRequest request) {
        JSONObject params = ApiUrls.buildCommonJson();
        long mvId = request.getMvId();
        // mvId is added only when positive, so 0 sends just the common fields.
        if (mvId > 0) {
            try {
                params.put("mvId", mvId);
            } catch (Exception e) {
                Logger2.debug("UrlManagerUtils", "getVideoRateInfoUrl exception :" + e.getMessage());
            }
        }
        Logger2.debug("UrlManagerUtils", "getVideoRateInfoUrl:" + params.toString());
        String json = params.toString();
        String url = KuwoApiUrls.VideoUrls.videoInfoUrl() + createWdbParam(json);
        return url;
    }

    /**
     * MV play URL with mvId and rate; a failed put is logged and the URL is still built.
     */
    private static String getVideoUrl(VideoUrlRequest request) {
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("mvId", request.getMvId());
            params.put("rate", request.getRate());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "getVideoUrl exception " + e.getMessage());
        }
        String url = KuwoApiUrls.VideoUrls.mvUrl() + UrlManagerUtils.createWdbParam(params.toString());
        return url;
    }

    /**
     * Appends the device and login pairs to the given builder and returns its text; the caller's
     * builder is changed too.
     */
    public static String appendDeviceParams(StringBuilder builder) {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        builder.append("&src=");
        builder.append(DeviceUtils.source);
        builder.append("&packageName=");
        builder.append(DeviceUtils.getPackageName());
        builder.append("&packageSign=");
        builder.append(DeviceUtils.getPackageSign());
        builder.append("&version=");
        builder.append(DeviceUtils.versionName);
        builder.append("&dev_id=");
        String appUid = DeviceUtils.getAppUid();
        // dev_id carries the app uid, or "0" when it is empty.
        builder.append(TextUtils.isEmpty(appUid) ? "0" : appUid);
        builder.append("&dev_name=");
        builder.append(DeviceUtils.productName);
        builder.append("&devType=");
        String model = Build.MODEL;
        // the model name is sent without spaces
        if (model.contains(" ")) {
            builder.append(model.replaceAll(" ", "").trim());
        } else {
            builder.append(model);
        }
        builder.append("&sx=");
        builder.append(DeviceUtils.getScreenSize());
        builder.append("&from=android");
        builder.append("&devResolution=");
        builder.append(DeviceUtils.screenWidth);
        builder.append("*");
        builder.append(DeviceUtils.screenHeight);
        builder.append("&q36=");
        builder.append(DeviceIds.getQ36());
        builder.append("&carSource=");
        builder.append(DeviceUtils.source);
        builder.append("&loginUid=");
        builder.append(uid);
        builder.append("&loginSid=");
        builder.append(sid);
        builder.append("&user=");
        builder.append(DeviceUtils.getDeviceId());
        return builder.toString();
    }

    /**
     * Query built on buildBaseUrl(false) with version, source, the caller's params, the timestamp
     * and the stored uid and sid. params is appended as given, so it must start with "&".
     */
    public static StringBuilder buildTimestampedParams(String params, long timestamp) {
        StringBuilder builder = new StringBuilder();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        builder.append(buildBaseUrl(false));
        builder.append("&ver=");
        builder.append(DeviceUtils.versionName);
        builder.append("&src=");
        builder.append(DeviceUtils.source);
        builder.append("&carSource=");
        builder.append(DeviceUtils.source);
        builder.append(params);
        builder.append("&timestamp=");
        builder.append(timestamp);
        // accttype=1 is added when there is no user info or its uid is 0 or less.
        if (userInfo == null || userInfo.getUid() <= 0) {
            builder.append("&accttype=1");
        }
        return builder.append("&uid=").append(uid).append("&sid=").append(sid);
    }

    /**
     * Location-id lookup. The random-code parameter sits between the fixed f and type pairs and
     * appUid.
     */
    public static String getLocationIdUrl() {
        return new StringBuffer(KuwoApiUrls.mobiWebUrl()).append("f=web&type=get_locationid&").append(getRandomCodeParam())
                .append("appUid=").append(DeviceUtils.getAppUid()).toString();
    }

    /**
     * Similar songs: rn and id, with id taken from getValue.
     */
    static String getSimilarSongUrl(ValueInfo request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.similarMusicUrl());
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("rn", request.getPageSize());
            params.put("id", request.getValue());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSimilarSongUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getSimilarSongUrl:" + url);
        return url;
    }

    /**
     * VIP info built on getWapiCommonJson plus the stored uid and sid, but encoded with
     * createWdbParam rather than createWapiParam.
     */
    static String getVipInfoUrlV2(StubRequest request) {
        JSONObject params = UrlManagerUtils.getWapiCommonJson(request);
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        try {
            params.put("uid", uid);
            params.put("sid", sid);
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "getVipInfoUrlV2 exception " + e.getMessage());
        }
        String vipInfoParam = params.toString();
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.userVipInfoUrl()).append(createWdbParam(vipInfoParam)).toString();
        Logger2.debug("UrlManagerUtils", "getVipInfoUrlV2:" + url);
        return url;
    }

    // Encrypts the parameters and sends them base64-encoded in the "q" parameter.
    static String createURL(String params) {
        // The random-code parameter is put in front before encoding, so it ends up inside q.
        String fullParams = getRandomCodeParam() + params;
        Logger2.debug("UrlManagerUtils", "http -> createURL params: " + fullParams);
        byte[] bytes = fullParams.getBytes();
        // XORed with the key, then sent base64 encoded as the value of "q".
        String query = new String(Base64Coder.encodeWithKey(bytes, bytes.length, "KEY_PLACEHOLDER"));
        String url = KuwoApiUrls.nmobiUrl() + "f=kuwo&q=" + query;
        Logger2.info("UrlManagerUtils", url);
        return url;
    }

    /**
     * The child-mode requests start from the common fields.
     */
    static JSONObject buildYoungModeJson() {
        return ApiUrls.buildCommonJson();
    }

    /**
     * Signed body with channel and device ids only, signed by ApiUrls.signRequest.
     */
    public static JSONObject buildChannelPostData() {
        JSONObject params = ApiUrls.buildCommonJson();
        try {
            params.put("channel", BuildConfig.getChannelTag());
            params.put("devId", DeviceUtils.getDeviceId());
            params.put("appUid", DeviceUtils.getAppUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiUrls.signRequest(params);
    }
/**
 * url管理类，管理所有构建url的函数
 */

    /**
     * 构建所有POST歌曲接口上传的参数
     */
    public static JSONObject buildRequestJson(BaseRequest request) {
        // POST-body dispatcher matching getRequestUrl. The first matching instanceof wins. It
        // returns null for a type it does not know, and also when getBatchDeleteSongListPostData
        // rejects its input.
        if (request instanceof IdInfo) {
            return buildProxyTrySongUrlParam((IdInfo) request);
        } else if (request instanceof LiteConfigQuery) {
            return buildKaraokeConfigPostData((LiteConfigQuery) request);
        } else if (request instanceof SongUrlParams) {
            return buildProxySongUrlParam((SongUrlParams) request);
        } else if (request instanceof ChargeRequest) {
            return buildChangeMusicListPostData((ChargeRequest) request);
        } else if (request instanceof StartUpConfigQuery) {
            return buildCommonJsonWith((StartUpConfigQuery) request);
        } else if (request instanceof AllPayConfigQuery) {
            return getApiPostData((AllPayConfigQuery) request);
        } else if (request instanceof AllPayUserQuery) {
            return buildSimpleJson((AllPayUserQuery) request);
        } else if (request instanceof ArtistPageQuery) {
            return buildClassifyArtistListPostData((ArtistPageQuery) request);
        } else if (request instanceof ArtistListRequest) {
            return getArtistInTypePostData((ArtistListRequest) request);
        } else if (request instanceof SongListSyncQuery) {
            return buildFetchMusicBySongListPostData((SongListSyncQuery) request);
        } else if (request instanceof BatchDeleteBuilder) {
            return getBatchDeleteSongListPostData((BatchDeleteBuilder) request);
        } else if (request instanceof BillboardListBuilder) {
            return getFetchBillbroadListPostData((BillboardListBuilder) request);
        } else if (request instanceof BillboardQuery) {
            return getFetchBillbroadMusicPostData((BillboardQuery) request);
        } else if (request instanceof BillboardBuilder) {
            return buildBandListPostData((BillboardBuilder) request);
        } else if (request instanceof BillboardFlagRequest) {
            return buildVariableMusicListPostData((BillboardFlagRequest) request);
        } else if (request instanceof SearchQuery) {
            return buildHotKeyAssociationPostData((SearchQuery) request);
        } else if (request instanceof ArtistSearchBuilder) {
            return getSearchArtistByKeyPostData((ArtistSearchBuilder) request);
        } else if (request instanceof PlaylistQuery) {
            return buildSearchSongListByKeyPostData((PlaylistQuery) request);
        } else if (request instanceof ArtistSongListQuery) {
            return getArtistMusicPostData((ArtistSongListQuery) request);
        } else if (request instanceof EmptyListQuery) {
            return getHotKeyPostData((EmptyListQuery) request);
        } else if (request instanceof TimedRequest) {
            return buildCollectStatusPostData((TimedRequest) request);
        } else if (request instanceof ActionQuery) {
            return getCollectSongListPostData((ActionQuery) request);
        } else if (request instanceof KeywordQuery) {
            return getMoreArtistPostData((KeywordQuery) request);
        } else if (request instanceof SongIdBuilder) {
            return getMoreSongListInfoPostData((SongIdBuilder) request);
        } else if (request instanceof LyricListQuery) {
            return getLyricPostData((LyricListQuery) request);
        } else if (request instanceof UpdateListRequest) {
            return buildUpdateListPostData((UpdateListRequest) request);
        } else if (request instanceof UpdateListV2Request) {
            return getUpdateListV2PostData((UpdateListV2Request) request);
        } else if (request instanceof PersonalizedQuery) {
            return buildPersonalizedMusicsPostData((PersonalizedQuery) request);
        } else if (request instanceof MusicListRequest) {
            return getMusicListPostData((MusicListRequest) request);
        } else if (request instanceof CommonPostRequest) {
            return getCommonPostData((CommonPostRequest) request);
        } else if (request instanceof MusicListOperationRequest) {
            return getMusicListOperationPostData((MusicListOperationRequest) request);
        } else if (request instanceof UserMusicListRequest) {
            return buildUserMusicListPostData((UserMusicListRequest) request);
        } else if (request instanceof ChartListQuery) {
            return getAllBandPostData((ChartListQuery) request);
        } else if (request instanceof AllSearchBuilder) {
            return getSearchMusicPostData((AllSearchBuilder) request);
        } else if (request instanceof SealedListInfo) {
            return getCommonPostData((SealedListInfo) request);
        } else if (request instanceof IdQuery) {
            return buildFetchArtistsByRidPostData((IdQuery) request);
        } else if (request instanceof SongDetailRequest) {
            return getArtistPicPostData((SongDetailRequest) request);
        } else if (request instanceof SettingConfQuery) {
            return getSettingConfPostData((SettingConfQuery) request);
        } else if (request instanceof EmptyQuery) {
            return buildBasicPostData((EmptyQuery) request);
        } else if (request instanceof VipStatus) {
            return buildRidPicPostData((VipStatus) request);
        } else if (request instanceof UseSkinRequest) {
            return getUseSkinPostData((UseSkinRequest) request);
        } else if (request instanceof SkinListQuery) {
            return buildSkinListPostData((SkinListQuery) request);
        } else if (request instanceof SkinInfoQuery) {
            return getSkinInfoByIdPostData((SkinInfoQuery) request);
        } else if (request instanceof UseSkinReportRequest) {
            return getUseSkinReportPostData((UseSkinReportRequest) request);
        } else if (request instanceof SimpleBuilder) {
            return buildPostData((SimpleBuilder) request);
        } else if (request instanceof RetryBuilder) {
            return buildIdPostData((RetryBuilder) request);
        } else if (request instanceof LabelInfo) {
            // LabelInfo and BlankQuery bodies come back unsigned, because their builders return
            // the getCommonJson output without calling buildSignedRequest.
            return getRecentlyPlayClearPostData((LabelInfo) request);
        } else if (request instanceof BlankQuery) {
            return getRecentlyPlayClearAllPostData((BlankQuery) request);
        } else if (request instanceof ItemListRequest) {
            return buildRecentlyPlayUpdatePostData((ItemListRequest) request);
        } else {
            return null;
        }

    }

    /**
     * 获取皮肤信息（lite版）
     *
     * @param request request
     */
    public static String getSkinInfoUrlForLite(SkinInfoQuery request) {
        // Fixed lite skin-info endpoint, paired with getSkinInfoByIdPostData.
        String infoUrl = KuwoApiUrls.SimpleApiUrls.skinInfoUrl();
        Logger.debug("UrlManagerUtils", "getSkinInfoByIdUrlForLite:" + infoUrl);
        return infoUrl;
    }

    /**
     * 会员基础接口url
     */
    public static String buildBaseUrl(boolean needClientTimeStamp) {
        // Music-pay base plus the random-code parameter. With needClientTimeStamp set it adds
        // "clienttimestamp=<millis>&", so the result can take more pairs either way.
        StringBuilder sb = new StringBuilder(KuwoApiUrls.musicPayUrl());
        sb.append(getRandomCodeParam());
        if (needClientTimeStamp) {
            sb.append("clienttimestamp=");
            sb.append(System.currentTimeMillis());
            sb.append("&");
        }
        return sb.toString();
    }

    /**
     * The key bytes are AES-encrypted with AesCipher.key and then encoded by Base64Coder. The
     * result is appended straight onto hostKey with no separator.
     */
    public static String buildHostUrl(String hostKey, byte[] keyBytes) {
        byte[] b = AesCipher.encrypt(keyBytes, AesCipher.key);
        String b64Params = new String(Base64Coder.encodeChars(b, b.length));
        Logger.debug("UrlManagerUtils", "host + b64Params: " + (hostKey + b64Params));
        return hostKey + b64Params;
    }

    /**
     * 查询当前登录或临时用户能力信息的url
     */
    public static String getQueryAbilityUrl(VipFeatureCheckRequest request) {
        // 获取本地存储的临时用户id和sid
        int temporaryPayUid =
            MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        String temporaryPaySid =
            MultiProcessPrefs.getStringValue("", "temporary_pay_sid", "");
        // 获取当前已经登录用户的id和sid
        String uId = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        // clienttimestamp is always added here, in the same form as buildBaseUrl(true).
        StringBuilder sb = new StringBuilder(KuwoApiUrls.musicPayUrl());
        sb.append(getRandomCodeParam());
        sb.append("clienttimestamp=");
        sb.append(System.currentTimeMillis());
        sb.append("&");
        sb.append("&op=query_ability");
        sb.append("&src=");
        sb.append(DeviceUtils.source);
        // The stored uid counts as logged in only when it passes StringUtils.isEmptyOrNullText and
        // parses to a number above 0. Otherwise the temporary pay uid (default -1) and sid are
        // sent with accttype=1. Example: login_uid "0" with nothing else stored gives
        // &uid=-1&sid=&accttype=1.
        if (!StringUtils.isEmptyOrNullText(uId) && StringUtils.parseLongOrZero(uId) > 0) {
            sb.append("&uid=");
            sb.append(uId);
            sb.append("&sid=");
            sb.append(sid);
        } else {
            sb.append("&uid=");
            sb.append(temporaryPayUid);
            sb.append("&sid=");
            sb.append(temporaryPaySid);
            sb.append("&accttype=1");
        }
        return sb.toString();
    }

    /**
     * 歌单歌曲列表
     *
     */
    private static JSONObject buildFetchMusicBySongListPostData(SongListSyncQuery request) {
        // Signed playlist-songs body: pn, rn, pid from getId and filterType from getSortOrder.
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
            jsonObject.put("pid", request.getId());
            jsonObject.put("filterType", request.getSortOrder());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getFetchMusicBySongListIdPostData", e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Bought audiobooks with the fixed op and filtertype pairs, uid from the login pair, and start
     * and count from the request. Returns null for a null request.
     */
    public static String getBoughtAudiobookUrl(BoughtAudioBookQuery request) {
        if (request == null)
            return null;
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.musicPayAltUrl());
        sb.append(MusicCacheParams.buildCacheParam(request));
        sb.append("&");
        sb.append("op=bought_audiobook");
        sb.append("&");
        sb.append("filtertype=2");
        sb.append("&");
        sb.append("uid=").append(loginInfoPair.getFirst());
        sb.append("&");
        sb.append("start=").append(request.getStart());
        sb.append("&");
        sb.append("count=").append(request.getCount());
        return sb.toString();
    }

    /**
     * Signed audiobook pay query. The login identity is given by the caller rather than read from
     * preferences, and action comes from the charge result.
     */
    public static JSONObject buildProxyAudioBookPayParam(int loginUid, String loginSid, boolean isNewQuality, ChargeResult chargeResult, BaseRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginUid", loginUid);
            jsonObject.put("loginSid", loginSid);
            jsonObject.put("ver", DeviceUtils.versionName);
            jsonObject.put("apiversion", 1);
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);
            jsonObject.put("user", DeviceUtils.getDeviceId());
            jsonObject.put("android_id", DeviceUtils.getAndroidId());
            jsonObject.put("kwapp", 1);
            jsonObject.put("op", "query");
            jsonObject.put("action", chargeResult.getAction());
            // accttype=1 is sent only for the new-quality flow. playQuality is the enum's ordinal,
            // and it is left out when the result has no quality.
            if (isNewQuality) {
                jsonObject.put("accttype", 1);
            }
            if (chargeResult.getPlayQuality() != null)
                jsonObject.put("playQuality", chargeResult.getPlayQuality().ordinal());
            StringBuilder idBuilder = new StringBuilder();
            List<Music> musicList = chargeResult.getMusicList();
            // Music rids are joined with commas and no trailing comma: rids 11 and 12 give
            // "11,12". A null or empty list sends an empty string.
            if (musicList != null && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); ++i) {
                    Music m = musicList.get(i);
                    idBuilder.append(m.rid);
                    if (i != musicList.size() - 1) {
                        idBuilder.append(",");
                    }
                }
            }
            jsonObject.put("ids", idBuilder.toString());
            Logger.debug("UrlManagerUtils", " m:getProxyAudioBookPayParam jsonObject:" + jsonObject);

        } catch (Exception e) {
            Logger.error("UrlManagerUtils", " m:getProxyAudioBookPayParam e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Signed skin-list body with dressUpVersion, type, pn and rn.
     */
    private static JSONObject buildSkinListPostData(SkinListQuery request) {
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("dressUpVersion", request.getDressUpVersion());
            jsonObject.put("type", request.getType());
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger.debug("UrlManagerUtils", " m:getSkinListPostData e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * 获取VIP歌单列表，通过请求参数zone_id确认VIP歌单类型
     *
     */
    static String getVipSongListUrl(VipSongListRequest request) {
        // VIP song list. zone_id, taken from getVipLabel, selects which VIP list; pn and rn page
        // it.
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.vipZoneUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("zone_id", request.getVipLabel());
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getVipSongListUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));

        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getVipSongListUrl:" + result);
        return result;
    }

    static String createWapiParam(String jsonParams) {
        Logger.debug("UrlManagerUtils", "http -> createWAPIParam data:" + jsonParams);
        String result;
        // With AEP enabled, the query is built from the JSON and both the app id and key.
        // Otherwise generateRequestData uses the app id only. createWdbParam makes the same
        // choice.
        if (BuildConfig.isAepEnabled()) {
            result =
                WdbCryptUtils.buildQueryString(jsonParams, AppCredentials.getAppId(),
                    AppCredentials.getAppKey());
        } else {
            result = WdbCryptUtils.generateRequestData(jsonParams, AppCredentials.getAppId());
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static String getSignedTagUrl(final String appId, final int pn, final int rn) {
        // The sign covers the app id followed by this millisecond timestamp text, and the same
        // string is sent as time, so the two always match.
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = WdbSigner.sign(appId + timeStamp);

        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.getPlaysUrl());
        sb.append(getRandomCodeParam());
        sb.append("appId=").append(appId);
        sb.append("&").append("tagId=").append("171");
        sb.append("&").append("pn=").append(pn);
        sb.append("&").append("rn=").append(rn);
        sb.append("&").append("sign=").append(sign);
        sb.append("&").append("time=").append(timeStamp);

        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&").append("useHttps=1");
        }
        return sb.toString();
    }

    /**
     * Query-string twin of buildFetchMusicBySongListPostData, with the same pn, rn, pid and
     * filterType keys.
     */
    static String getFetchMusicBySongListIdUrl(SongListQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.musicByPidUrl());
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
            jsonObject.put("pid", request.getId());
            jsonObject.put("filterType", request.getSortOrder());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getFetchMusicBySongListIdUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));

        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getFetchMusicBySongListIdUrl:" + result);
        return result;
    }

    /**
     * Audiobook source URL with source, uid from the login pair, and sourceId. Returns null for a
     * null request.
     */
    public static String getSourceUrl(SourceUrlQuery request) {
        if (request == null)
            return null;
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.collectStatusUrl());
        sb.append("source=").append(request.getSource());
        sb.append("&");
        sb.append("uid=").append(loginInfoPair.getFirst());
        sb.append("&");
        sb.append("sourceId=").append(request.getSourceId());
        sb.append("&").append("q36=").append(DeviceIds.getQ36());
        return sb.toString();
    }

    /**
     * lite版获取换肤列表
     *
     */
    public static String getSkinListUrlForLite(SkinListQuery request) {
        // Fixed lite skin-list endpoint, paired with buildSkinListPostData.
        String requestUrl = KuwoApiUrls.SimpleApiUrls.dressUpListUrl();
        Logger.debug("UrlManagerUtils", "getSkinListUrlForLite:" + requestUrl);
        return requestUrl;
    }

    /**
     * 获取VIP页导航区分类
     */
    static String getVipZoneCategoryUrl(NullRequest request) {
        // VIP zone categories, carrying only the common fields.
        JSONObject jsonObject = buildCommonJson();
        String oriStr = jsonObject.toString();
        String param = createWdbParam(oriStr);
        String result = KuwoApiUrls.MainApiUrls.vipZoneCategoryUrl() + param;
        Logger.debug("UrlManagerUtils", "getVipZoneCategoryUrl:" + result);
        return result;
    }

    /**
     * Every query-string builder in this class that encodes JSON goes through here or through
     * createWapiParam. The JSON is logged before encoding.
     */
    static String createWdbParam(String jsonParams) {
        Logger.debug("UrlManagerUtils", "http -> createWDBParam data:" + jsonParams);
        String result;
        if (BuildConfig.isAepEnabled()) {
            result =
                WdbCryptUtils.buildQueryString(jsonParams, AppCredentials.getAppId(),
                    AppCredentials.getAppKey());
        } else {
            result = WdbCryptUtils.generateRequestData(jsonParams, AppCredentials.getAppId());
        }
        return result;
    }

    /**
     * Signed body with the common fields only; it pairs with the lite artist-type URL.
     */
    private static JSONObject buildClassifyArtistListPostData(ArtistPageQuery request) {
        JSONObject jsonObject = buildCommonJson();
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * 每日新歌
     */
    static String getFetchNewMusicUrl(NewMusicQuery request) {
        // Same endpoint as getDailyNewMusicUrl but with pn only, without the device channel.
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.dailyNewSongsUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pn", request.getPageNo());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getFetchNewMusicUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getFetchNewMusicUrl:" + result);
        return result;
    }

    /**
     * 听书筛选
     */
    public static String getEvbeVikClassifyFilterUrl(CategoryFilterQuery request) {
        // Audiobook filter list for one category and classify id.
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.audioBookFilterListUrl());
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("categoryId", request.getCategoryId());
            jsonObject.put("classifyId", request.getClassifyId());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getEvbeVikClassifyFilterUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));
        return sb.toString();
    }

    /**
     * Common-fields-only URL on the batch playlist-detail endpoint.
     */
    public static String getCommonUrl() {
        JSONObject jsonObject = buildCommonJson();
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.LoginUrls.playlistDetailBatchUrl());
        sb.append(createWdbParam(jsonObject.toString()));
        return sb.toString();
    }

    /**
     * Voice tip info. buildDefaultJson plus loginUid from UserInfoHelper is encoded by
     * createWapiParam. A null user info throws inside the try and leaves loginUid out.
     */
    static String getVoiceTipInfoUrl(VoiceTipRequest request) {
        JSONObject jsonObject = buildDefaultJson();

        UserInfo userInfo = UserInfoHelper.getUserInfo();
        try {
            jsonObject.put("loginUid", userInfo.getUid());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getVoiceTipInfoUrl", e);
        }

        String jsonStr = jsonObject.toString();
        String param = createWapiParam(jsonStr);
        StringBuilder sb = new StringBuilder(KuwoApiUrls.SystemConfigUrls.voiceTipUrl());
        sb.append(param);
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getVoiceTipInfoUrl:" + result);
        return result;
    }

    /**
     * The result starts with the bare timestamp and no key, for example "12345&carSource=...", so
     * the caller supplies the key in front.
     */
    public static String buildQueryString(long timestamp) {
        String loginUid =
            MultiProcessPrefs.getStringValue("", "login_uid", "");
        String loginSid =
            MultiProcessPrefs.getStringValue("", "login_sid", "");
        String sb =
            timestamp + "&carSource=" + DeviceUtils.source + "&q36=" + DeviceIds.getQ36()
                + "&loginUid=" + loginUid + "&loginSid=" + loginSid + "&user="
                + DeviceUtils.getDeviceId();
        return sb;
    }

    /**
     * Artist type list. The default common parameters from ApiUrls are appended straight onto the
     * endpoint.
     */
    static String getClassifyArtistListUrl(ArtistListQuery query) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.singerTypeListUrl());
        sb.append(getDefaultCommonParams());
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getClassifyArtistListUrl:" + result);
        return result;
    }

    /**
     * 获取个性化免费推荐歌单列表（lite版）
     *
     * @param query request
     * @return url
     */
    @NonNull
    public static String getPersonalizedMusicsFreeUrlForLite(PersonalizedQuery query) {
        // Fixed lite free-recommendation endpoint, chosen by getRequestUrl for free personalized
        // requests.
        String infoUrl = KuwoApiUrls.SimpleApiUrls.musicListRecommendUrl();
        Logger.debug("UrlManagerUtils", "getFetchPersonalizedMusicsHasFreeUrlForLite:" + infoUrl);
        return infoUrl;
    }

    /**
     * Audiobook classify URL carrying only the common fields.
     */
    public static String getBasicPostUrl(ApiRequestInfo request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.audioBookClassifyUrl());
        JSONObject jsonObject = getCommonJson(request);
        String jsonStr = jsonObject.toString();
        String param = createWdbParam(jsonStr);
        sb.append(param);
        return sb.toString();
    }

    /**
     * 代理播放服务器接口参数
     */
    public static JSONObject buildProxySongUrlParam(SongUrlParams request) {
        // Signed body for the playback proxy, built on buildUserInfoJson, so a temporary play
        // identity can stand in for a missing login.
        JSONObject jsonObject = buildUserInfoJson();
        try {
            jsonObject.put("type", SignFeatureConfig.getSignFeatureName());
            // An empty bitrate or sig is sent as "0".
            jsonObject.put("br", TextUtils.isEmpty(request.getBitrate()) ? "0" : request.getBitrate());
            jsonObject.put("format", request.getFormat());
            jsonObject.put("sig", !TextUtils.isEmpty(request.getSig()) ? request.getSig() : "0");
            jsonObject.put("rid", request.getRid());
            jsonObject.put("priority", request.getPriority());
            jsonObject.put("network", NetworkStateUtil.getNetworkType());

            // SONG becomes mode download, PREFETCH becomes prefetch, and every other type,
            // including null, becomes play.
            if (request.getDownType() == DownloadProxy.DownType.SONG) {
                jsonObject.put("mode", "download");
            } else if (request.getDownType() == DownloadProxy.DownType.PREFETCH) {
                jsonObject.put("mode", "prefetch");
            } else {
                jsonObject.put("mode", "play");
            }
            // uid is the app uid, separate from loginUid. token and bc_token go in only when
            // non-empty, timestamp only when positive, and surl=1 only for HTTPS builds.
            jsonObject.put("uid", DeviceUtils.getAppUid());
            if (!StringUtils.isEmptyOrNullText(request.getToken()))
                jsonObject.put("token", request.getToken());
            if (!StringUtils.isEmptyOrNullText(request.getBcToken()))
                jsonObject.put("bc_token", request.getBcToken());
            if (request.getTimestamp() > 0)
                jsonObject.put("timestamp", request.getTimestamp());

            if (BuildConfig.isHttpsEnabled()) {
                jsonObject.put("surl", 1);
            }
            Logger.debug("UrlManagerUtils", " m:getProxySongUrlParam jsonObject:" + jsonObject);
        } catch (Exception e) {
            Logger.debug("UrlManagerUtils", " m:getChangeMusicListByPidPostData e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Playlists for one tag id, with paging.
     */
    static String getSongListByTagUrl(TagSongQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.playlistByTagIdUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("tagId", request.getId());
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getSongListByTagUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getSongListByTagUrl:" + result);
        return result;
    }

    /**
     * Recommended music for one wallpaper; wallpaperId is filled from getLevel.
     */
    static String getWallPaperMusicUrl(LevelRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.wallpaperRcmMusicUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("wallpaperId", request.getLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.append(createWdbParam(jsonObject.toString()));
        String result = builder.toString();
        Logger.debug("UrlManagerUtils", "getWallPaperMusicUrl:" + result);
        return result;
    }

    /**
     * Sound-effect message query: the sysinfo base, the random-code parameter, then op.
     */
    public static String getSoundEffectUrl() {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.sysinfoUrl());
        builder.append(getRandomCodeParam());
        builder.append("op=getSoundEffectMessage");
        return builder.toString();
    }

    /**
     * Fixed lite artist-type endpoint, paired with buildClassifyArtistListPostData.
     */
    private static String getClassifyArtistListUrlForSimple(ArtistPageQuery request) {
        String infoUrl = KuwoApiUrls.SimpleApiUrls.artistTypeUrl();
        Logger.debug("UrlManagerUtils", "getClassifyArtistListUrlForSimple:" + infoUrl);
        return infoUrl;
    }

    /**
     * Signed body for personalized playlists. coverRid is sent only when non-zero and plat only
     * when non-empty.
     */
    private static JSONObject buildPersonalizedMusicsPostData(PersonalizedQuery request) {
        JSONObject jsonObject = getCommonJson(request);
        try {
            if (request.getCoverRid() != 0) {
                jsonObject.put("coverRid", request.getCoverRid());
            }
            if (!TextUtils.isEmpty(request.getPlat())) {
                jsonObject.put("plat", request.getPlat());
            }
            // putOpt leaves num out when getNum() gives null.
            jsonObject.putOpt("num", request.getNum());
        } catch (Exception e) {
            Logger.debug("UrlManagerUtils", " m:getFetchPersonalizedMusicsPostData e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Album play query. user and android_id both carry MusicCacheParams.getIdentity(), and
     * loginSid is the second element of the login pair. Returns null for a null request.
     */
    public static String getAlbumPlayUrl(AlbumPlayQuery request) {
        if (request == null)
            return null;
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.audioBookPayAltUrl());
        sb.append("uid=").append(loginInfoPair.getFirst());
        sb.append("&");
        sb.append("loginSid=").append((String) loginInfoPair.getSecond());
        sb.append("&");
        sb.append("user=").append(MusicCacheParams.getIdentity());
        sb.append("&");
        sb.append("android_id=").append(MusicCacheParams.getIdentity());
        sb.append(MusicCacheParams.buildCacheParam(request));
        sb.append("&op=query&action=play&");
        sb.append("albumids=");
        sb.append(request.getAlbumIds());
        return sb.toString();
    }

    /**
     * 代理播放服务器试听链接
     */
    public static JSONObject buildProxyTrySongUrlParam(IdInfo request) {
        // Signed trial-play body built on buildUserInfoJson, with the fixed op and the ids from
        // getId.
        JSONObject jsonObject = buildUserInfoJson();
        try {
            jsonObject.put("op", "query");
            jsonObject.put("ids", request.getId());
        } catch (Exception e) {
            Logger.error("UrlManagerUtils", " m:getProxyTrySongUrlParam e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Artist picture URL with the body from buildRidPicPostData encoded as a query string, not
     * sent as a body.
     */
    public static String getUrlWithPostData(VipStatus query) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.artistPicUrl());
        JSONObject jsonObject = buildRidPicPostData(query);
        String oriStr = jsonObject.toString();
        String param = createWdbParam(oriStr);
        sb.append(param);
        return sb.toString();
    }

    /**
     * Wallpaper authorization check; wallpaperId is filled from getPageIndex.
     */
    static String getWallPaperPermissionUrl(PageIndexRequest request) {
        StringBuilder builder =
            new StringBuilder(KuwoApiUrls.MainApiUrls.wallpaperAuthorizeUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("wallpaperId", request.getPageIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.append(createWdbParam(jsonObject.toString()));
        String result = builder.toString();
        Logger.debug("UrlManagerUtils", "getWallPaperPermissionUrl:" + result);
        return result;
    }

    /**
     * 根据musicId查询对应专辑信息的url
     *
     * @param musicId 歌曲id
     */
    static String getAlbumIdByMusicIdUrl(long musicId) {
        // Album info for a music id. The random-code parameter is followed by "&type=...", and uid
        // carries the app uid.
        StringBuilder sb = new StringBuilder(KuwoApiUrls.baseDataUrl());
        sb.append(getRandomCodeParam());
        sb.append("&type=get_jm_info_m");
        sb.append("&");
        sb.append("id=").append(musicId);
        sb.append("&");
        sb.append("uid=").append(DeviceUtils.getAppUid());
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getAlbumIdByMusicId:" + result);
        return result;
    }

    /**
     * Signed body with the common fields only, used for EmptyQuery.
     */
    private static JSONObject buildBasicPostData(EmptyQuery request) {
        JSONObject jsonObject = getCommonJson(request);
        return buildSignedRequest(jsonObject, request);
    }

    @NonNull
    static String getFetchPostUrl(LevelInfo query) {
        StringBuilder sb = null;
        sb = new StringBuilder(KuwoApiUrls.recommendMusicUrl());
        JSONObject jsonObject = getCommonJson(query);

        try {
            // num is set through putOpt, and a failure is swallowed silently.
            jsonObject.putOpt("num", query.getLevel());
        } catch (Exception e) {
        }
        sb.append(createWdbParam(jsonObject.toString()));
        return sb.toString();
    }

    /**
     * Nearby audiobook music. mid is filled from getTimestamp, isContinue from getMessage and sort
     * from getCode. Returns null for a null request.
     */
    public static String getEvbeVikListUrl(TimedLabel request) {
        if (request == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.fmAlbumNearMusicUrl());
        sb.append(MusicCacheParams.buildCacheParam(request));
        sb.append("&");
        sb.append("mid=").append(request.getTimestamp());
        sb.append("&");
        sb.append("isContinue=").append(request.getMessage());
        sb.append("&");
        sb.append("sort=").append(request.getCode());
        sb.append("&");
        sb.append("rn=").append(request.getPageSize());
        return sb.toString();
    }

    public static String buildPlayUrl(long rid, String format, String bitrate, String sig, String priority, String token, long tstamp, DownloadProxy.DownType downType, String bctoken) {
        StringBuilder msg = new StringBuilder();
        // The server flag "open_new_anymatch" chooses the play base, falling back to
        // BuildConfig.isSearchEnabled(). getVideoUrl reads the same key with a different fallback.
        boolean isNewPlay = ConfigManager.getServerBoolean("open_new_anymatch", BuildConfig.isSearchEnabled());
        if (isNewPlay) {
            msg.append(KuwoApiUrls.tmeCarPlayUrl());
        } else {
            msg.append(KuwoApiUrls.mobiUrl());
        }

        // buildUserParams ends with "&", so "type=" follows directly. An empty bitrate or sig
        // becomes "0", as in buildProxySongUrlParam.
        msg.append(buildUserParams())
        	.append("type=").append(SignFeatureConfig.getSignFeatureName())
        	.append("&br=").append(TextUtils.isEmpty(bitrate) ? "0" : bitrate)
        	.append("&format=").append(format)
        	.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig)
        	.append("&rid=").append(rid)
        	.append("&bc_token=").append(bctoken)
        	.append("&priority=").append(priority)
        	.append("&network=").append(NetworkStateUtil.getNetworkType());
        
        // The mode is chosen as in buildProxySongUrlParam: download, prefetch, or play for
        // everything else.
        if (downType == DownloadProxy.DownType.SONG) {
        	msg.append("&mode=download");
        } else if(downType == DownloadProxy.DownType.PREFETCH) {
        	msg.append("&mode=prefetch");
        } else {
        	msg.append("&mode=play");
        }
        
        msg.append("&uid=").append(DeviceUtils.getAppUid());
        if (!StringUtils.isEmptyOrNullText(token)) {
            msg.append("&token=").append(token);
        }
        if (tstamp > 0) {
            msg.append("&timestamp=").append(tstamp);
        }
        if(BuildConfig.isHttpsEnabled()){
        	msg.append("&surl=1");
        }

        String typename = DownloadTypeHelper.instance.getTypeName(downType);
        String params = msg.toString();
        Logger2.debug("UrlManagerUtils", typename + " -> play -> getSongUrl Params:" + params);

        // The whole string, base included, is passed through KpkUtil.kpk, and its result is what
        // callers receive.
        return KpkUtil.kpk(params);
    }

    /**
     * 壁纸壁纸推文案地址URL
     */
    static String getWallpaperRecommendUrl(TotalCountRequest params) {
        // Wallpaper text; wallpaperId is filled from getTotal.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.wallpaperTextUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("wallpaperId", params.getTotal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getWallPaperRecommendTextUrl:" + url);
        return url;
    }

    /**
     * 获取专辑歌曲列表信息URL
     */
    static String getAlbumMusicUrl(AlbumQuery params) {
        // Album songs. The album id is sent under id from getSongCount, next to pn and rn.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.albumMusicUrl());
        final JSONObject jsonObject = getCommonJson(params);
        try {
            jsonObject.put("pn", params.getPageNo());
            jsonObject.put("rn", params.getPageSize());
            jsonObject.put("id", params.getSongCount());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getAlbumMusicUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getAlbumMusicUrl:" + url);
        return url;
    }

    /**
     * Fixed lite cache-clear endpoint, paired with buildBasicPostData.
     */
    private static String getClearConfUrl(EmptyQuery params) {
        String url = KuwoApiUrls.SimpleApiUrls.cacheClearUrl();
        Logger2.verbose("UrlManagerUtils", "getClearConfUrlForLite:" + url);
        return url;
    }

    /**
     * 推荐歌单url
     */
    @NonNull
    public static String getPersonalizedMusicsUrl(PersonalizedRequest params) {
        // Fixed lite recommendation endpoint for personalized requests that are not free.
        final String url = KuwoApiUrls.SimpleApiUrls.recommendMusicUrl();
        Logger2.verbose("UrlManagerUtils", "getFetchPersonalizedMusicsUrlForSimple:" + url);
        return url;
    }

    /**
     * Ordered audiobook list. orderType is filled from getCount, pn from getKind and rn from
     * getLevel. Returns null for a null info.
     */
    public static String getOrderedMusicListUrl(final LevelRecord info) {
        if (info == null) {
            return null;
        }
        Pair<Integer, String> loginInfo = UserInfoHelper.getLoginInfo();
        return KuwoApiUrls.AudioBookUrls.memberCenterUrl() +
                "loginUid=" + loginInfo.getFirst() + "&" +
                "sid=" + loginInfo.getSecond() + "&" +
                "orderType=" + info.getCount() + "&" +
                "pn=" + info.getKind() + "&" +
                "rn=" + info.getLevel() + "&" +
                "q36=" + DeviceIds.getQ36();
    }

    /**
     * 获取购买列表
     */
    static String getPurchasedListUrl(PurchaseInfo params) {
        // Purchased items. pType is the purchase type's name, and a null type throws inside the
        // try, which is logged.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.VipInfoUrls.shoppingUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pType", params.getPurchaseType().getName());
            jsonObject.put("rn", params.getPageSize());
            jsonObject.put("pn", params.getPageNo());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getPurchasedListUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getPurchasedListUrl:" + url);
        return url;
    }

    /**
     * 音场列表url
     */
    static String getSoundSceneListUrl(BlankInfo params) {
        // Sound-scene list with the default common parameters appended.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.soundSceneListUrl());
        strBuilder.append(getDefaultCommonParams());
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getSoundSceneListUrl:" + url);
        return url;
    }

    /**
     * 开始试用请求URL
     */
    static String getWallpaperTryStartUrl(CountQuery params) {
        // Start of a wallpaper trial; wallpaperId is filled from getCount.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.startTryWallpaperUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("wallpaperId", params.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getWallPaperTryStartUrl:" + url);
        return url;
    }


    /**
     * 获取支付信息URL
     */
    static String getAlbumPayInfoUrl(AlbumCountQuery params) {
        // getCommonParams ends with "&", so "op=policy" follows directly. The album ids come from
        // getSongCount.
        final String url = KuwoApiUrls.MainApiUrls.musicPayUrl() + getCommonParams(params) + "op=policy&albumids=" + params.getSongCount();
        Logger2.verbose("UrlManagerUtils", "getAlbumPayInfoUrl:" + url);
        return url;
    }


    /**
     * add dev url
     */
    public static String getAddDeviceUrl(int uid, String sid, String devid) {
        // Adds a device to the old playlist service. The random-code parameter comes last, after
        // an "&".
        return KuwoApiUrls.OldCloudUrls.oldPlaylistUrl() + "op=adddev" + "&uid=" + uid + "&sid=" + sid
                + "&devkey=" + devid + "&" + getRandomCodeParam();
    }

    @NonNull
    public static String getCountedUrl(ItemCountRequest params) {
        // Recommended playlists. num is added through putOpt, so a null count is left out.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.recommendPlaylistUrl());
        final JSONObject jsonObject = getCommonJson(params);
        try {
            jsonObject.putOpt("num", params.getCount());
        } catch (Exception ignore) {
            //ignored
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        return strBuilder.toString();
    }

    /**
     * Car recommendation query. vip is 1 or empty, and pn is one-based: getPageNo() 0 gives pn=1.
     */
    public static String getCarRecommendUrl(CarRecommendInfo params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.carRecommendUrl());
        String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        builder.append("/v2/api/product/car/recommend?")
                .append("version=").append(MusicCacheParams.getVersion()).append("&")
                .append(MusicCacheParams.buildCarRecParams(params)).append("&")
                .append("uid=").append(loginUid).append("&")
                .append("appuid=").append(MusicCacheParams.getAppUid()).append("&")
                .append("notrace=").append(0).append("&")
                .append("vip=").append(params.isVip() ? 1 : "").append("&")
                .append("pn=").append(params.getPageNo() + 1).append("&")
                .append("rn=").append(params.getPageSize());

        return builder.toString();
    }

    /**
     * Radio details for one fid.
     */
    static String getRadioInfoUrl(RadioQuery params) {
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.RadioUrls.radioInfoDetailUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("fid", params.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRadioInfoUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        // useHttps=1 is appended whatever the build flag says, and it sits outside the encoded
        // parameters.
        strBuilder.append("&useHttps=1");
        return String.valueOf(strBuilder);

    }

    /**
     * 所有榜单歌单数据
     */
    private static JSONObject getAllBandPostData(final ChartListQuery mid) {
        // Signed body for all charts. top3 is always true.
        JSONObject jsonObject = getCommonJson(mid);
        try {
            jsonObject.put("pn", mid.getPageNo());
            jsonObject.put("rn", mid.getPageSize());
            jsonObject.put("top3", true);
        } catch (Exception e) {
            Logger2.verbose("UrlManagerUtils", " m:getAllBandListPostData e:" + e);
        }
        return buildSignedRequest(jsonObject, mid);
    }


    /**
     * Device check on the old playlist service. uid and sid come from VipManagerProvider, and
     * devkey is the device name.
     */
    public static String getCheckDeviceUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.OldCloudUrls.oldPlaylistUrl());
        builder.append("op=chkdev");
        builder.append("&uid=");
        builder.append(VipManagerProvider.getInstance().getUserInfo().getUid());
        builder.append("&sid=");
        builder.append(VipManagerProvider.getInstance().getUserInfo().getSid());
        builder.append("&devkey=");
        builder.append(DeviceUtils.getDeviceName());
        builder.append("&");
        builder.append(getRandomCodeParam());
        Logger2.debug("UrlManagerUtils", "IListObserver_loadComplete(mid):url " + builder.toString());
        return builder.toString();
    }

    /**
     * 获取5.1声音专辑列表信息URL
     */
    static String getFiveOneVoiceAlbumUrl(AlbumFiveOneRequest params) {
        // 5.1 audio albums; devId here is the device name, not the device id.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.album501Url());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("devId", DeviceUtils.getDeviceName());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFiveOneVoiceAlbumUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getFiveOneVoiceAlbumUrl:" + url);
        return url;
    }

    /**
     * Audiobook search. The name is URL-encoded as UTF-8; if encoding fails, the raw name is sent.
     * Returns null for a null info.
     */
    public static String getSearchEvbeVikAlbumsUrl(MediaItem info) {
        if (info == null) {
            return null;
        }

        String encodedKey = info.getName();
        try {
            encodedKey = URLEncoder.encode(encodedKey, "UTF-8");
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", "[getSearchEvbeVikAlbumsUrl] e:" + e.getLocalizedMessage());
        }
        String url = KuwoApiUrls.AudioBookUrls.tingShuSearchUrl() + MusicCacheParams.getBaseParams()
                + "&type=" + info.getId()
                + "&wd=" + encodedKey
                + "&pn=" + (info.getPageNo() + 1)
                + "&rn=" + info.getPageSize();
        return url;
    }

    /**
     * 获取电台列表数据URL
     */
    static String getRadioListUrl(RadioInfo2 params) {
        // Radio list with paging.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.radioListUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pn", params.getPageNo());
            jsonObject.put("rn", params.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRadioListUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getRadioListUrl:" + url);
        return url;
    }

    public static String getStartupConfigInfoUrl() {
        // Startup config URL carrying only the common fields.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.startupConfigInfoUrl());
        final JSONObject jsonObject = buildCommonJson();
        strBuilder.append(createWdbParam(jsonObject.toString()));
        return strBuilder.toString();
    }

    /**
     * Smaller common JSON for the wapi endpoints: device name as user, source, product, login pair
     * and car model, plus processor additions. Every failure is swallowed, so it always returns an
     * object.
     */
    public static JSONObject getWapiCommonJson(@Nullable BaseRequest params) {
        JSONObject jsonObject = new JSONObject();
        try {
            String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
            String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
            jsonObject.put("user", DeviceUtils.getDeviceName());
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("prod", DeviceUtils.productName);
            jsonObject.put("loginUid", uid);
            jsonObject.put("loginSid", sid);
            jsonObject.put("carModel", App.getInstance().getCarModel());
            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", 1);
            }
            try {
                for (CommonParamProcessor p : listeners) {
                    p.addJsonParams(params, jsonObject);
                }
            } catch (Exception e) {
                Logger2.debug("UrlManagerUtils", "http -> getWapiCommonJson-CommonParamProcessor-params:" + params + " e:" + e.getLocalizedMessage());
            }
        } catch (Exception ignore) {
            //ignored
        }
        return jsonObject;
    }

    static String getAllBandListUrl(ChartQuery params) {
        // Query-string twin of getAllBandPostData, with top3 always true.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.allBangListUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pn", params.getPageNo());
            jsonObject.put("rn", params.getPageSize());
            jsonObject.put("top3", true);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getAllBandListUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getAllBandListUrl:" + url);
        return url;
    }

    static String getCloudInfoUrl(StubInfo params) {
        // Cloud list with paging.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.cloudListUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pn", params.getPageNo());
            jsonObject.put("rn", params.getPageSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getCloudInfoUrl:" + url);
        return url;
    }

    static String getFiveOneVoiceMusicUrl(AlbumRequest params) {
        // 5.1 audio tracks for one album, with the device name as devId.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.album501MusicUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("devId", DeviceUtils.getDeviceName());
            jsonObject.put("albumId", params.getAlbumId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFiveOneVoiceMusicUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getFiveOneVoiceMusicUrl:" + url);
        return url;
    }

    /**
     * Audiobook album search with key, pn and rn. Returns null for a null request.
     */
    public static String getEvbeVikSearchUrlV2(EvbeVikSearchRequest mid) {
        if (mid == null) {
            return null;
        }
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.AudioBookUrls.bookAlbumSearchUrl());
        final JSONObject jsonObject = getCommonJson(mid);
        try {
            jsonObject.put("key", mid.getKeyword());
            jsonObject.put("pn", mid.getPageNo());
            jsonObject.put("rn", mid.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getEvbeVikSearchUrlV2", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.debug("UrlManagerUtils", "http -> getEvbeVikSearchUrlV2-url:" + url);
        return url;
    }

    static String getRadioMusicListUrl(RadioMusicInfo params) {
        // Songs of one radio station, with paging.
        StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.MainApiUrls.radioMusicUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("pn", params.getPageNo());
            jsonObject.put("rn", params.getPageSize());
            jsonObject.put("id", params.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRadioMusicListUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getRadioMusicListUrl:" + url);
        return url;
    }

    private static String getAllBandListUrlForSimple(ChartListQuery params) {
        // Fixed lite all-charts endpoint, paired with getAllBandPostData.
        String url = KuwoApiUrls.SimpleApiUrls.allBangListUrl();
        Logger2.verbose("UrlManagerUtils", "getAllBandListUrlForSimple:" + url);
        return url;
    }

    /**
     * Cloud sign URL; a JSONException is rethrown as a RuntimeException.
     */
    public static String getSignUrl(String signId) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.cloudUrl());
        JSONObject data = ApiUrls.buildCommonJson();
        try {
            data.put("signId", signId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return url.append(UrlManagerUtils.createWdbParam(data.toString())).toString();
    }

    /**
     * 根据分类获取相应的电台信息
     */
    private static String getFmByCategoryUrl(FmCategoryRequest params) {
        // FM stations for one category id.
        final StringBuilder strBuilder = new StringBuilder(KuwoApiUrls.RadioUrls.categoryNewsUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("categoryId", params.getCategoryId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getFmByCategoryUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getFmByCategoryUrl:" + url);
        return url;
    }

    /**
     * 相似专辑的url
     */
    public static String getXiangsiAlbumUrl(XiangsiAlbumInfo mid) {
        // Similar albums. Returns null for a null info.
        if (mid == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.mobiUrl());
        builder.append(MusicCacheParams.buildXiangsiParams(mid));
        builder.append("type=xiangsi_album&");
        builder.append("rformat=json&");
        builder.append("&rn=");
        builder.append(mid.getPageSize());
        builder.append("&albumid=");
        builder.append(mid.getAlbumId());
        // loginUid and loginSid are the two elements of UserInfoHelper's login pair, and image
        // HTTPS follows the build flag.
        Pair<Integer, String> loginInfo = UserInfoHelper.getLoginInfo();
        builder.append("&loginUid=");
        builder.append(loginInfo.getFirst());
        builder.append("&loginSid=");
        builder.append(loginInfo.getSecond());
        if (BuildConfig.isHttpsEnabled()) {
            builder.append("&use_https_img=1");
        }
        return builder.toString();
    }

    /**
     * New-radio URL. The type selects which extra pairs are required. Types 1 and 7 need none.
     * Types 2, 3 and 9 need at least one fid. Type 4 needs fids and size of at least 1. Type 5
     * needs size. Type 6 needs exactly one fid, a positive mid and a non-zero mtaste. Type 8 needs
     * cat. Any failed check or unknown type returns null.
     */
    public static String buildUrl(int type, int[] fids, int size, final long mid, final int mtaste, String cat) {
        StringBuilder tempUrl = new StringBuilder();
        Logger2.debug("UrlManagerUtils", "[__buildUrl] requestType = " + type);
        switch (type) {
            case 1:
            case 7:
                break;
            case 2:
            case 3:
            case 9:
                if (fids == null || fids.length < 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] fids is empty");
                    return null;
                }

                tempUrl.append("&fid=").append(joinIntArray(fids));
                break;
            case 4:
                if (fids == null || fids.length < 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] fids is empty");
                    return null;
                }

                if (size < 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] size less than 1");
                    return null;
                }

                // Example: fids {3, 7}, size 20 and mid 99 give "&fid=3,7&size=20&cover_rid=99",
                // then the kid, version and locationid pairs.
                tempUrl.append("&fid=").append(joinIntArray(fids))
                		.append("&size=").append(size);
                
                // 加入对应的cover id
                if (mid > 0) {
                    tempUrl.append("&cover_rid=").append(mid);
                }

                // kid
                String kid = DeviceUtils.getDeviceId();
                if (!kid.equalsIgnoreCase("")) {
                    tempUrl.append("&kid=").append(kid);
                }

                tempUrl.append("&version=" + 2)
                		.append("&locationid=").append(CopyrightInfo.getLocationId());
                break;
            case 5:
                if (size < 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] size less than 1");
                    return null;
                }
                // Type 5 does not check fids, and a null array gives an empty "&fid=" through
                // joinIntArray.
                tempUrl.append("&fid=").append(joinIntArray(fids));
                break;
            case 6:
                if (fids == null || fids.length != 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] fids is empty");
                    return null;
                }

                if (mid <= 0) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] mid <= 0");
                    return null;
                }

                if (mtaste == 0) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] mtaste == OptionType.UNSUPPORT_TYPE");
                    return null;
                }
                tempUrl.append("&fid=").append(joinIntArray(fids))
                		.append("&mid=").append(mid)
                		.append("&mtaste=").append(mtaste);
                break;
            case 8:
                if (cat == null) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] cat is empty");
                    return null;
                }

                try {
                    // cat is percent-encoded as GBK, not UTF-8.
                    tempUrl.append("&cat=").append(java.net.URLEncoder.encode(cat, "gbk"));
                } catch (UnsupportedEncodingException e) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] nvalid char encoding");
                    return null;
                }

                break;
            default:
                Logger2.warn("UrlManagerUtils", "_build url: invalid request type");
                return null;
        }

        // The type-specific pairs go after ver, and the random-code parameter comes last, after an
        // "&". Example: type 1 for a user who is not logged in gives
        // "type=1&uid=0&login=0&ver=<source>&paytag=1&encode=utf8&" followed by the random-code
        // parameter.
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.newRadioUrl());
        url.append("type=").append(type);
        long uid = getLoginUserId();
        url.append("&uid=").append(uid);

        if (uid > 0) {
            url.append("&login=1");
        } else {
            url.append("&login=0");
        }
        
        // add version msg.
        url.append("&ver=").append(DeviceUtils.source).append(tempUrl)
        		.append("&paytag=1")        // add pay tag
        		.append("&encode=utf8")		// add encode
        		.append("&")
                .append(ApiUrls.getRandomCodeParam());

        return url.toString();
    }

    public static String getStrongLoginActivateReportUrl() {
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("appType", BuildConfig.isSdkBuild() ? "apk" : "sdk");
            jsonObject.put("channel", BuildConfig.getChannelTag());
            jsonObject.put("appId", AppCredentials.getAppId());
        } catch (Exception e) {
            // ignore
        }
        Logger2.debug("getStrongLoginActivateReportUrl", " data = " + jsonObject);
        String url = KuwoApiUrls.SystemConfigUrls.activationUrl() + createWdbParam(jsonObject.toString());
        return url;
    }

    /**
     * Builds the signed wapi query from the user, device and caller fields. When AEP is off, it
     * returns the createWdbParam encoding instead, or an empty string if that throws.
     */
    static String getWapiCommonParams(boolean needSource, Map<String, Object> params) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        long sTime = System.currentTimeMillis();
        String sNoneStr = RandomUtils.randomString(10);

        String data;
        String sign = null;
        String base64Data = null;
        Map<String, Object> dataMap = new HashMap<>(8);
        dataMap.put("loginUid", userInfo.getUid());
        dataMap.put("loginSid", userInfo.getSessionId());
        dataMap.put("user", DeviceUtils.getDeviceName());
        dataMap.put("prod", DeviceUtils.productName);
        dataMap.put("carSource", DeviceUtils.source);
        // Caller entries are put after the fixed keys, so they override them. source is added only
        // when needSource is set.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> one : params.entrySet()) {
                dataMap.put(one.getKey(), one.getValue());
            }
        }
        // 默认是不带source的 部分接口需要带
        if (needSource) {
            dataMap.put("source", DeviceUtils.source);
        }
        JSONObject dataJson = new JSONObject(dataMap);
        data = dataJson.toString();
        Logger2.verbose("UrlManagerUtils", "getWapiCommonParams in data = " + data);

        // The JSON is encrypted, Base64-encoded, and signed with an MD5 of time, nonce and data in
        // that order. The same time and nonce are then sent, so the server can recompute the sign.
        // A failed step is logged and the query is still built.
        if (BuildConfig.isAepEnabled()) {
            try {
                byte[] postData = CryptoHelper.encrypt(data.getBytes(), "PLACEHOLDER_KEY".getBytes());
                base64Data = CryptoHelper.encodeBase64(postData);
                sign = Md5Utils.signMd5(sTime + sNoneStr + base64Data);
            } catch (Exception e) {
                Logger2.error("UrlManagerUtils", " m:getWapiCommonParams", e);
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("time=").append(sTime).append("&")
                    .append("sign=").append(sign).append("&")
                    .append("noneStr=").append(sNoneStr).append("&")
                    .append("q36=").append(DeviceIds.getQ36()).append("&")
                    .append("data=").append(base64Data).append("&")
                    .append("appUid=").append(DeviceUtils.getDeviceId());

            if (BuildConfig.isHttpsEnabled()) {
                urlBuilder.append("&useHttps=1");
            }
            return urlBuilder.toString();
        } else {
            try {
                base64Data = UrlManagerUtils.createWdbParam(data);
            } catch (Throwable th) {
                Logger2.warn("UrlManagerUtils", "throwable: " + th.getMessage());
                base64Data = "";
            }
            return base64Data;
        }
    }


    /**
     * Bought albums. uid is 0 unless UserInfoHelper.isLoginPending() is true.
     */
    public static String getAllPayAlbumUrl(RangeQuery param) {
        int uid = 0;
        if (UserInfoHelper.isLoginPending()) {
            uid = UserInfoHelper.getUserInfo().getUid();
        }
        StringBuilder url = new StringBuilder(KuwoApiUrls.mobiUrl());
        url.append(getRandomCodeParam());
        url.append("op=bought&");
        url.append("ptype=album&");
        url.append("&uid=");
        url.append(uid);
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getAllPayAlbum:" + realUrl);
        return realUrl;
    }

    /**
     * Cloud uncheck on the old playlist service, with fixed format flags plus uid and sid. Only
     * the uid is logged.
     */
    public static String getCloudUnCheckUrl(int uid, String sid) {
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.OldCloudUrls.oldPlaylistUrl());
        sb.append("bigid=1&op=ucheck&fmt=mobile&client=android_car&fpay=1&compress=yes&encode=utf-8");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&").append(getRandomCodeParam());
        Logger2.info("UrlManagerUtils", "getCloudUnCheckUrl: " + uid);
        return sb.toString();
    }

    /**
     * Radio channel page, as a plain query with uid and sid from VipManagerProvider, opType, and
     * paging.
     */
    private static String getChannelPageUrl(ChannelPageQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioCollectAddUrl());
        sb.append("channelId=");
        sb.append("&loginUid=");
        sb.append(userInfo.getUid());
        sb.append("&sid=");
        sb.append(userInfo.getSessionId());
        sb.append("&opType=");
        sb.append(param.getOpType());
        sb.append("&pn=");
        sb.append(param.getPageNo());
        sb.append("&rn=");
        sb.append(param.getPageSize());
        sb.append("&q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&carSource=" + DeviceUtils.source);
        sb.append("&user=").append(DeviceUtils.getDeviceId());
        return sb.toString();
    }

    /**
     * Audiobook like list. The base parameters come from QueryParamBuilder and uid from the login
     * pair. Returns null for a null param.
     */
    public static String getLikeListUrl(LikeListQuery param) {
        if (param == null) {
            return null;
        }
        Pair loginInfo = UserInfoHelper.getLoginInfo();
        StringBuilder paramBuild = new StringBuilder();
        paramBuild.append(QueryParamBuilder.buildLikeListParams(param));
        paramBuild.append("&").append("type=get_like_list");
        paramBuild.append("&").append("uid").append("=").append(loginInfo.getFirst());
        paramBuild.append("&").append("start").append("=").append(param.getStart());
        paramBuild.append("&").append("count").append("=").append(param.getCount());
        paramBuild.append("&").append("digest").append("=").append(param.getDigest());
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.artistFeedsWebAltUrl());
        sb.append(paramBuild.toString());
        return sb.toString();
    }

    /**
     * Details for several radio ids, with fids as getFids returns them.
     */
    static String getRadiosInfoUrl(RadiosInfoQuery param) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioInfosUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("fids", param.getFids());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getRadiosInfoUrl", e);
        }
        sb.append(createWdbParam(data.toString()));
        // useHttps=1 is added after the encoded parameters whatever the build flag says.
        sb = sb.append("&useHttps=1");
        return sb.toString();
    }

    /**
     * Strong-login config with appType and the channel added to the common fields; put failures
     * are ignored.
     */
    public static String getStrongLoginConfigUrl() {
        JSONObject data = buildCommonJson();
        try {
            data.put("appType", BuildConfig.isSdkBuild() ? "apk" : "sdk");
            data.put("channel", BuildConfig.getChannelTag());
        } catch (Exception e) {
        }

        String url = KuwoApiUrls.SystemConfigUrls.strongLoginConfigUrl() + createWdbParam(data.toString());
        Logger2.info("getStrongLoginConfigRequest", " data = " + data.toString() + " URL:" + url);
        return url;
    }

    /**
     * Child-mode classify list: the common fields, encoded by createWapiParam.
     */
    public static String getYoungModeClassifyUrl(YoungModeClassifyQuery param) {
        String data = buildYoungModeJson().toString();
        String url = new StringBuilder(KuwoApiUrls.CarChildModelUrls.allClassifyUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    /**
     * QR-code URL: the endpoint plus the random-code parameter only.
     */
    static String getAllPayBase64Url(AllPayCodeQuery param) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.freeModeQrCodeUrl());
        builder.append(getRandomCodeParam());
        String url = builder.toString();
        Logger2.info("UrlManagerUtils", "getAllPayBase64Url:" + url);
        return url;
    }

    // Picks the URL builder that matches the concrete playlist query type.
    private static String getMusicListUrl(playlist.PlaylistQuery query) {
        // The first match wins, so the order of these checks matters for any query type that
        // matches several of them. Returns null when none match.
        if (query instanceof UpdateListQuery) {
            return ApiUrls.getUpdateListUrl((UpdateListQuery) query);
        }
        if (query instanceof UpdateListSimpleQuery) {
            return getUpdateListUrlForSimple((UpdateListSimpleQuery) query);
        }
        if (query instanceof UserMusicListQuery) {
            return getAllUserMusicListUrl((UserMusicListQuery) query);
        }
        if (query instanceof UserMusicListSimpleQuery) {
            return getAllUserMusicListSimpleUrl((UserMusicListSimpleQuery) query);
        }
        if (query instanceof MusicListDetailQuery) {
            return getMusicListDetail((MusicListDetailQuery) query);
        }
        if (query instanceof FavoriteStateIdsQuery) {
            return ApiUrls.buildFavoriteStateUrl((FavoriteStateIdsQuery) query);
        }
        if (query instanceof FavoriteStateQuery) {
            return getFavoriteStateUrl((FavoriteStateQuery) query);
        }
        if (query instanceof MusicListOperationQuery) {
            return getMusicListOperationUrlForSimple((MusicListOperationQuery) query);
        }
        if (query instanceof ChangeMusicListQuery) {
            return getChangeMusicListByPidUrl((ChangeMusicListQuery) query);
        }
        if (query instanceof ChangeMusicListSimpleQuery) {
            return getChangeMusicListByPidUrlForSimple((ChangeMusicListSimpleQuery) query);
        }
        if (query instanceof UpdateListInfoQuery) {
            return ApiUrls.getUpdateListUrl((UpdateListInfoQuery) query);
        }
        if (query instanceof UpdateListV2Query) {
            return getUpdateListV2UrlForSimple((UpdateListV2Query) query);
        }
        return null;
    }

    /**
     * Radio channel detail, in the same plain-query form as getChannelPageUrl but with the channel
     * id filled in.
     */
    private static String getChannelDetailUrl(ChannelDetailQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioCollectListUrl());
        sb.append("channelId=");
        sb.append(param.getChannelId());
        sb.append("&loginUid=");
        sb.append(userInfo.getUid());
        sb.append("&sid=");
        sb.append(userInfo.getSessionId());
        sb.append("&opType=");
        sb.append(param.getOpType());
        sb.append("&pn=");
        sb.append(param.getPageNo());
        sb.append("&rn=");
        sb.append(param.getPageSize());
        sb.append("&q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&carSource=" + DeviceUtils.source);
        sb.append("&user=").append(DeviceUtils.getDeviceId());
        return sb.toString();
    }

    /**
     * Song info URL made of the endpoint and QueryParamBuilder's parameters. Returns null for a
     * null param.
     */
    public static String getSongInfoUrl(SongInfoQuery param) {
        if (param == null) {
            return null;
        }
        StringBuilder paramBuild = new StringBuilder();
        paramBuild.append(QueryParamBuilder.buildSongInfoParams(param));
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.bangTagListUrl());
        sb.append(paramBuild.toString());
        return sb.toString();
    }

    /**
     * Clear-all body for recent plays: the common fields, returned unsigned and logged.
     */
    private static JSONObject getRecentlyPlayClearAllPostData(BlankQuery param) {
        JSONObject data = getCommonJson(param);
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearPostData-获取POST-清除播放记录: " + data.toString());
        return data;
    }

    /**
     * Subscribe to or unsubscribe from an artist. The id is filled from getName and the op from
     * getAction, and sid comes from VipManagerProvider.
     */
    static String getSubscribeArtistUrl(ActionLabelInfo param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.subscribeArtistUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("id", param.getName());
            data.put("sid", userInfo.getSessionId());
            data.put("op", param.getAction());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getSubscribeArtistUrl", e);
        }

        sb.append(createWdbParam(data.toString()));
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getSubscribeArtistUrl:" + url);
        return url;
    }

    /**
     * Child-mode index: the common fields, encoded by createWapiParam.
     */
    public static String getYoungModeIndexUrl(YoungModeIndexQuery param) {
        String data = buildYoungModeJson().toString();
        String url = new StringBuilder(KuwoApiUrls.CarChildModelUrls.childIndexUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeIndexUrl:" + url);
        return url;
    }

    /**
     * Signed body with apiversion "51" added to the common fields.
     */
    private static JSONObject getApiPostData(AllPayConfigQuery param) {
        JSONObject temp = buildCommonJson();
        try {
            temp.put("apiversion", "51");
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "http -> getAllPayConfigPostData-CommonParamProcessor-params:" + param + " e:" + e.getLocalizedMessage());
        }
        JSONObject paramEx = buildSignedRequest(temp, param);
        return paramEx;
    }

    /**
     * Like or unlike an album; the id is filled from getName and the op from getAction.
     */
    static String getCollectAlbumUrl(ActionInfo param) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.albumLikeUrl());
        JSONObject data = getCommonJson(param);
        try {
            data.put("id", param.getName());
            data.put("op", param.getAction());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectAlbumUrl", e);
        }

        sb.append(createWdbParam(data.toString()));
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getCollectAlbumUrl:" + url);
        return url;
    }

    /**
     * Radio page by path. The path goes straight after the base, and "?q36=" starts the query, so
     * the path must not contain its own "?".
     */
    private static String getPageUrl(ChannelListQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioInfoUrl());
        sb.append(param.getPath());
        sb.append("?q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&loginUid=");
        sb.append(userInfo.getUid());
        sb.append("&sid=");
        sb.append(userInfo.getSessionId());
        sb.append("&user=").append(DeviceUtils.getDeviceId());
        sb.append("&carSource=" + DeviceUtils.source);
        return sb.toString();
    }

    /**
     * Low-price query with the channel and either the stored uid or the temporary user's uid.
     */
    static String getLowPriceUrl(AntiStealingQuery query) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.lowPriceUrl());
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        builder.append(getRandomCodeParam());
        builder.append("channel=");
        builder.append(BuildConfig.getChannelTag());
        // An empty or "0" uid falls back to the temporary user's uid as virtualUid. If there is no
        // temporary user, no identity is sent.
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            UserInfo temporaryUser = MusicChargeUtils.getTemporaryUser();
            if (temporaryUser != null) {
                int virtaulUid = temporaryUser.getUid();
                builder.append("&virtualUid=");
                builder.append(virtaulUid);
            }
        } else {
            builder.append("&uid=");
            builder.append(uid);
        }
        String url = builder.toString();
        Logger2.info("UrlManagerUtils", "getLowPrice:" + url);
        return url;
    }

    /**
     * Clear-all URL for recent plays, carrying only the common fields.
     */
    static String getRecentlyPlayClearAllUrl(BlankQuery param) {
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayClearAllUrl()).append(createWdbParam(buildCommonJson().toString())).toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearAllUrl-获取URL-清除全部播放记录: " + url);
        return url;
    }

    /**
     * Audiobook recommendation list with a fixed first page, page size and list id; useHttps
     * follows the build flag.
     */
    static String getTSRecDataListUrl(RangeInfo rangeInfo) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.changeDataListUrl());
        sb.append(getRandomCodeParam());
        sb.append("currentPage=1");
        sb.append("&rn=4");
        sb.append("&id=4681");
        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&useHttps=1");
        }
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getTSRecDataListUrl:" + url);
        return url;
    }

    /**
     * Child-mode album list for one classify id, with paging, encoded by createWapiParam.
     */
    public static String getYoungModeListUrl(YoungModeListQuery param) {
        JSONObject data = buildYoungModeJson();
        try {
            data.put("classifyId", param.getClassifyId());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getYoungModeListUrl", e);
        }
        String json = data.toString();
        String url = new StringBuilder(KuwoApiUrls.CarChildModelUrls.albumListUrl()).append(createWapiParam(json)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    /**
     * The pay screen's help page (the VIP FAQ).
     */
    public static String getBaseUrl() {
        return KuwoApiUrls.vipFaqUrl();
    }

    /**
     * The query a pay page is opened with: the H5 common parameters (user, device, network) with
     * the entry src as fromsrc.
     */
    public static String getSignedUrl(String src) {
        return getH5CommonParameter(src, false);
    }

    /**
     * time, sign and appId come from getKeyword, getSource and getToken. They are appended only
     * when all three are non-empty, directly onto the base with no separator; otherwise the bare
     * base is returned.
     */
    static String getSignedUrl(AllPayConfigQuery param) {
        String time = param.getKeyword();
        String sign = param.getSource();
        String appId = param.getToken();
        String url = KuwoApiUrls.freeModeOperateTextUrl();
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(appId)) {
            url = url + "time=" + time + "&sign=" + sign + "&appId=" + appId;
        }
        return url;
    }

    /**
     * Like status of one 5.1 track, with id from getCollectId.
     */
    static String getCollectFiveOneVoiceMusicStatusUrl(CollectStatusRequest param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.musicIsLikeUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("id", param.getCollectId());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectFiveOneVoiceMusicStatusUrl", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getCollectFiveOneVoiceMusicStatusUrl:" + realUrl);
        return realUrl;

    }

    /**
     * Radio date list by path, in the same form as getPageUrl.
     */
    private static String getDetailPathUrl(DetailPathQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioDateListUrl());
        sb.append(param.getPath());
        sb.append("?q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&loginUid=");
        sb.append(userInfo.getUid());
        sb.append("&sid=");
        sb.append(userInfo.getSessionId());
        sb.append("&user=").append(DeviceUtils.getDeviceId());
        sb.append("&carSource=" + DeviceUtils.source);
        return sb.toString();
    }

    /**
     * Signed lyric body with id, paired with the lite lyric URL.
     */
    private static JSONObject getLyricPostData(LyricListQuery param) {
        JSONObject data = getCommonJson(param);
        try {
            data.put("id", param.getId());

        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getLyricPostData", e);
        }
        JSONObject paramEx = buildSignedRequest(data, param);
        return paramEx;
    }

    /**
     * Clear body for recent plays with the type label, returned unsigned and logged.
     */
    private static JSONObject getRecentlyPlayClearPostData(LabelInfo param) {
        JSONObject data = getCommonJson(param);
        try {

            data.put("type", param.getLabel());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getRecentlyPlayClearPostData", e);
        }

        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearPostData-获取POST-清除播放记录: " + data.toString());
        return data;
    }

    /**
     * Temporary uid lookup by key, taken from getName; the URL and its parameters are logged.
     */
    static String getTempUidUrl(NamedRequest query) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.decryptKeyUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("key", query.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getTempUidUrl:" + realUrl + " param" + data.toString());
        return realUrl;
    }

    /**
     * Child-mode rank titles: the common fields, encoded by createWapiParam; the request is not
     * read.
     */
    public static String getYoungModeContentUrl(BaseRequest param) {
        String data = buildYoungModeJson().toString();
        String url = new StringBuilder(KuwoApiUrls.CarChildModelUrls.rankTitleUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    /**
     * Like or unlike 5.1 tracks. ids is filled from getUrl and op from getTitle.
     */
    static String getCollectFiveOneVoiceMusicUrl(CollectQuery param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.musicLikeUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("ids", param.getUrl());
            data.put("op", param.getTitle());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectFiveOneVoiceMusicUrl", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getCollectFiveOneVoiceMusicUrl:" + realUrl);
        return realUrl;
    }

    /**
     * Download guide config for one position, taken from getSize; a failed put is ignored.
     */
    static String getGuideBarConfigUrl(SizeRequest param) {
        JSONObject data = buildCommonJson();
        try {
            data.put("position", param.getSize());
        } catch (Exception e) {

        }

        Logger2.info("getGuideBarConfigUrl", " data = " + data.toString());
        String url = KuwoApiUrls.SystemConfigUrls.downloadGuideUrl() + createWdbParam(data.toString());
        return url;
    }

    /**
     * Play-page info for one song id, for the romanized-lyric check.
     */
    static String getHasRomaLyricUrl(LyricAltQuery query) {
        StringBuilder urlStr = new StringBuilder(KuwoApiUrls.MainApiUrls.musicPlayPageInfoUrl());
        JSONObject data = getCommonJson(query);
        try {
            data.put("id", query.getId());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getHasRomaLyricUrl", e);
        }
        String apiPostData = data.toString();
        urlStr.append(createWdbParam(apiPostData));
        String realUrl = urlStr.toString();
        Logger2.info("UrlManagerUtils", "getHasRomaLyricUrl:" + realUrl);
        return realUrl;
    }

    /**
     * Clear URL for recent plays, carrying only the common fields.
     */
    static String getRecentlyPlayClearUrl(LabelInfo param) {
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayClearUrl()).append(createWdbParam(buildCommonJson().toString())).toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearUrl-获取URL-清除播放记录: " + url);
        return url;
    }

    /**
     * FM playlist device URL. The device name goes in first, then appendDeviceParams adds its
     * pairs. buildHostUrl encrypts the whole query and appends it after the "q=" that ends the
     * base.
     */
    public static String getFmPlaylistDeviceUrl() {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.RadioUrls.fmPlaylistUpdateUrl()).append("f=ar&q=");
        String params = appendDeviceParams(new StringBuilder().append("&dev_name=").append(DeviceUtils.getDeviceName()));
        return buildHostUrl(builder.toString(), params.getBytes());
    }

    /**
     * Child-mode rank data for one rank id, with paging, encoded by createWapiParam.
     */
    public static String getYoungModeRankUrl(YoungModeRankQuery param) {
        JSONObject data = buildYoungModeJson();
        try {
            data.put("rankId", param.getRankId());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getYoungModeRankUrl", e);
        }
        String json = data.toString();
        String url = new StringBuilder(KuwoApiUrls.CarChildModelUrls.rankDataUrl()).append(createWapiParam(json)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    /**
     * Signs the common fields for the request with nothing added.
     */
    private static JSONObject getCommonPostData(BaseRequest param) {
        return buildSignedRequest(getCommonJson(param), param);
    }

    /**
     * Video play URL by vid. The base is chosen by the same server flag as buildPlayUrl, but with
     * BuildConfig.isNewAnyMatchEnabled() as the fallback.
     */
    public static String getVideoUrl(VideoUrlQuery query, boolean allowScreenCapture) {
        StringBuilder builder = new StringBuilder();
        if (ConfigManager.getServerBoolean("open_new_anymatch", BuildConfig.isNewAnyMatchEnabled())) {
            builder.append(KuwoApiUrls.anyMatchUrl());
        } else {
            builder.append(KuwoApiUrls.anymatchMvUrl());
        }
        builder.append("f=web&");
        builder.append(getRandomCodeParam());
        builder.append("type=get_url_by_vid");
        builder.append("&vid=");
        builder.append(query.getVid());
        // An empty quality falls back to MP4L.
        if (!TextUtils.isEmpty(query.getQuality())) {
            builder.append("&quality=");
            builder.append(query.getQuality());
        } else {
            builder.append("&quality=");
            builder.append("MP4L");
        }
        // secureScreen=1 is added when capture is not allowed; buildRequestUrl passes false for
        // vid requests.
        if (!allowScreenCapture) {
            builder.append("&secureScreen=1");
        }
        return builder.append("&uid=").append(DeviceUtils.getAppUid()).toString();
    }

    /**
     * Recent-play list. type is filled from getQueryToken and ver from getPage.
     */
    static String getRecentlyPlayGetUrl(QueryRequest param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayQueryUrl());
        JSONObject data = getCommonJson(param);
        try {
            data.put("type", param.getQueryToken());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
            data.put("ver", param.getPage());
            // ts is sent only when positive, and encode only when non-empty.
            if (param.getTimestamp() > 0L) {
                data.put("ts", param.getTimestamp());
            }
            if (param.getEncoding() != null && !param.getEncoding().isEmpty()) {
                data.put("encode", param.getEncoding());
            }
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayGetUrl-JSON构建错误", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayGetUrl-获取URL-获取播放列表 type:" + param.getQueryToken() + ",url" + realUrl + ", 参数: " + data.toString());
        return realUrl;
    }

    /**
     * VIP purchase query with the stored uid and fixed op, ptype and kwapp values.
     */
    public static String getVipUrl() {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String url = KuwoApiUrls.AudioBookUrls.audioBookPayAltUrl() +
                "uid=" + uid +
                "&op=getvip" +
                "&ptype=vip" +
                "&kwapp=0" +
                "&ver=" + DeviceUtils.versionName +
                "&src=" + DeviceUtils.source +
                "&q36=" + DeviceIds.getQ36();
        return url;
    }

    /**
     * User playlists. sid comes from UserInfoHelper, and type is sent only for a non-null query
     * with a non-empty type. Failures are swallowed.
     */
    private static String getAllUserMusicListUrl(UserMusicListQuery query) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.album501Url());
        JSONObject data = getCommonJson(query);
        try {
            data.put("sid", UserInfoHelper.getUserInfo().getSessionId());
            if (query != null && !TextUtils.isEmpty(query.getType())) {
                data.put("type", query.getType());
            }
        } catch (Exception e) {

        }
        url.append(createWdbParam(data.toString()));

        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getAllUserMusicListUrl:" + realUrl);
        return realUrl;
    }

    /**
     * Signed body to collect or uncollect a playlist. pid is filled from getName and op from
     * getAction.
     */
    private static JSONObject getCollectSongListPostData(ActionQuery param) {
        JSONObject data = getCommonJson(param);
        try {
            data.put("pid", param.getName());
            data.put("op", param.getAction());

        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectSongListPostData", e);
        }

        JSONObject paramEx = buildSignedRequest(data, param);
        return paramEx;
    }

    /**
     * H5 common query. random is the current time in milliseconds, and the stored uid and sid are
     * sent as is.
     */
    public static String getH5CommonParameter(String fromSrc, boolean isChild) {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        StringBuilder sb = new StringBuilder();
        sb.append("random=");
        sb.append(System.currentTimeMillis());
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&sid=");
        sb.append(sid);
        sb.append("&dev_id=");
        sb.append(DeviceUtils.getDeviceId());
        sb.append("&dev_name=");
        sb.append(DeviceUtils.getDeviceName());
        sb.append("&net_type=");
        sb.append(NetworkStateUtil.getNetworkType());
        sb.append("&devResolution=" + DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight);
        sb.append("&q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&carSource=");
        sb.append(DeviceUtils.source);
        // isChild=1 only for child pages. fromsrc only when non-empty. autiolite=1 only for lite
        // builds, which is a different flag from the one getCommonJson checks.
        if (isChild) {
            sb.append("&isChild=1");
        }
        if (StringUtils.isNotEmpty(fromSrc)) {
            sb.append("&fromsrc=");
            sb.append(fromSrc);
        }
        if (BuildConfig.isLiteVersion()) {
            sb.append("&autiolite=1");
        }
        // Car info from the customizer is a JSON object whose non-empty entries become extra query parameters.
        try {
            // getCarInfo returns null, so TextUtils.isEmpty is true and nothing is appended here.
            String carInfo = getCarInfo();
            if (!TextUtils.isEmpty(carInfo)) {
                JSONObject carInfoJson = new JSONObject(carInfo);
                Iterator<String> keys = carInfoJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = carInfoJson.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        sb.append("&");
                        sb.append(URLEncoder.encode(key, "utf-8"));
                        sb.append("=");
                        sb.append(URLEncoder.encode(value, "utf-8"));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", "getH5CommonParameter parse carInfo error: " + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * The car's details as JSON text, which a channel customizer hands in; no channel customizer
     * is built in (apk/customizer stays out), so there are none, as in the default customizer.
     */
    private static String getCarInfo() {
        return null;
    }
}
