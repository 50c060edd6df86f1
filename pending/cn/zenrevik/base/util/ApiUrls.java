package cn.zenrevik.base.util;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import cn.zenrevik.base.util.MainApiUrls;
import appinfo.AppInfoStore;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import app.config.ConfigManager;
import device.DeviceIds;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import logging.Logger2;
import evbevik.*;
import org.json.JSONObject;
import pb.PbRequest;
import app.prefs.multiprocess.MultiProcessPrefs;
import request.*;

public class ApiUrls {
    /**
     * Stays null until set from outside. While null, unmatched request types make buildUrl return
     * null.
     */
    @Nullable
    private static UrlProvider paramProvider;
    private static final boolean isDebugEnabled;

    // Fallback that builds the URL for request types not handled here
    public interface UrlProvider {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    /**
     * Hooks for adding shared parameters to a JSON body or to a map body, and for giving a
     * request's URL. Every argument is marked nullable, so implementations must accept null.
     */
    public interface CommonParamProcessor {
        void addJsonParams(@Nullable BaseRequest request, @Nullable JSONObject params);

        void addMapParams(@Nullable BaseRequest request, @Nullable Map<String, Object> params);

        @Nullable
        String getUrl(@Nullable BaseRequest request);
    }

    /**
     * Builds the body for a charge query over a list of songs. An exception is logged and caught,
     * and the fields put before the failure are still passed on for signing. The body can
     * therefore lack later keys such as ids.
     */
    private static JSONObject buildChangeMusicListPostData(ChargeRequest request) {
        JSONObject jsonObject = new JSONObject();

        try {
            int sourceType = request.getSourceType();
            // -1 means no source type and is sent as an empty string. Any other value is sent as
            // its decimal text, e.g. 3 becomes "3".
            String uidStr = sourceType != -1 ? sourceType + "" : "";

            // A null or empty title is sent as an empty sid rather than omitted.
            String sid = request.getTitle();
            if (TextUtils.isEmpty(sid)) {
                sid = "";
            }

            // A null charge result makes the action put below throw. The catch then leaves uid,
            // sid, ver, src and op as the only fields.
            ChargeResult chargeResult = request.getChargeInfo();
            jsonObject.put("uid", uidStr);
            jsonObject.put("sid", sid);
            jsonObject.put("ver", DeviceUtils.versionName);
            jsonObject.put("src", DeviceUtils.source);
            jsonObject.put("op", "query");

            jsonObject.put("action", chargeResult.getAction());
            jsonObject.put("signver", "new");
            jsonObject.put("filter", "no");
            if (chargeResult.getPlayQuality() != null) {
                // The enum's ordinal is sent, so reordering the play quality constants changes the
                // number the server receives. The key is left out entirely when no quality is set.
                jsonObject.put("playQuality", chargeResult.getPlayQuality().ordinal());
            }
            if (request.isEnabled()) {
                jsonObject.put("accttype", "1");
            }
            // Server-side switch that counts as on when the config has no value for it.
            boolean openNewMatch = ConfigManager.getServerBoolean("open_new_anymatch", true);
            if (openNewMatch) {
                jsonObject.put("anymatch", "1");
            }
            // Both flags are sent together, and only when offline is supported. Otherwise the keys
            // are absent rather than "0".
            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", "1");
                jsonObject.put("allpay", "1");
            }
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);

            List<Music> musicList = chargeResult.getMusicList();
            StringBuilder ids = new StringBuilder();
            // Song rids are joined with commas in list order, e.g. rids 11, 22, 33 give
            // "11,22,33". A null or empty list still sends ids, as an empty string. Null entries
            // add no rid.
            if (musicList != null && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    Music song = musicList.get(i);
                    if (song != null) {
                        ids.append(song.rid);
                        if (i != musicList.size() - 1) {
                            ids.append(",");
                        }
                    }
                }
            }
            jsonObject.put("ids", ids.toString());

