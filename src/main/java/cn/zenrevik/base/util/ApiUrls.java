/*
 * Builds the request URLs and POST bodies the app sends to its music, search, playlist, VIP,
 * audiobook, video and config endpoints. Most builders follow one pattern. They start from a
 * shared JSON parameter object (buildCommonJson, getCommonJson or buildDefaultJson). They add
 * request fields inside a try block whose catch only logs, or does nothing. Then they either
 * append the JSON to a base URL through createWdbParam or createWapiParam, or return it as a body
 * after buildSignedRequest or signRequest. buildUrl routes a BaseRequest to its builder by
 * instanceof, and paramProvider takes the types the chain does not name. Several builders read the
 * login uid and sid at call time, so the same request can yield different output before and after
 * login.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import cn.zenrevik.base.util.KuwoApiUrls.MainApiUrls;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import app.config.ConfigManager;
import device.DeviceIds;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import logging.Logger2;
import app.model4.*;
import org.json.JSONObject;
import pb.PbRequest;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.core.*;
import app.core.ChargeRequest;
import request.MusicJsonUtil;
import android.os.Build;
import app.model4.AlbumParam;
import audiobook.AudiobookParam;
import app.model4.RetryRecord;
import app.model4.SearchParam;
import app.model4.TitledItemList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import crypto.AesCipher;
import pb.FavoriteRequest;
import playlist.UserMusicListRequest;
import app.core.BaseRequest;
import app.core.BillboardFlagRequest;
import app.core.BillboardItemRequest;
import app.core.BillboardListBuilder;
import app.core.BillboardQuery;
import app.core.DailyReviewRequest;
import app.core.EmptyInfo;
import app.core.IdQuery;
import app.core.IndexHolder;
import app.core.LastIdRequest;
import app.core.LyricEnabledQuery;
import app.core.NameInfo;
import app.core.NoopRequest;
import app.core.PagingRequest;
import app.core.PlaylistQuery;
import app.core.PlaylistSearchQuery;
import app.core.RadioSearchRequest;
import app.core.RecommendQuery;
import app.core.SealedInfo;
import app.core.SealedListInfo;
import app.core.SimpleBuilder;
import app.core.SongIdArrayRequest;
import app.core.TagRequest;
import app.core.TextInfo;
import session.SessionInfo;
import app.user.UserInfoHelper;
import app.userinfo.VipManagerProvider;
import mediarequest.VideoByMusicIdRequest;
import video.VideoCategoryRequest;
import mediarequest.VideoOperationRequest;
import mediarequest.VideoSearchRequest;
import app.core.ActionEditInfo;
import app.core.ActionQuery;
import app.core.AlbumArtistQuery;
import app.core.AllPayUserQuery;
import app.core.ArtistInfoQuery;
import app.core.ArtistListRequest;
import app.core.ClassifyRecommendRequest;
import app.core.EmptyRequest;
import app.core.HiresZoneRequest;
import app.core.IdArrayRequest;
import app.core.IdRequest;
import app.core.ItemListRequest;
import app.core.KeywordRequest;
import core.MatchLyricQuery;
import app.core.RadioRequest;
import app.core.RadioStationQuery;
import app.core.RetryBuilder;
import app.core.SearchQuery;
import app.core.SizeInfo;
import app.core.SongListTypeRequest;
import app.core.StartUpConfigQuery;
import app.core.TimedRequest;
import app.core.TimedValue;
import app.core.TryTokenRequest;
import app.core.ZoneAudioRadioQuery;
import app.core.ZoneModuleListQuery;
import app.core.ZoneModuleQuery;
import app.core.ZoneMusicRadioQuery;
import app.core.ZoneRecommendRequest;
import playlist.ChangeMusicListRequest;
import playlist.UpdateListPostRequest;
import playlist.UpdateListQuery;
import codec.Base64Coder;
import codec.CryptoHelper;
import cache.MusicCacheParams;
import codec.Md5Utils;
import service.ServiceManager;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;

/**
 * Every member is static. The class is a holder of URL and body builders on top of
 * UrlManagerUtils, whose helpers (getCommonJson, createWdbParam, createWapiParam,
 * buildSignedRequest, createURL, buildZoneUrl and others) do the shared parameter and encoding
 * work.
 */
public class ApiUrls extends UrlManagerUtils {
    /**
     * Routes the request types the chain in buildUrl does not name (settings, skins, ...); null
     * when none matches.
     */
    @Nullable
    private static UrlProvider paramProvider = UrlManagerUtils::getRequestUrl;


    /**
     * Builds the signed body for a charge query. It takes uid from the request's source type and
     * sid from its title. The action, play quality and song list come from the request's
     * ChargeResult. Fixed keys come first: uid, sid, ver, src and op. If getChargeInfo() returns
     * null, the NPE from getAction() is caught and logged, and the body that gets signed holds
     * only those five keys.
     */
    static JSONObject buildChangeMusicListPostData(ChargeRequest request) {
        JSONObject jsonObject = new JSONObject();

        try {
            int sourceType = request.getSourceType();
            // A source type of -1 means none, so uid is sent as an empty string rather than "-1".
            // Any other value is sent as its decimal text, e.g. 3 becomes "3".
            String uidStr = sourceType != -1 ? sourceType + "" : "";

            String sid = request.getTitle();
            // An empty or null title is normalised to "", so sid is always present as a string and
            // never as JSON null.
            if (TextUtils.isEmpty(sid)) {
                sid = "";
            }

            ChargeResult chargeResult = request.getChargeInfo();
            jsonObject.put("uid", uidStr);
            jsonObject.put("sid", sid);
            jsonObject.put("ver", DeviceUtils.versionName);
            jsonObject.put("src", DeviceUtils.source);
            jsonObject.put("op", "query");

            jsonObject.put("action", chargeResult.getAction());
            jsonObject.put("signver", "new");
            jsonObject.put("filter", "no");
            // The enum's ordinal is sent, not its name. Reordering the constants of that enum
            // changes the number the server receives for the same quality.
            if (chargeResult.getPlayQuality() != null) {
                jsonObject.put("playQuality", chargeResult.getPlayQuality().ordinal());
            }
            // accttype is only added when the request is enabled. There is no "0" branch, so the
            // key is absent otherwise.
            if (request.getEnabled()) {
                jsonObject.put("accttype", "1");
            }
            // anymatch is added when the server-side boolean open_new_anymatch reads true. true is
            // passed as the second argument, the fallback for that lookup.
            boolean openNewMatch = ConfigManager.getServerBoolean("open_new_anymatch", true);
            if (openNewMatch) {
                jsonObject.put("anymatch", "1");
            }
            // Builds with offline support add two flags at once: autiolite and allpay. The key
            // spelling is the one the server receives, so it must not be corrected here alone.
            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", "1");
                jsonObject.put("allpay", "1");
            }
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);

