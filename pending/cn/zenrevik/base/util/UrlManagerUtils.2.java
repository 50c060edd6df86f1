package cn.zenrevik.base.util;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import java.util.List;

import request.AccurateSearchRequest;
import app.core.ActionQuery;
import app.core.AllSearchBuilder;
import app.core.ArtistListRequest;
import app.core.ArtistPageQuery;
import app.core.ArtistSearchBuilder;
import app.core.ArtistSongListQuery;
import app.core.BaseRequest;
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
import app.core.EmptyListQuery;
import app.core.EmptyQuery;
import app.core.FullSearchRequest;
import app.core.IdListInfo;
import app.core.IdQuery;
import app.core.KaraokeConfigQuery;
import request.KaraokeTokenRequest;
import app.core.KeywordQuery;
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
import app.core.SearchQuery;
import request.SettingConfRequest;
import request.SkinInfoRequest;
import request.SkinListRequest;
import app.core.SongDetailRequest;
import app.core.SongIdBuilder;
import app.core.SongListSyncQuery;
import app.core.TimedRequest;
import request.UseSkinReportRequest;
import request.UseSkinRequest;

import musiclist.FavoriteStateRequest;
import musiclist.MusicListDetailRequest;
import musiclist.MusicListOperationRequest;
import fm.SearchFmRequest;

import app.prefs.multiprocess.MultiProcessPrefs;
import app.user.UserInfoHelper;
import appinfo.AppInfoStore;
import logging.ErrorLogger;
import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器API地址工具类
 * 提供各种API接口地址的生成、签名和加密处理
 */
public class UrlManagerUtils {

    /**
     * URL构建提供者接口
     */
    public interface UrlProvider {
        /**
         * Both the request and the resulting URL may be null.
         */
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
        // The random-code parameter sits between the base URL and "RID=". For example, rid 123
        // ends the URL with "RID=MUSIC_123&rformat=json&encoding=utf8".
        return KuwoApiUrls.buildSearchUrl() + getRandomCodeParam() + "RID=MUSIC_" + rid + "&rformat=json&encoding=utf8";
    }

    /**
     * 按关键字搜索歌手的URL（省流模式版本）
     */
    private static String getSearchArtistUrlForSimple(ArtistSearchBuilder request) {
        // Only the fixed endpoint is returned; no request fields go into this URL.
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
            return getBillboardQueryUrl(request);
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
            // Free personalized requests go to the lite endpoint, and all others go to the full
            // one. The same request class maps to two different URLs.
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
    private static String getBandListInfoUrl(BillboardRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.bangInfoUrl());

        // Uses the common parameters without request-specific ones. Each page is selected by "id",
        // "pn" and "rn".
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
        // A null body is replaced by the common parameters, so the signer always gets a JSON
        // object.
        JSONObject data = bodyJson != null ? bodyJson : buildCommonJson();
        // 从AppInfoStore获取appId和appKey
        String appId = AppInfoStore.getAppId();
        String appKey = AppInfoStore.getAppKey();

        // If either value from AppInfoStore is empty, both are reloaded from the multi-process
        // prefs. This keeps appId and appKey from the same source, so the signature is never
        // computed from a mixed pair. If the prefs are empty too, empty strings are passed to the
        // signer.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            appId = MultiProcessPrefs.getStringValue("", "appId", "");
            appKey = MultiProcessPrefs.getStringValue("", "appKey", "");
        }

        // 创建已签名的post数据
        JSONObject params = null;
        // Returns whatever the signer produces; this method adds nothing after signing.
        params = WdbCryptUtils.encodePostDataWithCallback(data.toString(), appId, appKey, baseRequest);