            Logger2.info("UrlManagerUtils", " m:getChangeMusicListByPidPostData postData:" + jsonObject.toString());

        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", " m:getChangeMusicListByPidPostData e:" + e);
        }
        // Every path, including the exception path, ends here. The caller always gets the result
        // of buildSignedRequest, never the raw object.
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * Paging and keyword are put on top of the common fields. If those puts fail, the URL is still
     * built from whatever the JSON already held.
     */
    private static String buildSearchArtistUrl(ArtistSearchRequest request) {
        StringBuilder builder = new StringBuilder();
        builder.append(MainApiUrls.searchArtistUrl());

        JSONObject jsonObject2 = buildCommonJson();

        try {
            jsonObject2.put("pn", request.getPageNo());
            jsonObject2.put("rn", request.getPageSize());
            jsonObject2.put("key", request.getKeyword8());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchArtistByKeyUrl", e);
        }
        // The whole JSON, common fields included, is serialized once and passed to createWdbParam.
        // Its result is appended right after the base URL, with no separator added here.
        builder.append(createWdbParam(jsonObject2.toString()));
        String url = builder.toString();
        Logger2.warn("UrlManagerUtils", "getSearchArtistByKeyUrl:" + url);
        return url;
    }

    /**
     * Maps a request to its URL by type. Requests that can be signed are tried first. Everything
     * else goes through one instanceof chain where the first matching branch wins. A request type
     * that extends another listed type therefore has to stay above its parent, or it is routed to
     * the parent's builder. A null request matches no branch and ends at the provider fallback or
     * null.
     */
    @Nullable
    public static String buildUrl(BaseRequest request) {
        // A null or empty signed URL is not final. The request then falls through to the type
        // chain below and can still match one of its branches.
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
            // With no app id this branch returns nothing and control reaches the final return
            // null. The provider fallback is not asked, because the else-if chain has already
            // matched this type.
            if (!TextUtils.isEmpty(AppInfoStore.getAppId())) {
                return getSignedTagUrl(AppInfoStore.getAppId(), request.getPageNo(), request.getPageSize());
            }
        } else if (request instanceof MarkerRequest) {
            return getSceneUrl((MarkerRequest) request);
        } else if (request instanceof HolidaySongListRequest) {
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
            return getYoungModeBannerUrl((NamedCountInfo) request);
        } else if (request instanceof PageInfo) {
            return getYoungModeRankUrl((PageInfo) request);
        } else if (request instanceof DetailInfo) {
            return getYoungModeListUrl((DetailInfo) request);
        } else if (request instanceof StubRequest) {
            return getVipInfoUrlV2((StubRequest) request);
        } else if (request instanceof OpaqueInfo) {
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
            return getEncodedParamsUrlAlt((BatchDeleteRequest) request);
        } else if (request instanceof MusicJsonUtil) {
            return getEncodedParamsUrl((MusicJsonUtil) request);
        } else if (request instanceof HollowInfo) {
            return getBaseUrl2();
        } else if (request instanceof StartUpConfigQuery) {
            return getServiceUrlJ();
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
            return getServiceUrlG((AllPayUserQuery) request);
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
            return getServiceUrlD();
        } else if (request instanceof RetryBuilder) {
            return getEXXUrl();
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
     * Common fields come from the request, then billboard id and page are added. On a put failure
     * only the message is logged, and the partial object is still signed.
     */
    private static JSONObject buildBandListPostData(BillboardBuilder request) {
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
     * Signs a JSON body with the app id and key. A null body is replaced by the common fields, so
     * a signed object is produced even without input.
     */
    public static JSONObject signRequest(JSONObject params) {
        if (params == null) {
            params = buildCommonJson();
        }
        String appId = AppInfoStore.getAppId();
        String appKey = AppInfoStore.getAppKey();
        // If either value is missing, both are reread from preferences together. An id from one
        // source is thus never paired with a key from the other. Both may still end up empty when
        // the preferences hold nothing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            appId = MultiProcessPrefs.getStringValue("", "appId", "");
            appKey = MultiProcessPrefs.getStringValue("", "appKey", "");
        }
        return WdbCryptUtils.encodePostData(params.toString(), appId, appKey);
    }

    /**
     * 构建RidPic POST数据
     */
    private static JSONObject buildRidPicPostData(VipStatus request){
        // Unlike the other post-data builders in this class, this object is returned as built,
        // without passing through buildSignedRequest or signRequest.
        JSONObject passportItems = new JSONObject();
        // Login uid and sid come from preferences and are empty strings when nothing is stored.
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        try {
            passportItems.put("user", DeviceUtils.productName);
            passportItems.put("randomcode", DeviceUtils.getRandomCode());
            passportItems.put("prod", DeviceUtils.productName);
            passportItems.put("corp", "kuwo");
            passportItems.put("source", DeviceUtils.source);
            passportItems.put("carSource", DeviceUtils.source);
            passportItems.put("q36", DeviceIds.getDeviceToken());
            passportItems.put("loginUid", uid);
            passportItems.put("loginSid", sid);
            // Always sent: "1" when HTTPS is enabled and "0" otherwise.
            if (BuildConfig.isHttpsEnabled()) {
                passportItems.put("res_https", "1");
            }else {
                passportItems.put("res_https", "0");
            }
            passportItems.put("type", "rid_pic");
            passportItems.put("pictype", "url");
            passportItems.put("content", "list");
            passportItems.put("size", request.getLevel());
            // Zero covers both a missing and a non-positive value, e.g. null and -5 both send 0.
            passportItems.put("rid", request.getExpireTime() != null && request.getExpireTime() > 0L ? request.getExpireTime() : 0L);
            String songName = request.getName();
            // Text fields are URL-encoded as UTF-8 before being put, so the JSON holds escaped
            // text, e.g. "a b" becomes "a+b". Null or empty sends "".
            if (TextUtils.isEmpty(songName)) {
                passportItems.put("songname", "");
            } else {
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
        // Any exception is swallowed without logging. The returned object can stop at whichever
        // key failed, and callers cannot tell.
        return passportItems;
    }

}