            List<Music> musicList = chargeResult.getMusicList();
            StringBuilder ids = new StringBuilder();
            // Joins the rid of each non-null song with commas. The separator is written before
            // every id except the first, so skipped nulls leave no empty slots. For example [rid
            // 11, null, rid 42] becomes "11,42". A null or empty list leaves ids as "".
            if (musicList != null && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    Music song = musicList.get(i);
                    if (song != null) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(song.rid);
                    }
                }
            }
            jsonObject.put("ids", ids.toString());

            Logger2.info("UrlManagerUtils", " m:getChangeMusicListByPidPostData postData:" + jsonObject.toString());

        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", " m:getChangeMusicListByPidPostData e:" + e);
        }
        // Signing happens after the try block, so even a body left partly built by an exception is
        // signed and returned. The caller never receives null from this method.
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Builds the artist search URL that buildUrl uses for ArtistSearchRequest. pn, rn and key are
     * added to the common JSON, which createWdbParam turns into the query appended to the search
     * base URL.
     */
    private static String buildSearchArtistUrl(ArtistSearchRequest request) {
        StringBuilder builder = new StringBuilder();
        builder.append(MainApiUrls.searchArtistUrl());

        JSONObject json = buildCommonJson();

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("key", request.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchArtistByKeyUrl", e);
        }
        builder.append(createWdbParam(json.toString()));
        String url = builder.toString();
        Logger2.warn("UrlManagerUtils", "getSearchArtistByKeyUrl:" + url);
        return url;
    }

    /**
     * Maps a request object to its GET URL. Returns null when no branch produces one. The
     * instanceof tests run top to bottom and the first match wins. An object implementing several
     * of these types always takes the earliest branch, so moving a branch can change which
     * endpoint a request hits.
     */
    @Nullable
    public static String buildUrl(BaseRequest request) {
        // Copyable and extended requests first try buildSignedUrl. Only an empty or null result
        // lets them fall through to the type chain below, where they may still match a later
        // branch.
        if (request instanceof CopyableRequest || request instanceof ExtendedRequest) {
            String signedUrl = buildSignedUrl(request);
            if (!TextUtils.isEmpty(signedUrl)) {
                return signedUrl;
            }
        }
        if (request instanceof PlainQuery) {
            return getHotKeyUrl((PlainQuery) request);
        } else if (request instanceof ValueInfo) {
            return getSimilarSongUrl((ValueInfo) request);
        } else if (request instanceof SongListTypeRequest) {
            return getRecommendAndHotSongListUrl((SongListTypeRequest) request);
        } else if (request instanceof EmptyInfo) {
            return buildCategoriesMusicUrl((EmptyInfo) request);
        } else if (request instanceof ArtistInfoQuery) {
            return getArtistCategoryUrl((ArtistInfoQuery) request);
        } else if (request instanceof BillboardItemRequest) {
            return buildBillboardMusicUrl((BillboardItemRequest) request);
        } else if (request instanceof BillboardListRequest) {
            return getBillbroadListUrl((BillboardListRequest) request);
        } else if (request instanceof RadioInfo2) {
            return getRadioListUrl((RadioInfo2) request);
        } else if (request instanceof RadioMusicInfo) {
            return getRadioMusicListUrl((RadioMusicInfo) request);
        } else if (request instanceof RadioMusicQuery) {
            return getLikeRadioMusicListUrl((RadioMusicQuery) request);
        } else if (request instanceof AlbumArtistQuery) {
            return getArtistAlbumUrl((AlbumArtistQuery) request);
        } else if (request instanceof AlbumQuery) {
            return getAlbumMusicUrl((AlbumQuery) request);
        } else if (request instanceof ArtistSongQuery) {
            return getArtistMusicUrl((ArtistSongQuery) request);
        } else if (request instanceof PlaylistSearchQuery) {
            return buildSearchSongListByKeyUrl((PlaylistSearchQuery) request);
        } else if (request instanceof SongListQuery) {
            return getFetchMusicBySongListIdUrl((SongListQuery) request);
        } else if (request instanceof FullSearchRequest) {
            return getSearchMusicUrl((FullSearchRequest) request);
        } else if (request instanceof AllSearchRequest) {
            return getSearchMusicAccurateUrl((AllSearchRequest) request);
        } else if (request instanceof AlbumSearchRequest) {
            return getSearchAlbumByKeyUrl((AlbumSearchRequest) request);
        } else if (request instanceof ArtistSearchRequest) {
            return buildSearchArtistUrl((ArtistSearchRequest) request);
        } else if (request instanceof RadioSearchRequest) {
            return buildSearchRadioByKeyUrl((RadioSearchRequest) request);
        } else if (request instanceof LyricQuery) {
            return getMusicLyricUrl((LyricQuery) request);
        } else if (request instanceof LyricAltQuery) {
            return getHasRomaLyricUrl((LyricAltQuery) request);
        } else if (request instanceof NoopRequest) {
            return buildPauseMusicUrl((NoopRequest) request);
        } else if (request instanceof LyricEnabledQuery) {
            return buildMusicLyricUrlV2((LyricEnabledQuery) request);
        } else if (request instanceof DailyRecommendRequest) {
            return getDailyMusicUrl((DailyRecommendRequest) request);
        } else if (request instanceof NullRequest) {
            return getVipZoneCategoryUrl((NullRequest) request);
        } else if (request instanceof VipSongListRequest) {
            return getVipSongListUrl((VipSongListRequest) request);
        } else if (request instanceof NameInfo) {
            return buildSearchTipsUrl((NameInfo) request);
        } else if (request instanceof SongIdRequest) {
            return getMoreSongListInfoUrl((SongIdRequest) request);
        } else if (request instanceof KeywordRequest) {
            return getMoreArtistInfoUrl((KeywordRequest) request);
        } else if (request instanceof SongIdArrayRequest) {
            return buildMusicQualityUrl((SongIdArrayRequest) request);
        } else if (request instanceof ChildrenListQuery) {
            // When the app id is empty, this branch returns nothing. Because it already matched,
            // the later paramProvider fallback is skipped and the method ends at the final return
            // null.
            if (!TextUtils.isEmpty(AppCredentials.getAppId())) {
                return getSignedTagUrl(AppCredentials.getAppId(), request.getPageNo(), request.getPageSize());
            }
        } else if (request instanceof MarkerRequest) {
            return getSceneUrl((MarkerRequest) request);
        } else if (request instanceof HolidaySongListRequest) {
            // This branch and the next two unwrap one value from the request (holiday id,
            // timestamp, id) and pass it to a builder that takes a plain number instead of the
            // request object.
            return getHolidayRequestUrl(((HolidaySongListRequest) request).getHolidayId());
        } else if (request instanceof TimestampInfo) {
            return getMusicRidUrl(((TimestampInfo) request).getTimestamp());
        } else if (request instanceof LongIdRequest) {
            return getAlbumIdByMusicIdUrl(((LongIdRequest) request).getId());
        } else if (request instanceof NewMusicQuery) {
            return getFetchNewMusicUrl((NewMusicQuery) request);
        } else if (request instanceof PbRequest) {
            return buildParamString((PbRequest) request);
        } else if (request instanceof TagSongQuery) {
            return getSongListByTagUrl((TagSongQuery) request);
        } else if (request instanceof RecommendQuery) {
            return buildCarRecInfoUrl((RecommendQuery) request);
        } else if (request instanceof TimedValue) {
            return getCollectStatusUrl((TimedValue) request);
        } else if (request instanceof ChartQuery) {
            return getAllBandListUrl((ChartQuery) request);
        } else if (request instanceof BillboardRequest) {
            return getBandListInfoUrl((BillboardRequest) request);
        } else if (request instanceof RadioRequest) {
            return getSpecialInfoUrl((RadioRequest) request);
        } else if (request instanceof ZoneMusicRadioQuery) {
            return getSpecialCategoryUrl((ZoneMusicRadioQuery) request);
        } else if (request instanceof RadioStationQuery) {
            return getSpecialModuleUrl((RadioStationQuery) request);
        } else if (request instanceof ZoneAudioRadioQuery) {
            return getSpecialDetailUrl((ZoneAudioRadioQuery) request);
        } else if (request instanceof ZoneRecommendRequest) {
            return getSpecialListUrl((ZoneRecommendRequest) request);
        } else if (request instanceof PurchaseInfo) {
            return getPurchasedListUrl((PurchaseInfo) request);
        } else if (request instanceof SearchRequest) {
            return getHotKeyAssociationUrl((SearchRequest) request);
        } else if (request instanceof ClassifyRecommendRequest) {
            return getHomeClassifyListUrl((ClassifyRecommendRequest) request);
        } else if (request instanceof ArtistListQuery) {
            return getClassifyArtistListUrl((ArtistListQuery) request);
        } else if (request instanceof ActionLabelInfo) {
            return getSubscribeArtistUrl((ActionLabelInfo) request);
        } else if (request instanceof ActionEditInfo) {
            return getCollectSongListUrl((ActionEditInfo) request);
        } else if (request instanceof ActionInfo) {
            return getCollectAlbumUrl((ActionInfo) request);
        } else if (request instanceof BlankInfo) {
            return getSoundSceneListUrl((BlankInfo) request);
        } else if (request instanceof DailyNewRequest) {
            return getDailyNewMusicUrl((DailyNewRequest) request);
        } else if (request instanceof DailyDiscoveryRequest) {
            return getDailyDiscoveryMusicUrl((DailyDiscoveryRequest) request);
        } else if (request instanceof DailyHotRequest) {
            return getDailyHotMusicUrl((DailyHotRequest) request);
        } else if (request instanceof DailyReviewRequest) {
            return buildDailyReviewMusicUrl((DailyReviewRequest) request);
        } else if (request instanceof IdArrayRequest) {
            return getMoreAlbumInfoUrl((IdArrayRequest) request);
        } else if (request instanceof SizeInfo) {
            return getZoneInfoByTagIdUrl((SizeInfo) request);
        } else if (request instanceof AlbumFiveOneRequest) {
            return getFiveOneVoiceAlbumUrl((AlbumFiveOneRequest) request);
        } else if (request instanceof AlbumRequest) {
            return getFiveOneVoiceMusicUrl((AlbumRequest) request);
        } else if (request instanceof CollectQuery) {
            return getCollectFiveOneVoiceMusicUrl((CollectQuery) request);
        } else if (request instanceof CollectStatusRequest) {
            return getCollectFiveOneVoiceMusicStatusUrl((CollectStatusRequest) request);
        } else if (request instanceof CollectedRequest) {
            return getCollectedFiveOneVoiceMusicUrl((CollectedRequest) request);
        } else if (request instanceof AlbumCountQuery) {
            return getAlbumPayInfoUrl((AlbumCountQuery) request);
        } else if (request instanceof EmptyRequest) {
            return getRecommendDigitalAlbumUrl((EmptyRequest) request);
        } else if (request instanceof RangeInfo) {
            return getTSRecDataListUrl((RangeInfo) request);
        } else if (request instanceof RangeQuery) {
            return getAllPayAlbumUrl((RangeQuery) request);
        } else if (request instanceof IdRequest) {
            return getMoreAlbumInfoNewUrl((IdRequest) request);
        } else if (request instanceof PaySwitchQuery) {
            return getPaySwitchInfoUrl((PaySwitchQuery) request);
        } else if (request instanceof PaySwitchQualityRequest) {
            return getPaySwitchTryInfoUrl((PaySwitchQualityRequest) request);
        } else if (request instanceof PaySwitchPayBarRequest) {
            return getPaySwitchPayInfoUrl((PaySwitchPayBarRequest) request);
        } else if (request instanceof TryTokenRequest) {
            return getTryTokenUrl((TryTokenRequest) request);
        } else if (request instanceof HiresZoneRequest) {
            return getHiResZoneUrl((HiresZoneRequest) request);
        } else if (request instanceof SearchDirectRequest) {
            return getSearchDirectUrl((SearchDirectRequest) request);
        } else if (request instanceof VoiceTipRequest) {
            return getVoiceTipInfoUrl((VoiceTipRequest) request);
        } else if (request instanceof BareQuery) {
            return getPersonalRecConfigUrl((BareQuery) request);
        } else if (request instanceof ListInfo) {
            return getYoungModeIndexUrl((ListInfo) request);
        } else if (request instanceof NamedSizeInfo) {
            return getYoungModeClassifyUrl((NamedSizeInfo) request);
        } else if (request instanceof NamedCountInfo) {
            return getYoungModeContentUrl((NamedCountInfo) request);
        } else if (request instanceof PageInfo) {
            return getYoungModeRankUrl((PageInfo) request);
        } else if (request instanceof DetailInfo) {
            return getYoungModeListUrl((DetailInfo) request);
        } else if (request instanceof StubRequest) {
            return getVipInfoUrlV2((StubRequest) request);
        } else if (request instanceof OpaqueInfo) {
            // Some branches ignore the request entirely. The startup config, common, popup and
            // lite-service URLs here and below depend only on global configuration.
            return getStrongLoginConfigUrl();
        } else if (request instanceof CodeInfo) {
            return getFetchMusicByPidUrl((CodeInfo) request);
        } else if (request instanceof TitleInfo) {
            return getFetchMusicByBillBoardIdUrl((TitleInfo) request);
        } else if (request instanceof TagRequest) {
            return buildCarDeviceUrl((TagRequest) request);
        } else if (request instanceof FlagRequest) {
            return getVipIconUrl((FlagRequest) request);
        } else if (request instanceof TextInfo) {
            return buildCarPayBannerUrl((TextInfo) request);
        } else if (request instanceof MarkerInfo) {
            return getCommonUrl();
        } else if (request instanceof NamedRequest) {
            return getTempUidUrl((NamedRequest) request);
        } else if (request instanceof ArtistIdRequest) {
            return getFetchArtistsByRidUrl((ArtistIdRequest) request);
        } else if (request instanceof LastIdRequest) {
            return buildFetchArtistsByRidUrl((LastIdRequest) request);
        } else if (request instanceof SizeRequest) {
            return getGuideBarConfigUrl((SizeRequest) request);
        } else if (request instanceof IndexHolder) {
            return buildLink7VipUrl((IndexHolder) request);
        } else if (request instanceof SealedInfo) {
            return buildLoginDialogConfigUrl((SealedInfo) request);
        } else if (request instanceof BatchDeleteRequest) {
            return encodedParamsUrlAlt((BatchDeleteRequest) request);
        } else if (request instanceof MusicJsonUtil) {
            return getEncodedParamsUrl((MusicJsonUtil) request);
        } else if (request instanceof HollowInfo) {
            return getStartupConfigInfoUrl();
        } else if (request instanceof StartUpConfigQuery) {
            return getStartupConfigAllUrl();
        } else if (request instanceof StubInfo) {
            return getCloudInfoUrl((StubInfo) request);
        } else if (request instanceof LevelInfo) {
            return getFetchPostUrl((LevelInfo) request);
        } else if (request instanceof ItemCountRequest) {
            return getCountedUrl((ItemCountRequest) request);
        } else if (request instanceof AllPayConfigQuery) {
            return getSignedUrl((AllPayConfigQuery) request);
        } else if (request instanceof KaraokeConfigQuery) {
            return getKaraokeConfigUrl((KaraokeConfigQuery) request);
        } else if (request instanceof AllPayUserQuery) {
            return getProxyInfoUrl((AllPayUserQuery) request);
        } else if (request instanceof AllPayCodeQuery) {
            return getAllPayBase64Url((AllPayCodeQuery) request);
        } else if (request instanceof RadioQuery) {
            return getRadioInfoUrl((RadioQuery) request);
        } else if (request instanceof RadioTextInfo) {
            return getRadiosInfoUrl((RadioTextInfo) request);
        } else if (request instanceof AntiStealingQuery) {
            return getLowPriceUrl((AntiStealingQuery) request);
        } else if (request instanceof VipStatus) {
            return getUrlWithPostData((VipStatus) request);
        } else if (request instanceof IdListInfo) {
            return getSongsByIdsUrl((IdListInfo) request);
        } else if (request instanceof SimpleBuilder) {
            return getPopUpInfoUrl();
        } else if (request instanceof RetryBuilder) {
            return getLiteServiceExtraUrl();
        } else if (request instanceof ZoneModuleQuery) {
            return getZoneModuleUrl((ZoneModuleQuery) request);
        } else if (request instanceof ZoneModuleListQuery) {
            return getZoneModuleDetailUrl((ZoneModuleListQuery) request);
        } else if (request instanceof AlbumDetailQuery) {
            return getKaraokeTokenUrl((AlbumDetailQuery) request);
        } else if (request instanceof PlainRequest) {
            return getSettingConfUrl((PlainRequest) request);
        } else if (request instanceof LevelRequest) {
            return getWallPaperMusicUrl((LevelRequest) request);
        } else if (request instanceof TotalCountRequest) {
            return getWallpaperRecommendUrl((TotalCountRequest) request);
        } else if (request instanceof PageIndexRequest) {
            return getWallPaperPermissionUrl((PageIndexRequest) request);
        } else if (request instanceof CountQuery) {
            return getWallpaperTryStartUrl((CountQuery) request);
        } else if (request instanceof ItemListRequest) {
            return getRecentlyPlayUpdateUrl((ItemListRequest) request);
        } else if (request instanceof QueryRequest) {
            return getRecentlyPlayGetUrl((QueryRequest) request);
        } else if (request instanceof LabelInfo) {
            return getRecentlyPlayClearUrl((LabelInfo) request);
        } else if (request instanceof BlankQuery) {
            return getRecentlyPlayClearAllUrl((BlankQuery) request);
        } else if (request instanceof TimedItem) {
            return getBasicPostUrl((TimedItem) request);
        } else if (request instanceof CountItem) {
            return getCarRecommendUrl((CountItem) request);
        } else if (request instanceof EventRecord) {
            return getEvbeVikAlbumMusicsUrl((EventRecord) request);
        } else if (request instanceof RetryRecord) {
            return buildEvbeVikAlbumMusicsLegacyUrl((RetryRecord) request);
        } else if (request instanceof SortedItem) {
            return getEvbeVikClassifyFilterUrl((SortedItem) request);
        } else if (request instanceof TitledItemList) {
            return buildEvbeVikAlbumInfoListUrl((TitledItemList) request);
        } else if (request instanceof NamedItem) {
            return getMusicDetailUrl((NamedItem) request);
        } else if (request instanceof ExtraItem) {
            return getTabPageUrl((ExtraItem) request);
        } else if (request instanceof TimedInfo) {
            return getEvbeVikSearchUrlV2((TimedInfo) request);
        } else if (request instanceof MediaItem) {
            return getSearchEvbeVikAlbumsUrl((MediaItem) request);
        } else if (request instanceof AlbumParam) {
            return buildAlbumInfoUrlV2((AlbumParam) request);
        } else if (request instanceof TimedLabel) {
            return getEvbeVikListUrl((TimedLabel) request);
        } else if (request instanceof MusicItem) {
            return buildAudiobookPolicyUrl((MusicItem) request);
        } else if (request instanceof SongItem) {
            return getSongUrl((SongItem) request);
        } else if (request instanceof ArtistItem) {
            return getSourceUrl((ArtistItem) request);
        } else if (request instanceof AlbumListParam) {
            return getLikeListUrl((AlbumListParam) request);
        } else if (request instanceof ListItem) {
            return getAlbumListUrl((ListItem) request);
        } else if (request instanceof BoxItem) {
            return getBoughtAudiobookUrl((BoxItem) request);
        } else if (request instanceof RankItem) {
            return getAlbumPlayUrl((RankItem) request);
        } else if (request instanceof LevelRecord) {
            return getOrderedMusicListUrl((LevelRecord) request);
        } else if (request instanceof ChartItem) {
            return getSongInfoUrl((ChartItem) request);
        } else if (request instanceof ChannelItem) {
            return getTabTagUrl((ChannelItem) request);
        } else if (request instanceof PagedItem) {
            return getXiangsiAlbumUrl((PagedItem) request);
        } else if (request instanceof SearchParam) {
            return buildAlbumInfoUrl((SearchParam) request);
        } else if (request instanceof SearchParam2) {
            return getEvbeVikAlbumsByModuleIdUrl((SearchParam2) request);
        } else if (paramProvider != null) {
            return paramProvider.buildUrl(request);
        }
        return null;
    }

    /**
     * Builds the signed body for one page of a billboard. id is the billboard id, and pn and rn
     * come from the request's paging. A JSON failure is only logged, and the signed object is
     * still returned.
     */
    static JSONObject buildBandListPostData(BillboardBuilder request) {
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("id", request.getBillboardId());
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getBandListInfoPostData" + e.getMessage());
        }

        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Signs an arbitrary parameter object with the app credentials. A null argument is replaced by
     * a fresh common JSON, so the method always has something to sign. The result is whatever
     * WdbCryptUtils.encodePostData builds from the JSON text, the app id and the app key.
     */
    public static JSONObject signRequest(JSONObject params) {
        if (params == null) {
            params = buildCommonJson();
        }
        String appId = AppCredentials.getAppId();
        String appKey = AppCredentials.getAppKey();
        // If either the app id or the key is empty, both are re-read from the multi-process
        // preferences. The pair is replaced together so an id from one source is never combined
        // with a key from another. Missing preference values default to "".
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            appId = MultiProcessPrefs.getStringValue("", "appId", "");
            appKey = MultiProcessPrefs.getStringValue("", "appKey", "");
        }
        return WdbCryptUtils.encodePostData(params.toString(), appId, appKey);
    }

    /**
     * 构建RidPic POST数据
     */
    static JSONObject buildRidPicPostData(VipStatus request){
        // Builds the body for a picture lookup by song id. It is assembled from device identity,
        // login state and the request's getters: level as size, expire time as rid, name as
        // songname, image URL as artist, description as album. It is returned unsigned. uid and
        // sid are read from preferences and default to "".
        JSONObject passportItems = new JSONObject();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        try {
            passportItems.put("user", DeviceUtils.productName);
            passportItems.put("randomcode", DeviceUtils.getRandomCode());
            passportItems.put("prod", DeviceUtils.productName);
            passportItems.put("corp", "kuwo");
            passportItems.put("source", DeviceUtils.source);
            passportItems.put("carSource", DeviceUtils.source);
            passportItems.put("q36", DeviceIds.getQ36());
            passportItems.put("loginUid", uid);
            passportItems.put("loginSid", sid);
            // res_https is always present, as "1" or "0", so the server never has to infer the
            // scheme from a missing key.
            if (BuildConfig.isHttpsEnabled()) {
                passportItems.put("res_https", "1");
            }else {
                passportItems.put("res_https", "0");
            }
            passportItems.put("type", "rid_pic");
            passportItems.put("pictype", "url");
            passportItems.put("content", "list");
            passportItems.put("size", request.getLevel());
            // A null or non-positive expire time is sent as 0L. For example null becomes 0, -5
            // becomes 0 and 123 becomes 123.
            passportItems.put("rid", request.getExpireTime() != null && request.getExpireTime() > 0L ? request.getExpireTime() : 0L);
            String songName = request.getName();
            if (TextUtils.isEmpty(songName)) {
                passportItems.put("songname", "");
            } else {
                // Text fields are URL-encoded as UTF-8 before they go into the JSON. URLEncoder
                // uses form encoding, so "Hey Jude" becomes "Hey+Jude". Empty values are sent as
                // "" without encoding.
                passportItems.put("songname", URLEncoder.encode(songName, "utf-8"));
            }
            String artist = request.getImageUrl();
            if (TextUtils.isEmpty(artist)) {
                passportItems.put("artist", "");
            } else {
                passportItems.put("artist", URLEncoder.encode(artist, "utf-8"));
            }
            String album = request.getDescription();
            if (TextUtils.isEmpty(album)) {
                passportItems.put("album", "");
            } else {
                passportItems.put("album", URLEncoder.encode(album, "utf-8"));
            }
        } catch (Exception e) {
        }
        return passportItems;
    }


    /**
     * Builds the radio search URL that buildUrl uses for RadioSearchRequest. It follows the same
     * shape as the artist search: pn, rn and key in the common JSON, passed through
     * createWdbParam.
     */
    private static String buildSearchRadioByKeyUrl(RadioSearchRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.radioSearchUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("rn", request.getPageSize());
            paramsObject.put("key", request.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchRadioByKeyUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getSearchRadioByKeyUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds a plain-text query for a user's playlist ids, with no JSON or encryption step.
     * getRandomCodeParam supplies the common prefix. offset is sent as start and count as count,
     * both unchanged, e.g. offset 20 with count 10 asks for the items after the first 20.
     */
    public static String buildGetPidByUidUrl(long uid, int count, int offset) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.artistFeedsUrl());
        builder.append(getRandomCodeParam());
        builder.append("f=web&type=get_pid_by_uid");
        builder.append("&uid=").append(uid);
        builder.append("&count=").append(count);
        builder.append("&start=").append(offset);
        // useHttps is only added when HTTPS is enabled. Otherwise the parameter is absent rather
        // than "0".
        if (BuildConfig.isHttpsEnabled()) builder.append("&useHttps=1");
        return builder.toString();
    }

    /**
     * The model is not read. The result is the fixed billboard list URL, logged before it is
     * returned.
     */
    static String buildBillboardListUrlForSimple(BillboardListBuilder model) {
        String result = KuwoApiUrls.SimpleApiUrls.bangListUrl();
        Logger2.info("UrlManagerUtils", "getBillbroadListUrlForSimple:" + result);
        return result;
    }

    /**
     * Builds the daily review URL for buildUrl. Only pn and the build channel are added; unlike
     * most paged requests, no rn is sent.
     */
    private static String buildDailyReviewMusicUrl(DailyReviewRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.gxhReviewUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getDailyReviewMusicUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getDailyReviewMusicUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds a plain, unencoded query for the VIP activity link. uid comes from the login
     * preferences ("" when logged out), activity is the holder's index, and the channel, device
     * and app ids are appended as they are.
     */
    private static String buildLink7VipUrl(IndexHolder holder) {
        StringBuilder link7VipUrlPre = new StringBuilder(KuwoApiUrls.MainApiUrls.link7vipUrl());
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        link7VipUrlPre.append("uid=").append(uid);
        link7VipUrlPre.append("&activity=").append(holder.getIndex());
        link7VipUrlPre.append("&paySrc=").append(BuildConfig.getChannelTag());
        link7VipUrlPre.append("&deviceId=").append(DeviceUtils.getDeviceId());
        link7VipUrlPre.append("&carSource=").append(DeviceUtils.source);
        link7VipUrlPre.append("&appid=").append(AppCredentials.getAppId());
        link7VipUrlPre.append("&appUid=").append(DeviceUtils.getAppUid());
        String result = link7VipUrlPre.toString();
        Logger2.info("UrlManagerUtils", "getLink7VipUrl:" + result);
        return result;
    }

	/**
	 * Builds the second lyric URL. The common JSON here is seeded from the request itself, through
	 * getCommonJson(request) rather than buildCommonJson().
	 */
	private static String buildMusicLyricUrlV2(LyricEnabledQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.lyricAltUrl());
        JSONObject paramsObject = getCommonJson(request);
        try {
            paramsObject.put("id", request.getId());
            // transType=roma is only requested when the request is enabled. When disabled, the key
            // is absent and the default lyric form is asked for.
            if (request.isEnabled()) {
                paramsObject.put("transType", "roma");
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMusicLyricUrlV2", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getMusicLyricUrlV2:" + sb.toString());
        return sb.toString();
    }

    /**
     * Signed body for a playlist keyword search. It takes the same pn, rn and key fields as the
     * URL form, but goes through buildSignedRequest with the request instead of createWdbParam.
     */
    static JSONObject buildSearchSongListByKeyPostData(PlaylistQuery request) {
        JSONObject signData = getCommonJson(request);
        try {
            signData.put("pn", request.getPageNo());
            signData.put("rn", request.getPageSize());
            signData.put("key", request.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchSongListByKeyPostData", e);
        }
        signData = buildSignedRequest(signData, request);
        return signData;
    }

    /**
     * Builds the user playlist URL for the simple API. The request's keyword, source and token are
     * sent as time, sign and appId. All three must be non-empty, or the bare base URL is returned
     * with no query at all. For example time "1700", sign "ab", appId "x" on a base without "?"
     * gives base?time=1700&sign=ab&appId=x.
     */
    public static String buildUserFavoriteListUrlForSimple(PagingRequest resuest) {
        String api = KuwoApiUrls.SimpleApiUrls.userPlaylistUrl();
        StringBuilder builder = new StringBuilder(api);
        // Adds "?" only when the base does not already end with one, so no "??" is produced.
        String separator = api.endsWith("?") ? "" : "?";
        String time = resuest.getKeyword();
        String sign = resuest.getSource();
        String appId = resuest.getToken();
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(appId)) {
            builder.append(separator);
            builder.append("time=").append(time);
            builder.append("&");
            builder.append("sign=").append(sign);
            builder.append("&");
            builder.append("appId=").append(appId);
        }
        Logger2.info("UrlManagerUtils", "getUserFavoriteListUrlForSimple:" + builder);
        return builder.toString();
    }

    /**
     * Builds the URL for one billboard's songs: id from the item id, plus pn and rn, in the common
     * JSON passed through createWdbParam.
     */
    private static String buildBillboardMusicUrl(BillboardItemRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.bangInfoAltUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("id", request.getItemId());
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getBillbroadMusicUrl", e);
        }
        sb.append(createWdbParam(jsonObject.toString()));
        Logger2.info("UrlManagerUtils", "getBillbroadMusicUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the logout URL. The uid and sid query is extended with device parameters, and its
     * bytes (platform default charset) are handed to buildHostUrl with the logout base.
     */
    public static String buildUidSidUrl(int uid, String sid) {
        StringBuilder md5Sb = new StringBuilder();
        md5Sb.append("uid=").append(uid)
                .append("&sid=").append(sid);
        return buildHostUrl(KuwoApiUrls.LoginUrls.logoutUrl(), appendDeviceParams(md5Sb).getBytes());
    }

    /**
     * The model is ignored. The fixed collect-count URL is logged and returned.
     */
    static String buildLiteCollectNumUrl(SealedListInfo model) {
        String result = KuwoApiUrls.SimpleApiUrls.collectNumUrl();
        Logger2.info("UrlManagerUtils", "getLiteCollectNumUrl:" + result);
        return result;
    }

    /**
     * Builds a URL that asks for audio resources of one song id. Nothing but f and q is readable
     * in the result, because the rid and random code travel inside q.
     */
    public static String buildAudioResUrl(long id) {
        StringBuilder md5Sb = new StringBuilder();
        md5Sb.append("type=audio_res")
                .append("&rid=").append(id)
                .append("&new_minfo=1&")
                .append(getRandomCodeParam());
        // The query is encrypted, then encoded, before it goes into the URL
        byte[] md5Data = md5Sb.toString().getBytes();
        // Despite the md5 names, no digest is taken here. The whole plain query, random code
        // included, is encrypted with AesCipher's fixed key and iv. The ciphertext is then turned
        // into text by Base64Coder.
        byte[] resSignMd5 = AesCipher.encrypt(md5Data, md5Data.length, AesCipher.key, AesCipher.iv);
        // The full ciphertext length is passed so the encoder covers every byte. The resulting
        // chars are wrapped into a String unchanged.
        int length = resSignMd5.length;
        char[] hexBytes = Base64Coder.encodeChars(resSignMd5, length);
        String signMd5 = new String(hexBytes);
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.mobiUrl());
        builder.append("f=kuwo").append("&q=").append(signMd5);
        return builder.toString();
    }

    /**
     * Builds the playlist keyword search URL for PlaylistSearchQuery. The request seeds the common
     * JSON, then pn, rn and key are added.
     */
    private static String buildSearchSongListByKeyUrl(PlaylistSearchQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.playlistSearchByKeyUrl());
        JSONObject paramsObject = getCommonJson(request);
        try {
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("rn", request.getPageSize());
            paramsObject.put("key", request.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchSongListByKeyUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getSearchSongListByKeyUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Signed body for fetching the user's playlists. sid comes from the current user info. If that
     * lookup throws or returns null, the catch logs it and the body is signed without sid.
     */
    static JSONObject buildUserMusicListPostData(UserMusicListRequest request) {
        JSONObject signData = getCommonJson(request);
        try {
            signData.put("sid", UserInfoHelper.getUserInfo().getSid());
            // type is only sent when the request exists and carries a non-empty type. Otherwise
            // the server receives no type key.
            if (request != null && !TextUtils.isEmpty(request.getType())) {
                signData.put("type", request.getType());
            }
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getUserMusicListPostData e:" + e);
        }
        signData = buildSignedRequest(signData, request);
        return signData;
    }

    /**
     * The model is ignored. The fixed billboard detail URL for the simple API is logged and
     * returned.
     */
    static String buildBillboardMusicUrlForSimple(BillboardQuery model) {
        String result = KuwoApiUrls.SimpleApiUrls.bangInfoDetailUrl();
        Logger2.info("UrlManagerUtils", "getBillbroadMusicUrlForSimple:" + result);
        return result;
    }

    /**
     * Builds the login dialog config URL as a plain query. It sends the same identity fields as
     * buildLink7VipUrl but no activity.
     */
    private static String buildLoginDialogConfigUrl(SealedInfo model) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.diversionConfigUrl());
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        builder.append("uid=").append(uid);
        builder.append("&paySrc=").append(BuildConfig.getChannelTag());
        builder.append("&deviceId=").append(DeviceUtils.getDeviceId());
        builder.append("&carSource=").append(DeviceUtils.source);
        builder.append("&appid=").append(AppCredentials.getAppId());
        builder.append("&appUid=").append(DeviceUtils.getAppUid());
        String result = builder.toString();
        Logger2.info("UrlManagerUtils", "getLoginDialogConfigUrl:" + result);
        return result;
    }

    /**
     * Builds the song quality URL for a list of song ids. An empty id array leaves ids out of the
     * JSON entirely. A null array throws inside the try, is logged, and the URL is still built
     * from the common params.
     */
    private static String buildMusicQualityUrl(SongIdArrayRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.queryMusicAllUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            StringBuilder strBuilder = new StringBuilder();
            if (request.getSongIds().length > 0) {
                long[] songIds = request.getSongIds();
                for (int i = 0; i < songIds.length; i++) {
                    // Every id but the last gets a trailing comma, so [5, 6, 7] becomes "5,6,7"
                    // and a single id 5 becomes "5".
                    if (i < songIds.length - 1) {
                        strBuilder.append(songIds[i]).append(",");
                    } else {
                        strBuilder.append(songIds[i]);
                    }
                }
                paramsObject.put("ids", strBuilder.toString());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMusicQualityUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getMusicQualityUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * The model is ignored. The fixed playlist search URL for the simple API is logged and
     * returned.
     */
    static String buildSearchSongListByKeyUrlForSimple(PlaylistQuery model) {
        String result = KuwoApiUrls.SimpleApiUrls.searchPlaylistUrl();
        Logger2.info("UrlManagerUtils", "getSearchSongListByKeyUrlForSimple:" + result);
        return result;
    }

    /**
     * Builds the login validation URL as a plain query. It carries the given uid and sid plus
     * device identity, resolution, version and package details.
     */
    public static String buildCommonParamsUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.LoginUrls.validateLoginUrl());
        String appUid = DeviceUtils.getAppUid();
        // An empty app uid is sent as "0", so dev_id is never blank.
        if (TextUtils.isEmpty(appUid)) {
            appUid = "0";
        }
        String dev_name = Build.MODEL;
        // Spaces are stripped from the device model so devType carries none, e.g. "Pixel 7 Pro"
        // becomes "Pixel7Pro". The dev_name parameter is taken from DeviceUtils.getDeviceName(), not from this
        // variable.
        if (dev_name.contains(" ")) {
            dev_name = dev_name.replaceAll(" ", "");
        }
        // Values are appended as they are, with no URL encoding. devResolution is width*height,
        // e.g. 1920 and 720 give 1920*720.
        builder.append("uid=").append(uid)
                .append("&sid=").append(sid)
                .append("&dev_id=").append(appUid)
                .append("&dev_name=").append(DeviceUtils.getDeviceName())
                .append("&src=").append(DeviceUtils.source)
                .append("&devResolution=").append(DeviceUtils.screenWidth).append("*").append(DeviceUtils.screenHeight)
                .append("&from=android")
                .append("&devType=").append(dev_name)
                .append("&sx=").append(DeviceUtils.getScreenSize())
                .append("&version=").append(DeviceUtils.versionName)
                .append("&q36=").append(DeviceIds.getQ36())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&packageName=").append(DeviceUtils.getPackageName())
                .append("&packageSign=").append(DeviceUtils.getPackageSign())
                .append("&user=").append(DeviceUtils.getDeviceId())
                .append("&req_enc=utf8&res_enc=utf8");
        return builder.toString();
    }

    /**
     * Delegates to buildTimestampedParams with a fixed VIP query fragment and the uid, then
     * converts the builder to a String.
     */
    public static String buildVipUrl(long uid) {
        return buildTimestampedParams("&op=get&ptype=vip", uid).toString();
    }

    /**
     * Builds the URL that checks whether a song is in the user's favorites. sid comes from the
     * current user and mid from the request. Failures in the try are swallowed without a log, and
     * the URL is built from whatever was added.
     */
    static String buildFavoriteStateUrl(FavoriteRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.playlistMusicQueryUrl());
        JSONObject paramsObject = getCommonJson(request);
        try {
            paramsObject.put("sid", UserInfoHelper.getUserInfo().getSid());
            paramsObject.put("mid", request.getMusicId());
        } catch (Exception e) {
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getFavoriteStateUrl:" + sb.toString());
        return sb.toString();
    }

	/**
	 * Builds the audiobook pay-policy URL for one album. A null argument returns null at once. The
	 * cache-key fragment from MusicCacheParams comes right after the base, followed by op=policy,
	 * audiobook=1 and the album id as albumids.
	 */
	public static String buildAudiobookPolicyUrl(AudiobookParam audiobookParam) {
        if (audiobookParam == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.audioBookPayUrl());
        builder.append(MusicCacheParams.buildCacheKey(audiobookParam));
        builder.append("&op=policy");
        builder.append("&audiobook=1");
        builder.append("&albumids=").append(audiobookParam.getId());
        return builder.toString();
    }

    /**
     * Builds the search suggestion URL. The name is sent under the key k in the common JSON.
     */
    private static String buildSearchTipsUrl(NameInfo model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.searchByKeywordAltUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("k", model.getName());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchTipsUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getSearchTipsUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Body for a billboard page that may be variable. serverControl carries isHasMore. Unlike its
     * siblings, this body is signed with signRequest, that is with the app id and key, and not
     * through buildSignedRequest.
     */
    static JSONObject buildVariableMusicListPostData(BillboardFlagRequest model) {
        JSONObject signData = getCommonJson(model);
        try {
            signData.put("id", model.getBillboardId());
            signData.put("pn", model.getPageNo());
            signData.put("rn", model.getPageSize());
            signData.put("serverControl", model.isHasMore());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", " m:getVariableMusicListPostData" + e.getMessage());
        }
        signData = signRequest(signData);
        return signData;
    }

    /**
     * Builds the pay banner URL. The model's subtitle becomes positionSpecifyId and its title
     * becomes position. A JSON failure is printed as a stack trace and the URL is still built. The
     * log line shows both the URL and the plain JSON.
     */
    private static String buildCarPayBannerUrl(TextInfo model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.carPayBarUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("positionSpecifyId", model.getSubtitle());
            paramsObject.put("position", model.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getCarPayBannerUrl:" + sb.toString() + " param" + paramsObject.toString());
        return sb.toString();
    }

	/**
	 * Builds a plain query for a user's liked items. sortType is sent as digest, pageNum as start
	 * and ps as count. pageNum is not multiplied by ps, so callers pass an item offset, e.g. 40 to
	 * skip 40 items.
	 */
	public static String buildFavoriteUrl(int userId, int ps, int pageNum, int sortType) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.artistFeedsUrl());
        builder.append(getRandomCodeParam());
        builder.append("type=get_like_list&f=web");
        builder.append("&digest=").append(sortType);
        builder.append("&uid=").append(userId);
        builder.append("&start=").append(pageNum);
        builder.append("&count=").append(ps);
        if (BuildConfig.isHttpsEnabled()) builder.append("&useHttps=1");
        Logger2.info("UrlManagerUtils", "m:getFavoriteUrl url:" + builder);
        return builder.toString();
    }

	/**
	 * Builds the audiobook album info URL. A null album returns null. The album's cache-key
	 * fragment is inserted before type=get_album_info and the album id. use_https_img=1 is only
	 * added when HTTPS is enabled.
	 */
	public static String buildAlbumInfoUrl(SearchParam album) {
        if (album == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.baseDataUrl());
        builder.append(MusicCacheParams.buildAlbumCacheKey(album));
        builder.append("type=").append("get_album_info");
        builder.append("&id=").append(album.getId());
        if (BuildConfig.isHttpsEnabled()) builder.append("&use_https_img=1");
        return builder.toString();
    }

    /**
     * Signed body holding only the common parameters seeded from the builder.
     */
    static JSONObject buildPostData(SimpleBuilder builder) {
        JSONObject signData = getCommonJson(builder);
        signData = buildSignedRequest(signData, builder);
        return signData;
    }

    /**
     * Builds the video search URL. key, pn, rn and the all flag go into the common JSON. A failure
     * is logged as a warning and the URL is still returned.
     */
    static String buildSearchVideoUrl(VideoSearchRequest request) {
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("key", request.getKeyword());
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("rn", request.getPageSize());
            paramsObject.put("all", request.getAllFlag());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "getSearchVideoUrl exception " + e.getMessage());
        }
        return KuwoApiUrls.VideoUrls.videoSearchUrl() + createWdbParam(paramsObject.toString());
    }

    /**
     * The model is ignored. The fixed playlist info list URL is logged and returned.
     */
    static String buildVariableMusicListForLiteUrl(BillboardFlagRequest model) {
        String result = KuwoApiUrls.MainApiUrls.playlistInfoListUrl();
        Logger2.info("UrlManagerUtils", "getVariableMusicListForLite:" + result);
        return result;
    }

    /**
     * Builds the car recommendation URL. The model's count is sent as recId, together with the
     * build channel.
     */
    private static String buildCarRecInfoUrl(RecommendQuery model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.carRecUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("recId", model.getCount());
            paramsObject.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCarRecInfoUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getCarRecInfoUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the feedback QR code URL as a plain query. Fields that may hold arbitrary text (app
     * id, user name, device model, device id, channel, source, log file tag) go through
     * StringUtils.urlEncode as UTF-8. The others are appended raw. time is read at call time, so
     * two calls never produce the same URL.
     */
    public static String buildCarDeviceUrl(TagRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.feedbackQrcodeUrl());
        builder.append(getRandomCodeParam());
        builder.append("appId=")
                .append(StringUtils.urlEncode(AppCredentials.getAppId(), "UTF-8"))
                .append("&uname=").append(StringUtils.urlEncode(SessionInfo.getUserName(), "UTF-8"))
                .append("&appuid=").append(SessionInfo.getAppUserId())
                .append("&time=").append(System.currentTimeMillis())
                .append("&uid=").append(SessionInfo.getUid())
                .append("&cid=").append(SessionInfo.getCid())
                .append("&sid=").append(SessionInfo.getSid())
                .append("&platform=car")
                .append("&deviceModel=").append(StringUtils.urlEncode(SessionInfo.getDeviceModel(), "UTF-8"))
                .append("&osVersion=").append(Build.VERSION.RELEASE)
                .append("&appType=").append(BuildConfig.isSdkBuild() ? "apk" : "sdk")
                .append("&devId=").append(StringUtils.urlEncode(DeviceUtils.getDeviceId(), "UTF-8"))
                .append("&ip=").append(SessionInfo.getIp())
                .append("&version=").append(DeviceUtils.versionName)
                .append("&channel=").append(StringUtils.urlEncode(BuildConfig.getChannelTag(), "UTF-8"))
                .append("&carSource=").append(StringUtils.urlEncode(DeviceUtils.source, "UTF-8"))
                .append("&harmonyOS=").append(DeviceUtils.isHarmonyOs() ? "HarmonyOS" : "")
                .append("&harmonyOSV=").append(DeviceUtils.getHarmonyOsVersion())
                .append("&logFileUrl=").append(StringUtils.urlEncode(request.getTag(), "UTF-8"));
        return builder.toString();
    }

	/**
	 * Second album info URL. A null album returns null. It uses the default cache key instead of
	 * one built from the album, always sends szb=1 and an empty uid, and adds use_https_img=1 only
	 * when HTTPS is enabled.
	 */
	public static String buildAlbumInfoUrlV2(AlbumParam album) {
        if (album == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.baseDataAltUrl());
        builder.append(MusicCacheParams.buildDefaultCacheKey());
        builder.append("&type=").append("get_album_info");
        builder.append("&szb=").append("1");
        builder.append("&uid=").append("");
        builder.append("&id=").append(album.getId());
        if (BuildConfig.isHttpsEnabled()) builder.append("&use_https_img=1");
        return builder.toString();
    }

    /**
     * Builds the URL listing videos for one song. mid is only sent when positive, so 0 or a
     * negative id gives a URL with just the common params.
     */
    static String buildVideoByMusicIdUrl(VideoByMusicIdRequest request) {
        JSONObject paramsObject = buildCommonJson();
        long mid = request.getMusicId();
        if (mid > 0) {
            try {
                paramsObject.put("mid", mid);
            } catch (Exception e) {
                Logger2.info("UrlManagerUtils", "getVideoByMusicIdUrl exception :" + e.getMessage());
            }
        }
        Logger2.info("UrlManagerUtils", "getVideoByMusicIdUrl:" + paramsObject.toString());
        return KuwoApiUrls.VideoUrls.mvListByMidUrl() + createWdbParam(paramsObject.toString());
    }

    /**
     * Builds the category tag URL. The model carries nothing, so the query is only the common
     * JSON.
     */
    private static String buildCategoriesMusicUrl(EmptyInfo model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.classifyTagUrl());
        JSONObject paramsObject = buildCommonJson();
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getCategoriesMusicUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the URL for the artists of an album. The request's last id is sent as albumId. A
     * failure is printed as a stack trace and the URL is still built.
     */
    private static String buildFetchArtistsByRidUrl(LastIdRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.albumArtistsUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("albumId", request.getLastId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getFetchArtistsByRidUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the audiobook album list URL. The request's name, title, joined item ids and info
     * text fill categoryId, classifyId, filterType and sortType, alongside pn and rn. The result
     * is not logged.
     */
    public static String buildEvbeVikAlbumInfoListUrl(TitledItemList album) {
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoApiUrls.AudioBookUrls.audioBookAlbumListUrl());
        JSONObject paramsObject = getCommonJson(album);
        try {
            paramsObject.put("categoryId", album.getName());
            paramsObject.put("classifyId", album.getTitle());
            paramsObject.put("filterType", album.joinItemIds());
            paramsObject.put("sortType", album.getInfoText());
            paramsObject.put("pn", album.getPageNo());
            paramsObject.put("rn", album.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getEvbeVikAlbumInfoListUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        return sb.toString();
    }

    /**
     * Builds a plain query that registers or checks an app id. It always sends nonce=2 and the
     * device id after the common random code prefix.
     */
    public static String buildAppIdUrl(String appId) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.appIdUrl());
        builder.append(getRandomCodeParam());
        builder.append("appId=").append(appId).append("&devId=").append(DeviceUtils.getDeviceId()).append("&nonce=2");
        return builder.toString();
    }

    /**
     * true selects the ilog URL built through createURL; false selects the default log URL from
     * buildDefaultUrl.
     */
    public static String buildUrlByFlag(boolean flag) {
        String result;
        if (flag) result = getIlogUrl();
        else result = buildDefaultUrl();
        return result;
    }

    /**
     * Builds the video category feed URL. Each id is only sent when positive, e.g. firstId 3 and
     * secondId 0 send only firstId=3.
     */
    static String buildVideoCategoryDetailUrl(VideoCategoryRequest request) {
        JSONObject paramsObject = buildCommonJson();
        try {
            long firstId = request.getFirstId();
            if (firstId > 0) {
                paramsObject.put("firstId", firstId);
            }
            long secondId = request.getSecondId();
            if (secondId > 0) {
                paramsObject.put("secondId", secondId);
            }
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "getVideoCategoryDetailUrl exception " + e.getMessage());
        }
        return KuwoApiUrls.VideoUrls.videoFeedUrl() + createWdbParam(paramsObject.toString());
    }

    /**
     * Adds the playlist id, its modify time as sig, the current time as ttime, and pn and rn to
     * the given JSON. The same object is mutated and returned. Nothing is signed here, so the
     * caller owns signing.
     */
    static JSONObject buildChangeMusicListByPidPostData(JSONObject signData, CloudMusicList musicList, int pn, int rn) {
        try {
            signData.put("pid", musicList.getListId());
            signData.put("sig", musicList.getModifyTime());
            signData.put("ttime", System.currentTimeMillis());
            signData.put("pn", pn);
            signData.put("rn", rn);
            Logger2.info("UrlManagerUtils", " m:getChangeMusicListByPidPostData postData:" + signData);
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getChangeMusicListByPidPostData e:" + e);
        }
        return signData;
    }

    /**
     * Signed body for the artists of one song: the request id is sent as rid.
     */
    static JSONObject buildFetchArtistsByRidPostData(IdQuery request) {
        JSONObject signData = getCommonJson(request);
        try {
            signData.put("rid", request.getId());
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getFetchArtistsByRidPostData e:" + e);
        }
        signData = buildSignedRequest(signData, request);
        return signData;
    }

    /**
     * Builds a plain query for an audiobook album's songs. The request's timestamp is sent as
     * albumid and its retry count as sortby, after the cache key and paging.
     */
    public static String buildEvbeVikAlbumMusicsLegacyUrl(RetryRecord request) {
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.mobiWebUrl());
        builder.append(MusicCacheParams.buildCacheKey(request));
        builder.append("&pn=").append(request.getPageNo());
        builder.append("&rn=").append(request.getPageSize());
        builder.append("&f=web&type=get_musiclist_by_albumid");
        builder.append("&albumid=").append(request.getTimestamp());
        builder.append("&sortby=").append(request.getRetryCount());
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "http -> getEvbeVikAlbumMusicsLegacyUrl-url:" + url);
        return url;
    }

    /**
     * Builds the pause URL. uid is only added when the current user's type is 1, so for other
     * users or no user the query carries only the common params.
     */
    private static String buildPauseMusicUrl(NoopRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.PlaylistUrls.pauseMusicUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
            if (userInfo != null && userInfo.getUserType() == 1) {
                paramsObject.put("uid", userInfo.getUid());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getPauseMusicUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getPauseMusicUrl:" + sb.toString());
        return sb.toString();
    }

    /**
     * The log base URL followed by the common query built from an empty extra fragment.
     */
    public static String buildDefaultUrl() {
        return KuwoApiUrls.ylLogUrl() + buildCommonQuery("");
    }

    /**
     * Builds the video like/unlike URL from the request's op, id and mv flag.
     */
    static String buildVideoOperationUrl(VideoOperationRequest request) {
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("op", request.getOp());
            paramsObject.put("id", request.getId());
            paramsObject.put("mv", request.getMv());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "getVideoOperationUrl exception " + e.getMessage());
        }
        return KuwoApiUrls.VideoUrls.videoLikeUrl() + createWdbParam(paramsObject.toString());
    }
    /**
     * Signed body for keyword suggestions: the keyword goes under k on top of the request's common
     * JSON.
     */
    static JSONObject buildHotKeyAssociationPostData(SearchQuery searchQuery) {
        JSONObject json = getCommonJson(searchQuery);
        try {
            json.put("k", searchQuery.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getHotKeyAssociationPostData", e);
        }
        return buildSignedRequest(json, searchQuery);
    }
    /**
     * Builds the trial token URL through createWapiParam on the default JSON. All request fields
     * are only added while login is pending. Otherwise the URL carries just the default params.
     */
    private static String getTryTokenUrl(TryTokenRequest request) {
        JSONObject postData = buildDefaultJson();
        if (UserInfoHelper.isLoginPending()) {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            try {
                // loginUid and loginSid are only filled when the default JSON lacks them, so
                // values already set there win over the user info.
                if (!postData.has("loginUid")) {
                    postData.put("loginUid", userInfo.getUid());
                }
                if (!postData.has("loginSid")) {
                    postData.put("loginSid", userInfo.getSid());
                }
                postData.put("tryType", request.getTryToken());
                postData.put("rid", request.getExpireTime());
            } catch (Exception e) {
                Logger2.info("UrlManagerUtils", "getTryTokenUrl exception " + e.getMessage());
            }
        }
        String postJson = postData.toString();
        String url = KuwoApiUrls.MainApiUrls.tryTokenUrl() + createWapiParam(postJson);
        Logger2.d("UrlManagerUtils",  "getTryTokenUrl:" + url);
        return url;
    }

    /**
     * Builds the hi-res zone URL. The zone id goes into the default JSON as code, which
     * createWapiParam appends to the base.
     */
    private static String getHiResZoneUrl(HiresZoneRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.lazyHiresZoneUrl());
        JSONObject postData = buildDefaultJson();
        try {
            postData.put("code", request.getZoneId());
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", "getHiResZoneUrl exception " + e.getMessage());
        }
        String postJson = postData.toString();
        sb.append(createWapiParam(postJson));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getHiResZoneUrl:" + url);
        return url;
    }

    /**
     * Signed body asking whether an item is collected: type, and the timestamp sent as sourceId.
     */
    static JSONObject buildCollectStatusPostData(TimedRequest request) {
        JSONObject json = getCommonJson(request);
        try {
            json.put("type", request.getType());
            json.put("sourceId", request.getTimestamp());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectStatusPostData", e);
        }
        return buildSignedRequest(json, request);
    }

    /**
     * URL form of the collect-status query, with the same type and sourceId fields, appended
     * through createWdbParam instead of being signed.
     */
    private static String getCollectStatusUrl(TimedValue timedValue) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.collectStatusUrl());
        JSONObject json = getCommonJson(timedValue);
        try {
            json.put("type", timedValue.getType());
            json.put("sourceId", timedValue.getTimestamp());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectStatusUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getCollectStatusUrl:" + url);
        return url;
    }
    /**
     * Builds the registration URL from an encoded device query. uid is only included when
     * non-empty and not "0". The query then starts with &mac=, whether uid is present or not.
     */
    public static String getEncryptedCommonUrl(String uid) {
        StringBuilder sb;
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder("&uid=");
            sb.append(uid);
        }
        // The MAC address is sent twice, as mac and as hd. dev is manufacturer, model and device
        // joined by single spaces.
        sb.append("&mac=").append(DeviceUtils.getMacAddress())
                .append("&hd=").append(DeviceUtils.getMacAddress())
                .append("&vmac=").append("")
                .append("&ver=").append(DeviceUtils.versionName)
                .append("&src=").append(DeviceUtils.source)
                .append("&dev=").append(android.os.Build.MANUFACTURER)
                .append(" ").append(android.os.Build.MODEL)
                .append(" ").append(android.os.Build.DEVICE)
                .append("&carSource=").append(DeviceUtils.source)
                .append("&").append(getRandomCodeParam());

        byte[] contentData = sb.toString().getBytes();
        // The plain query bytes are encoded by Base64Coder.encodeWithKey with a fixed key string.
        String content = new String(Base64Coder.encodeWithKey(contentData, contentData.length, "KEY_PLACEHOLDER"));
        int dataLength = contentData.length;

        // The URL carries the byte length of the plain query, not of the encoded text, then "&"
        // and the encoded content. For example a 120-byte query gives ...120&<encoded>.
        String url = KuwoApiUrls.regAuthUrl() + dataLength + "&" + content;
        Logger2.verbose("appid", "url: " + url);
        return url;
    }
    /**
     * Signed body for editing a playlist. pid, sid and op are always set when no exception occurs.
     * For op "CHECK", ver is 0 and no ids are sent. For any other op, ids is the comma-joined song
     * ids when the array is non-null and non-empty, e.g. [8, 9] gives "8,9".
     */
    static JSONObject buildUpdateListPostData(UpdateListPostRequest updateListPostRequest) {
        JSONObject json = getCommonJson(updateListPostRequest);
        try {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            json.put("pid", updateListPostRequest.getPid());
            json.put("sid", userInfo.getSid());
            json.put("op", updateListPostRequest.getOp());
            if ("CHECK".equals(updateListPostRequest.getOp())) {
                json.put("ver", 0);
            } else {
                long[] songIds = updateListPostRequest.getSongIds();
                if (songIds != null) {
                    StringBuilder sb = new StringBuilder();
                    if (updateListPostRequest.getSongIds().length > 0) {
                        for (int i = 0; i < songIds.length; i++) {
                            if (i < songIds.length - 1) {
                                sb.append(songIds[i]);
                                sb.append(",");
                            } else {
                                sb.append(songIds[i]);
                            }
                        }
                        json.put("ids", sb.toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getUpdateListPostData", e);
        }
        return buildSignedRequest(json, updateListPostRequest);
    }
    /**
     * URL form of the playlist edit, with the same pid, sid, op, ver and ids rules. The catch here
     * is silent, so a failure mid-way yields a URL with only the fields set so far.
     */
    static String getUpdateListUrl(UpdateListQuery updateListQuery) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.PlaylistUrls.playlistRefreshUrl());
        JSONObject json = getCommonJson(updateListQuery);
        try {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            json.put("pid", updateListQuery.getPid());
            json.put("sid", userInfo.getSid());
            json.put("op", updateListQuery.getOp());
            if ("CHECK".equals(updateListQuery.getOp())) {
                json.put("ver", 0);
            } else {
                long[] songIds = updateListQuery.getSongIds();
                if (songIds != null) {
                    StringBuilder idsBuilder = new StringBuilder();
                    if (updateListQuery.getSongIds().length > 0) {
                        for (int i = 0; i < songIds.length; i++) {
                            if (i < songIds.length - 1) {
                                idsBuilder.append(songIds[i]);
                                idsBuilder.append(",");
                            } else {
                                idsBuilder.append(songIds[i]);
                            }
                        }
                        json.put("ids", idsBuilder.toString());
                    }
                }
            }
        } catch (Exception unused) {
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getUpdateListUrl:" + url);
        return url;
    }
    /**
     * Builds the URL to like or unlike a playlist. The name is sent as pid and the action as op.
     */
    private static String getCollectSongListUrl(ActionEditInfo actionEditInfo) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.likePlaylistUrl());
        JSONObject json = getCommonJson(actionEditInfo);
        try {
            json.put("pid", actionEditInfo.getName());
            json.put("op", actionEditInfo.getAction());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectSongListUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getCollectSongListUrl:" + url);
        return url;
    }
    /**
     * The recent-play upload URL carries only the common params. The play records themselves go in
     * the body from buildRecentlyPlayUpdatePostData.
     */
    private static String getRecentlyPlayUpdateUrl(ItemListRequest itemListRequest) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlaySyncUrl());
        sb.append(createWdbParam(buildCommonJson().toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "[RecentPlay]-UrlManagerUtils-getRecentlyPlayUpdateUrl-" +"获取URL-" + "上传播放记录: " + url + ",");
        return url;
    }
    /**
     * Body for uploading recent plays. It is returned as it stands, without buildSignedRequest.
     * ver is the page and type the name. The data array is only added when items exist, so an
     * empty list sends no data key.
     */
    static JSONObject buildRecentlyPlayUpdatePostData(ItemListRequest request) {
        JSONObject commonJson = getCommonJson(request);
        try {
            commonJson.put("ver", request.getPage());
            commonJson.put("type", request.getName());
            if (request.getItems() != null && !request.getItems().isEmpty()) {
                JSONArray dataArray = new JSONArray();
                Iterator<ItemListRequest.ItemInfo> it = request.getItems().iterator();
                while (it.hasNext()){
                    ItemListRequest.ItemInfo musicData = it.next();
                    // Each item's fields are sent under different keys: id becomes op, title
                    // digest, count is_star, duration id, createTime sub_id, updateTime ts, cover
                    // name, author img and description url. Null strings become "".
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("op", musicData.id);
                    itemJson.put("digest", musicData.title);
                    itemJson.put("is_star", musicData.count);
                    itemJson.put("id", musicData.duration);
                    itemJson.put("sub_id", musicData.createTime);
                    itemJson.put("ts", musicData.updateTime);
                    itemJson.put("name", musicData.cover != null ? musicData.cover : "");
                    itemJson.put("img", musicData.author != null ? musicData.author : "");
                    itemJson.put("url", musicData.description != null ? musicData.description : "");
                    dataArray.put(itemJson);
                }
                commonJson.put("data", dataArray);
                Logger2.info("UrlManagerUtils", "RecentlyPlay getRecentlyPlayUpdatePostData" + commonJson.toString());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRecentlyPlayUpdatePostData", e);
        }
        return commonJson;
    }
    /**
     * The query is ignored. The fixed playlist-like URL for the simple API is logged and returned.
     */
    static String getCollectSongListSimpleUrl(ActionQuery actionQuery) {
        String url = KuwoApiUrls.SimpleApiUrls.likePlaylistUrl();
        Logger2.d("UrlManagerUtils",  "getCollectSongListUrlForSimple:" + url);
        return url;
    }

    /**
     * Seeds the common JSON from the request, then fills in the playlist id, time and paging
     * through buildChangeMusicListByPidPostData. The result is not signed.
     */
    static JSONObject buildChangeMusicListPostData(ChangeMusicListRequest changeMusicListRequest) {
        return buildChangeMusicListByPidPostData(getCommonJson(changeMusicListRequest), changeMusicListRequest.getMusicList(),
                changeMusicListRequest.getPageNo(), changeMusicListRequest.getPageSize());
    }

    /**
     * The request is ignored. The fixed general playlist URL for the simple API is logged and
     * returned.
     */
    static String getAllUserMusicListSimpleUrl(UserMusicListRequest request) {
        String url = KuwoApiUrls.SimpleApiUrls.generalPlaylistUrl();
        Logger2.d("UrlManagerUtils",  "getAllUserMusicListUrlForSimple:" + url);
        return url;
    }

    /**
     * Builds the home category list URL from the tag base and the wapi common params, requested
     * with false and no extra map.
     */
    private static String getHomeClassifyListUrl(ClassifyRecommendRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.classifyTagUrl());
        sb.append(getWapiCommonParams(false, null));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getHomeClassifyListUrl:" + url);
        return url;
    }

    /**
     * Builds the zone URL. The query's type is sent as zoneId.
     */
    private static String getZoneModuleUrl(ZoneModuleQuery query) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.zoneUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("zoneId", query.getType());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchRadioByKeyUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneModuleUrl:" + url);
        return url;
    }
    /**
     * Builds one zone module page. The query's type is sent as moduleId, with pn and rn.
     */
    private static String getZoneModuleDetailUrl(ZoneModuleListQuery query) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.moduleUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("moduleId", query.getType());
            json.put("pn", query.getPageNo());
            json.put("rn", query.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getZoneModuleDetailUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneModuleDetailUrl:" + url);
        return url;
    }
    /**
     * The wapi common params with true and no extra map.
     */
    static String getDefaultCommonParams() {
        return getWapiCommonParams(true, null);
    }
    /**
     * Builds the artist album URL. The query's album value is sent as id and its artist value as
     * sort, alongside paging.
     */
    private static String getArtistAlbumUrl(AlbumArtistQuery albumArtistQuery) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.artistAlbumUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("pn", albumArtistQuery.getPageNo());
            json.put("rn", albumArtistQuery.getPageSize());
            json.put("id", albumArtistQuery.getAlbum());
            json.put("sort", albumArtistQuery.getArtist());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getArtistAlbumUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getArtistAlbumUrl:" + url);
        return url;
    }
    /**
     * Builds the artist category URL. The name is sent as category and the avatar as prefix, with
     * pn and rn.
     */
    private static String getArtistCategoryUrl(ArtistInfoQuery artistInfoQuery) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.artistClassifyUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("category", artistInfoQuery.getName());
            json.put("prefix", artistInfoQuery.getAvatar());
            json.put("pn", artistInfoQuery.getPageNo());
            json.put("rn", artistInfoQuery.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getAritsUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getAritsUrl:" + url);
        return url;
    }
    /**
     * The request is ignored. The fixed artist category URL for the simple API is logged and
     * returned.
     */
    static String getArtistListSimpleUrl(ArtistListRequest artistListRequest) {
        String artistClassifyUrl = KuwoApiUrls.SimpleApiUrls.artistClassifyUrl();
        Logger2.d("UrlManagerUtils",  "getAritsUrlForSimple:" + artistClassifyUrl);
        return artistClassifyUrl;
    }
    /**
     * Builds the artist info URL. The request's keyword is sent as the artist id.
     */
    private static String getMoreArtistInfoUrl(KeywordRequest keywordRequest) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.artistInfoUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("id", keywordRequest.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreArtistInfoUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getMoreArtistInfoUrl:" + url);
        return url;
    }
    /**
     * Builds the album info URL for several ids, joined by commas exactly as in
     * buildMusicQualityUrl. An empty array sends no ids key.
     */
    private static String getMoreAlbumInfoUrl(IdArrayRequest idArrayRequest) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.albumInfoUrl());
        JSONObject json = buildCommonJson();
        try {
            StringBuilder idsBuilder = new StringBuilder();
            if (idArrayRequest.getSongIds().length > 0) {
                long[] songIds = idArrayRequest.getSongIds();
                for (int i = 0; i < songIds.length; i++) {
                    if (i < songIds.length - 1) {
                        idsBuilder.append(songIds[i]);
                        idsBuilder.append(",");
                    } else {
                        idsBuilder.append(songIds[i]);
                    }
                }
                json.put("ids", idsBuilder.toString());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreAlbumInfoUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getMoreAlbumInfoUlr:" + url);
        return url;
    }
    /**
     * Builds the album detail URL. The id goes into the default JSON as albumId and is appended
     * with createWapiParam.
     */
    private static String getMoreAlbumInfoNewUrl(IdRequest idRequest) {
        JSONObject defaultJson = buildDefaultJson();
        try {
            defaultJson.put("albumId", idRequest.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreAlbumIfoNew", e);
        }
        String postJson = defaultJson.toString();
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.digestAlbumDetailUrl());
        sb.append(createWapiParam(postJson));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils", "getMoreAlbumIfoNew:" + url);
        return url;
    }
    /**
     * Signs a plain common JSON with the startup config query as the signing context.
     */
    static JSONObject buildCommonJsonWith(StartUpConfigQuery startUpConfigQuery) {
        return buildSignedRequest(buildCommonJson(), startUpConfigQuery);
    }
    // 根据tagId获取专区信息
    private static String getZoneInfoByTagIdUrl(SizeInfo sizeInfo) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.carModelZoneInfoUrl());
        // tagId is the info's width. digest is the height, sent only when positive. devId is
        // always sent. The map goes to getWapiCommonParams with true, which adds it to the common
        // query.
        Map<String, Object> hashMap = new HashMap<>(8);
        hashMap.put("tagId", sizeInfo.getWidth());
        if (sizeInfo.getHeight() > 0) {
            hashMap.put("digest", sizeInfo.getHeight());
        }
        hashMap.put("devId", DeviceUtils.getDeviceId());
        sb.append(getWapiCommonParams(true, hashMap));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneInfoByTagIdUrl:" + url);
        return url;
    }
    /**
     * Signed body whose id is the builder's retry count. Failures while adding it are swallowed
     * without a log.
     */
    static JSONObject buildIdPostData(RetryBuilder retryBuilder) {
        JSONObject json = getCommonJson(retryBuilder);
        try {
            json.put("id", retryBuilder.getRetryCount());
        } catch (Exception e) {
        }
        return buildSignedRequest(json, retryBuilder);
    }
    /**
     * Plain query that looks up one song: op=query and the id, after the common random code
     * prefix.
     */
    public static String getSongQueryUrl(long songId) {
        String baseUrl = KuwoApiUrls.queryMusicUrl();
        return new StringBuilder(baseUrl).append(getRandomCodeParam()).append("op=query&ids=").append(songId).toString();
    }

    /**
     * Builds the recommended digital album URL from the default JSON alone, appended through
     * createWapiParam.
     */
    private static String getRecommendDigitalAlbumUrl(EmptyRequest emptyRequest) {
        String postJson = buildDefaultJson().toString();
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.digestAlbumUrl());
        sb.append(createWapiParam(postJson));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getRecommendDigitalAlbumUrl:" + url);
        return url;
    }
    /**
     * This method and the four below differ only in the fixed zone code passed to buildZoneUrl.
     * Each forwards its request's page number and page size unchanged.
     */
    private static String getSpecialModuleUrl(RadioStationQuery radioStationQuery) {
        return buildZoneUrl(160, radioStationQuery.getPageNo(), radioStationQuery.getPageSize());
    }

    private static String getSpecialCategoryUrl(ZoneMusicRadioQuery zoneMusicRadioQuery) {
        return buildZoneUrl(71, zoneMusicRadioQuery.getPageNo(), zoneMusicRadioQuery.getPageSize());
    }
    private static String getSpecialListUrl(ZoneRecommendRequest zoneRecommendRequest) {
        return buildZoneUrl(148, zoneRecommendRequest.getPageNo(), zoneRecommendRequest.getPageSize());
    }
    private static String getSpecialDetailUrl(ZoneAudioRadioQuery zoneAudioRadioQuery) {
        return buildZoneUrl(72, zoneAudioRadioQuery.getPageNo(), zoneAudioRadioQuery.getPageSize());
    }
    private static String getSpecialInfoUrl(RadioRequest radioRequest) {
        return buildZoneUrl(161, radioRequest.getPageNo(), radioRequest.getPageSize());
    }

    /**
     * Builds the recommended or hot playlist URL. The request type is sent as sort, and v is fixed
     * at "2".
     */
    private static String getRecommendAndHotSongListUrl(SongListTypeRequest songListTypeRequest) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.playlistRecommendUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("rn", songListTypeRequest.getPageSize());
            json.put("pn", songListTypeRequest.getPageNo());
            json.put("sort", songListTypeRequest.getType());
            json.put("v", "2");
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRecommendAndHotSongListUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String url = sb.toString();
        Logger2.d("UrlManagerUtils",  "getRecommendAndHotSongListUrl:" + url);
        return url;
    }

    /**
     * This getter and the small ones below each return a fixed URL from the constants class, with
     * no parameters added.
     */
    public static String getUpgradePopupConfigUrl(){
        return KuwoApiUrls.SimpleApiUrls.upgradePopupConfigUrl();
    }

    public static String getUpgradePopupStopUrl(){
        return KuwoApiUrls.SimpleApiUrls.upgradePopupStopUrl();
    }
    public static String getPopUpInfoUrl(){
        return KuwoApiUrls.SimpleApiUrls.popUpInfoUrl();
    }

    public static String getMusicPaidUrl(){
        return KuwoApiUrls.simpleMusicPayUrl();
    }

    /**
     * Signed common JSON for the all-pay user query.
     */
    static JSONObject buildSimpleJson(AllPayUserQuery allPayUserQuery) {
        return buildSignedRequest(buildCommonJson(), allPayUserQuery);
    }
    /**
     * The argument is unused; the URL depends only on KuwoApiUrls.
     */
    private static String getProxyInfoUrl(AllPayUserQuery allPayUserQuery) {
        return KuwoApiUrls.freeModeProxyInfoUrl();
    }
    public static String getStartupConfigAllUrl() {
        return KuwoApiUrls.startupConfigAllUrl();
    }
    public static String getTryUrl() {
        return KuwoApiUrls.tryPlayUrl();
    }

    /**
     * The clog and ilog URLs are both built through createURL from a fixed type fragment.
     */
    public static String getClogUrl() {
        return createURL("type=clog");
    }

    public static String getIlogUrl() {
        return createURL("type=ilog");
    }
    public static String getAnymatchUrl() {
        return KuwoApiUrls.anyMatchUrl();
    }
    public static String getMessageCenterUrl() {
        return KuwoApiUrls.messageCenterUrl();
    }

    /**
     * Body for matching lyrics to a song. It is returned unsigned after logging. Song name and
     * artist are UTF-8 URL-encoded, with empty values sent as "". rid is only sent when positive.
     * filename is only filled for local files with a readable name, otherwise "".
     */
    public static JSONObject buildMatchLyricPostData(MatchLyricQuery query) {
        JSONObject json = getCommonJson(query);
        try {
            json.put("type", "lyric");
            json.put("corp", "examplecorp");
            if (query.getRid() > 0L) {
                json.put("rid", query.getRid());
            }
            long rid = query.getRid();
            if (rid > 0L) {
                json.put("rid", rid);
            }
            String songName = query.getSongName();
            boolean empty = TextUtils.isEmpty(songName);
            String fileName = "";
            if (empty) {
                json.put("songname", "");
            } else {
                json.put("songname", URLEncoder.encode(songName, "utf-8"));
            }
            String artist = query.getArtist();
            if (TextUtils.isEmpty(artist)) {
                json.put("artist", "");
            } else {
                json.put("artist", URLEncoder.encode(artist, "utf-8"));
            }
            if (query.isLocalFile()) {
                String name = FileUtils.getFileName(query.getFilePath());
                if (name != null) {
                    fileName = name;
                }
            }
            json.put("filename", fileName);
            // The request's duration is multiplied by 1000 before sending, e.g. 215 becomes
            // 215000.
            json.put("duration", query.getDuration() * 1000);
            json.put("req", query.getReq());
            json.put("lrcx", query.getLrcx());
            json.put("encode", "utf8");
            json.put("q36", DeviceIds.getQ36());
        } catch (Exception e) {
            Logger2.d("UrlManagerUtils", " m:getMatchLyricPostData e:" + e);
        }
        Logger2.verbose("UrlManagerUtils", "getMatchLyricPostData postjson: " + json.toString());
        return json;
    }

    /**
     * The query is ignored. The fixed lyric-match URL for the simple API is logged and returned.
     */
    public static String getMatchLyricSimpleUrl(MatchLyricQuery query) {
        String url = KuwoApiUrls.SimpleApiUrls.matchLyricUrl();
        Logger2.d("UrlManagerUtils",  "getMatchLyricUrlForLite:" + url);
        return url;
    }

    /**
     * Builds the scene list URL with encrypted data and a signature. The service manager is
     * initialised first. The timestamp and the 10-character nonce are each read once, because the
     * same values must appear both inside the MD5 signature and in the query.
     */
    public static String getHolidayRequestUrl(long sceneId) {
        ServiceManager.getInstance().init();
        long currentTimeMillis = System.currentTimeMillis();
        String nonce = RandomUtils.randomString(10);
        JSONObject postData = buildDefaultJson();
        try {
            postData.put("carSource", DeviceUtils.source);
            postData.put("corp", "examplecorp");
            postData.put("sceneId", sceneId);
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getHolidayRequestURL" + e.getMessage());
        }
        String postJson = postData.toString();
        Logger2.d("holiday", "in data = " + postJson);
        String sign = null;
        String data = null;
        try {
            // The JSON is encrypted with a fixed key through CryptoHelper and then Base64-encoded.
            // sign is the MD5 of time, nonce and data concatenated in that order. If either step
            // throws, sign and data stay null and the URL carries the text "null".
            data = CryptoHelper.encodeBase64(CryptoHelper.encrypt(postJson.getBytes(), "DATA_KEY_PLACEHOLDER".getBytes()));
            sign = Md5Utils.signMd5(currentTimeMillis + nonce + data);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getHolidayRequestURL", e);
        }
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.sceneListUrl());
        sb.append("time=");
        sb.append(currentTimeMillis);
        sb.append("&sign=");
        sb.append(sign);
        // The nonce goes out under the name noneStr, which is the key the endpoint receives.
        sb.append("&noneStr=");
        sb.append(nonce);
        sb.append("&q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&data=");
        sb.append(data);
        Logger2.d("holiday", "holiday data = " + sb.toString());
        return sb.toString();
    }

    public static String getLiteServiceUrl() {
        return KuwoApiUrls.SimpleApiUrls.upgradePopUpUrl();
    }

    public static String getLiteServiceExtraUrl() {
        return KuwoApiUrls.SimpleApiUrls.popUpReportUrl();
    }

    /**
     * Common JSON with no request context, since getCommonJson is given null.
     */
    public static JSONObject buildCommonJson() {
        return getCommonJson(null);
    }

    /**
     * A pb request carries only the common query, encrypted as createURL does.
     */
    static String buildParamString(PbRequest request) {
        return createURL(buildCommonQuery(""));
    }

    /**
     * The common query with randomcode set to the device MAC address from DeviceUtils. The value
     * does not change between calls.
     */
    public static String getRandomCodeParam() {
        return buildCommonQuery("&randomcode=" + DeviceUtils.getMacAddress());
    }

    /**
     * Default wapi JSON with no request context; getWapiCommonJson is given null.
     */
    public static JSONObject buildDefaultJson() {
        return getWapiCommonJson(null);
    }

    /**
     * Adds the H5 common parameters to the given string, with the flag off.
     */
    public static String getUrl(String s) {
        return getH5CommonParameter(s, false);
    }
}