        return params;
    }

    /**
     * 获取KTV配置参数
     */
    private static String getKaraokeConfigUrl(KaraokeConfigQuery request) {
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.buildAccompanyConfigUrl());

        JSONObject json = buildCommonJson();

        // Unlike the other builders, a JSON failure here is rethrown as an unchecked exception
        // instead of being logged and skipped.
        try {
            json.put("nowVip", request.getFlag());
        } catch (JSONException e) {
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
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.buildQueryMusicUrl());

        JSONObject json = buildCommonJson();

        StringBuilder idsStr = new StringBuilder("");
        List<Long> idList = request.getIds();
        try {
            // Ids are joined with a trailing comma, which is then cut off. For example, [12, 34]
            // gives "12,34". A null or empty list gives "ids" = "".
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
            // On any failure "ids" is reset to an empty string, so the request is still built and
            // encoded.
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
    private static String getSearchDirectUrl(SearchDirectRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchDirectUrl());

        JSONObject json = buildCommonJson();
        // The search key is the only request field sent. Failures are logged and the URL is still
        // built.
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
     * Builds the final query by appending time, sign and appId, taken as-is from the request, to
     * the routed URL. When getRequestUrl finds no route it returns null, and this method returns
     * an empty string rather than null, so callers must check for "".
     */
    public static String buildSignedUrl(BaseRequest alt) {
        String url = getRequestUrl(alt);
        StringBuilder sb = new StringBuilder();
        if (url != null) {
            String flag = "";
            if (url.endsWith("?")) {
            } else {
                flag = "?";
            }
            String time = alt.getTime();
            String sign = alt.getSign();
            String appId = alt.getAppId();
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
        // Returns a fixed endpoint; the request's fields do not change the URL.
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
        // The "op" and "ptype" values are fixed. Only the rid changes between calls.
        return buildRidQuery("&op=get&ptype=song|album", rid).toString();
    }

    /**
     * 获取KTV请求参数
     */
    private static JSONObject buildKaraokeConfigPostData(LiteConfigQuery request) {
        // 获取基础参数
        JSONObject json = getCommonJson(request);
        // A failure is silently ignored, and the body is signed without "nowVip".
        try {
            json.put("nowVip", request.getFlag());
        } catch (Exception e) {
        }
        // Signs the body built from the request's common parameters plus "nowVip".
        return buildSignedRequest(json, request);
    }

    /**
     * 获取音乐列表详情
     */
    private static String getMusicListDetail(MusicListDetailRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.musicByPidAltUrl());


        JSONObject json = getCommonJson(request);

        // Errors are swallowed with no log. Keys put before the failing one stay in the body, and
        // later ones are missing.
        try {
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
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.RadioUrls.locationNewsAltUrl());

        JSONObject json = buildCommonJson();
        // Keyword and paging are sent; a failure leaves the later keys out.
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

        try {
            json.put("skinId", request.getSkinId());
            json.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUseSkinPostData e:" + e);

        }

        // Signed even if the skin fields failed to be added; the failure is only logged.
        return buildSignedRequest(json, request);
    }

    /**
     * 以通用参数生成加密后的请求URL
     */
    public static String getEncodedParamsUrl(MusicJsonUtil request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.buildBatchDelAlbumLikeUrl());

        // Only the common parameters are encoded; the request adds nothing else to the query.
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
        // Returns the user id only while isLoginPending() is true. In every other state the result
        // is 0.
        if (UserInfoHelper.isLoginPending()) {
            return UserInfoHelper.getUserInfo().getUserId();
        }
        return 0;
    }

    /**
     * 构建KTV访问配置URL（省流模式版本）
     */
    private static String getKaraokeConfigUrlForLite(LiteConfigQuery request) {
        // Returns only the fixed endpoint; "nowVip" for this request is built separately by
        // buildKaraokeConfigPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.accompanyConfigUrl());

        Logger2.debug("UrlManagerUtils", "getKaraokeConfigUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 构建歌单操作请求参数
     */
    private static JSONObject getMusicListOperationPostData(MusicListOperationRequest request) {
        JSONObject json = getCommonJson(request);
        try {
            json.put("sid", UserInfoHelper.getUserInfo().getSid());
            json.put("op", request.getOp());
            // Types 1 and 4 send "name"; every other type sends "pid", never both.
            // getFavoriteStateUrl applies the same mapping, so keep the two in step.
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
    private static String getSearchMusicAccurateUrl(AccurateSearchRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchMusicAccurateUrl());

        // This builder and the other daily and search builders that start from buildCommonJson()
        // do not take the request into the common parameters. The ones using
        // getCommonJson(request) do.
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
        JSONObject json = getCommonJson(request);

        try {
            json.put("skinId", request.getSkinId());
            json.put("usageType", request.getUsageType());
            json.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUseSkinReportPostData e:" + e);
        }

        // Signed even if some report fields are missing; failures are only logged.
        return buildSignedRequest(json, request);
    }

    /**
     * 批量删除歌单歌曲的请求参数，类型或ID列表为空时返回null
     */
    private static JSONObject getBatchDeleteSongListPostData(BatchDeleteBuilder request) {
        JSONObject json = getCommonJson(request);
        // A null operation returns null before anything is signed, so callers must handle a null
        // body.
        if (request.getOperation() == null) {
            Logger2.error("UrlManagerUtils", "type 不能为空");
            return null;
        }
        // Only a non-empty id list is signed. A null or empty list is logged and returns null. A
        // failure while filling "op" or "ids" is only logged, and the partial body is still
        // signed.
        if (request.getIds() != null && !request.getIds().isEmpty()) {
            try {
                json.put("op", request.getOperation().getName());
                JSONArray array = new JSONArray();
                for (int i = 0; i < request.getIds().size(); i++) {
                    array.put(request.getIds().get(i));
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
    private static String getDailyDiscoveryMusicUrl(DailyDiscoveryRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.dailyDiscoveryUrl());

        JSONObject json = buildCommonJson();

        // The channel comes from DeviceUtils.channel. The limited-free config URLs take it from
        // ChannelConfig instead, so the two values can differ.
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
    private static String getKaraokeTokenUrl(KaraokeTokenRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.karaokeTokenUrl());

        JSONObject json = buildCommonJson();

        // "scene" does not come from the request and is the same for every call.
        try {
            json.put("sourceid", request.getSourceId());
            json.put("scene", 2);
            json.put("musicToken", request.getMusicToken());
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
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.RadioUrls.favoriteStateUrl());

        JSONObject json = getCommonJson(request);

        // Errors here are silently dropped, so the body may hold only some of the fields.
        try {
            json.put("sid", UserInfoHelper.getUserInfo().getSid());
            json.put("op", request.getOp());
            // Same type mapping as getMusicListOperationPostData: types 1 and 4 send "name", all
            // others send "pid".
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
        JSONObject json = getCommonJson(request);

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("key", request.getKeyword());
            json.put("songName", request.getSongName());
            json.put("artist", request.getArtist());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getSearchMusicPostData e:" + e);
        }

        // Signed even when a field put fails, so the body can lack some search keys.
        return buildSignedRequest(json, request);
    }

    /**
     * 获取使用皮肤报告URL（省流模式版本）
     */
    public static String getUseSkinReportUrlForLite(UseSkinReportRequest request) {
        // Returns the fixed endpoint. The report fields come from getUseSkinReportPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.dressUpReportUrl());

        Logger2.debug("UrlManagerUtils", "getUseSkinReportUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 以通用参数生成加密后的请求URL
     */
    public static String encodedParamsUrlAlt(MediaItem request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.buildPlaylistBatchDelUrl());

        // Same as getEncodedParamsUrl but for a different endpoint: only common parameters are
        // encoded.
        JSONObject json = getCommonJson(request);

        String param = createWdbParam(json.toString());
        url.append(param);
        return url.toString();
    }

    /**
     * 获取日热门歌曲
     */
    private static String getDailyHotMusicUrl(DailyHotRequest request) {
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
    private static String getLikeRadioMusicListUrl(RadioMusicQuery request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.buildGuessLikeUrl());

        JSONObject json = buildCommonJson();

        try {
            // "coverRid" is sent only for a non-zero id. An id of 0 leaves the key out rather than
            // sending 0.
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
        // Returns the fixed endpoint. The operation fields come from
        // getMusicListOperationPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.playlistUpdateUrl());

        Logger2.debug("UrlManagerUtils", "getMusicListOperationUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 构建搜索歌曲信息的URL
     */
    private static String getSearchMusicUrl(FullSearchRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.searchMusicUrl());

        JSONObject json = getCommonJson(request);

        try {
            json.put("pn", request.getPageNo());
            json.put("rn", request.getPageSize());
            json.put("key", request.getKeyword());
            json.put("songName", request.getSongName());
            json.put("artist", request.getArtist());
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
        // Returns the fixed endpoint. The skin fields come from getUseSkinPostData.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.dressUpUseUrl());

        Logger2.debug("UrlManagerUtils", "getUseSkinUrlForLite:" + url.toString());
        return url.toString();
    }

    /**
     * 批量删除歌单歌曲URL
     */
    public static String getBatchDeleteSongListUrlForSimple(BatchDeleteBuilder request) {
        // Returns the fixed endpoint. The ids and operation come from
        // getBatchDeleteSongListPostData, which may return null.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.playListBatchDelUrl());

        Logger2.debug("UrlManagerUtils", "getBatchDeleteSongListUrlForSimple:" + url.toString());

        return url.toString();
    }

    /**
     * 获取每日推荐音乐URL
     */
    private static String getDailyMusicUrl(DailyRecommendRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.dailyMusicUrl());

        // Only the common parameters are sent; this request adds no paging or channel.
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
        // Starts from an empty object so that, if buildCommonJson throws, an empty JSON object is
        // still encoded. If only the "channel" put fails, the common parameters are kept.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildCommonJson();
            jsonObject.put("channel", ChannelConfig.getChannelTag());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", "创建限免配置URL错误：" + e.getLocalizedMessage());
        }
        String params = createWdbParam(jsonObject.toString());
        String url = KuwoApiUrls.SystemConfigUrls.limitedExemptionUrl() + params;
        ErrorLogger.log("UrlManagerUtils", "getZenraTroPlayConfigUrl - params:" + jsonObject + " url:" + url);
        return url;
    }

    /**
     * 获取歌词信息的URL
     */
    private static String getMusicLyricUrl(LyricQuery request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.musicLyricUrl());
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
        // Returns only the fixed endpoint. The search fields for this request are built by
        // getSearchMusicPostData and signed separately.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.searchMusicUrl());

        Logger2.debug("UrlManagerUtils", "getSearchMusicUrlForSimple:" + url.toString());
        return url.toString();
    }

    /**
     * 获取用户收藏列表的POST请求数据
     */
    public static JSONObject getUserFavoriteListPostData(PagingRequest request) {
        JSONObject json = getCommonJson(request);
        try {
            // "f" and "type" are fixed values for every call. Only uid, count and start come from
            // the request.
            json.put("f", "web");
            json.put("type", "get_pid_by_uid");
            json.put("uid", request.getUid());
            json.put("count", request.getCount());
            json.put("start", request.getStart());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getUserFavoriteListPostData e:" + e);

        }

        // Signed even if a field failed to be added; the failure is only logged.
        return buildSignedRequest(json, request);
    }

    /**
     * 构建排行榜列表URL
     */
    private static String getBillbroadListUrl(BillboardListRequest request) {
        StringBuilder url = new StringBuilder();

        url.append(KuwoApiUrls.MainApiUrls.bangListUrl());

        JSONObject json = buildCommonJson();

        try {
            StringBuilder StringBuilders = new StringBuilder();
            // Ids are joined with no trailing comma. For example, {5, 7, 9} gives "5,7,9". An
            // empty array leaves "ids" out entirely. A null array throws inside the try, is only
            // logged, and the URL is built without "ids".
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
    private static String getDailyNewMusicUrl(DailyNewRequest request) {
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.MainApiUrls.dailyNewSongsUrl());

        JSONObject json = buildCommonJson();
        // Only the page number and channel are sent; there is no page size.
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
        // Same fallback as the no-argument version: an empty object if the common parameters can't
        // be built. Keys put before a failure are kept, so "channel" may be present without "id".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildCommonJson();
            jsonObject.put("channel", ChannelConfig.getChannelTag());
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
        // Returns the fixed endpoint; the request does not change the URL.
        StringBuilder url = new StringBuilder();
        url.append(KuwoApiUrls.SimpleApiUrls.lyricUrl());

        Logger2.debug("UrlManagerUtils", "getMusicLyricUrlForSimple:" + url.toString());
        return url.toString();
    }
}
