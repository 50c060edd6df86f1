package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import app.user.UserInfoHelper;
import audiobook.AlbumPlayQuery;
import audiobook.ApiRequestInfo;
import audiobook.BoughtAudioBookQuery;
import audiobook.CategoryFilterQuery;
import audiobook.SourceUrlQuery;
import app.model4.TimedLabel;
import cache.MusicCacheParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import app.core.ActionQuery;
import app.core.AllPayConfigQuery;
import app.core.AllPayUserQuery;
import app.core.AllSearchBuilder;
import app.core.ArtistListQuery;
import app.core.ArtistListRequest;
import app.core.ArtistPageQuery;
import app.core.ArtistSearchBuilder;
import app.core.ArtistSongListQuery;
import app.core.BaseRequest;
import app.core.BatchDeleteBuilder;
import app.core.BillboardBuilder;
import app.core.BillboardFlagRequest;
import app.core.BillboardListBuilder;
import app.core.BillboardQuery;
import app.core.BlankQuery;
import app.core.ChargeRequest;
import app.core.ChartListQuery;
import app.core.EmptyListQuery;
import app.core.EmptyQuery;
import app.core.IdInfo;
import app.core.IdQuery;
import app.core.ItemListRequest;
import app.core.KeywordQuery;
import app.core.LabelInfo;
import app.core.LevelInfo;
import app.core.LevelRequest;
import app.core.LiteConfigQuery;
import app.core.LyricListQuery;
import app.core.NewMusicQuery;
import app.core.NullRequest;
import app.core.PageIndexRequest;
import core.PersonalizedQuery;
import app.core.PlaylistQuery;
import app.core.RetryBuilder;
import app.core.SealedListInfo;
import app.core.SearchQuery;
import core.SettingConfQuery;
import app.core.SimpleBuilder;
import core.SkinInfoQuery;
import core.SkinListQuery;
import app.core.SongDetailRequest;
import app.core.SongIdBuilder;
import app.core.SongListQuery;
import app.core.SongListSyncQuery;
import app.core.SongUrlParams;
import app.core.StartUpConfigQuery;
import app.core.TagSongQuery;
import app.core.TimedRequest;
import core.UseSkinReportRequest;
import core.UseSkinRequest;
import app.core.VipFeatureCheckRequest;
import app.core.VipSongListRequest;
import app.core.VipStatus;
import app.core.VoiceTipRequest;
import crypto.AesCipher;
import crypto.ByteHexEncoder;
import device.DeviceIds;
import app.audio.SignFeatureConfig;
import java.util.List;

import kotlin.Pair;
import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import app.prefs.multiprocess.MultiProcessPrefs;
import request.CommonPostRequest;
import request.MusicListOperationRequest;
import request.MusicListRequest;
import request.UpdateListRequest;
import request.UpdateListV2Request;
import request.UserMusicListRequest;
import store.AppInfoStore;

/**
 * url管理类，管理所有构建url的函数
 */
public class UrlManagerUtils {

    /**
     * 构建所有POST歌曲接口上传的参数
     */
    public static JSONObject buildRequestJson(BaseRequest request) {
        // Branches are tested top to bottom and the first match wins. If one request type extends
        // or implements another listed here, the more specific check must come before the general
        // one, or it will get the wrong body.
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
            return buildCommonPostJson((CommonPostRequest) request);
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
        // The request is not used. This always returns the fixed lite skin-info URL.
        String infoUrl = ApiUrls.SimpleApiUrls.skinInfoUrl();
        Logger.debug("UrlManagerUtils", "getSkinInfoByIdUrlForLite:" + infoUrl);
        return infoUrl;
    }

    /**
     * 会员基础接口url
     */
    public static String buildBaseUrl(boolean needClientTimeStamp) {
        StringBuilder sb = new StringBuilder(ApiUrls.buildMusicPayUrl());
        sb.append(getRandomCodeParam());
        // When requested, clienttimestamp is added with a trailing "&", so later parameters can be
        // appended directly.
        if (needClientTimeStamp) {
            sb.append("clienttimestamp=");
            sb.append(System.currentTimeMillis());
            sb.append("&");
        }
        return sb.toString();
    }

    /**
     * The key bytes are AES-encrypted with AesCipher.KEY and then encoded by ByteHexEncoder. The
     * result is appended straight onto hostKey with no separator.
     */
    public static String buildHostUrl(String hostKey, byte[] keyBytes) {
        byte[] b = AesCipher.encrypt(keyBytes, AesCipher.KEY);
        String b64Params = new String(ByteHexEncoder.encodeToBytes(b, b.length));
        // This logs the full host URL including the encoded part.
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
        StringBuilder sb = new StringBuilder(ApiUrls.buildMusicPayUrl());
        sb.append(getRandomCodeParam());
        sb.append("clienttimestamp=");
        sb.append(System.currentTimeMillis());
        sb.append("&");
        sb.append("&op=query_ability");
        sb.append("&src=");
        sb.append(DeviceUtils.source);
        // The logged-in uid is used only when it is non-blank and parses to a positive number. A
        // uid of "0" or a non-numeric value falls back to the temporary account.
        if (!StringUtils.isEmptyOrNullText(uId) && StringUtils.parseLongOrZero(uId) > 0) {
            sb.append("&uid=");
            sb.append(uId);
            sb.append("&sid=");
            sb.append(sid);
        } else {
            // Temporary-account branch: the uid is -1 when none has been stored, and accttype=1 is
            // sent only on this path.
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
        // This must send the same fields as getFetchMusicBySongListIdUrl. Here they go in a signed
        // POST body instead of the encrypted query string.
        JSONObject jsonObject = getCommonJson(request);
        try {
            jsonObject.put("pn", request.getPageNo());
            jsonObject.put("rn", request.getPageSize());
            jsonObject.put("pid", request.getId());
            jsonObject.put("filterType", request.getSortOrder());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getFetchMusicBySongListIdPostData", e);
        }
        // Signing still happens if a put failed, so the body may be missing paging or sort fields.
        return buildSignedRequest(jsonObject, request);
    }

    public static String getBoughtAudiobookUrl(BoughtAudioBookQuery request) {
        // A null request gives a null URL instead of throwing.
        if (request == null)
            return null;
        // The uid comes from the first element of the login pair.
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.AudioBookUrls.musicPayAltUrl());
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
     * Builds the signed body for the audiobook pay query. The ids field holds the music rids
     * joined by commas, such as rids 11, 22 and 33 giving "11,22,33".
     */
    public static JSONObject buildProxyAudioBookPayParam(int loginUid, String loginSid, boolean isNewQuality, ChargeResult chargeResult, BaseRequest request) {
        JSONObject jsonObject = new JSONObject();
        // Every put, including the reads from chargeResult, is inside this try. A failure is only
        // logged, and the partly filled object is still signed and returned.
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
            // accttype is sent only for the new-quality path; otherwise the key is left out
            // entirely.
            if (isNewQuality) {
                jsonObject.put("accttype", 1);
            }
            if (chargeResult.getPlayQuality() != null)
                jsonObject.put("playQuality", chargeResult.getPlayQuality().ordinal());
            StringBuilder idBuilder = new StringBuilder();
            List<Music> musicList = chargeResult.getMusicList();
            if (musicList != null && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); ++i) {
                    Music m = musicList.get(i);
                    idBuilder.append(m.rid);
                    // The comma is skipped after the last element, so there is no trailing
                    // separator. A null or empty list sends "ids" as an empty string.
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
    private static String getVipSongListUrl(VipSongListRequest request) {
        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.vipZoneUrl());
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

    /**
     * This builds the encoded query part for the WAPI endpoints. With AEP on, the JSON is
     * encrypted using both the app id and the app key; otherwise only the app id is used. The
     * plain JSON is logged before encoding.
     */
    private static String createWapiParam(String jsonParams) {
        Logger.debug("UrlManagerUtils", "http -> createWAPIParam data:" + jsonParams);
        String result;
        if (BuildConfig.isAepEnabled()) {
            result =
                WapiCryptUtils.encrypt(jsonParams, AppInfoStore.getAppId(),
                    AppInfoStore.getAppKey());
        } else {
            result = WapiCryptUtils.generateRequestData(jsonParams, AppInfoStore.getAppId());
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static String getSignedTagUrl(final String appId, final int pn, final int rn) {
        // The same timestamp string is both signed and sent as time=, so the two must come from
        // this one value.
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        // The signature covers appId followed directly by the timestamp, with no separator between
        // them.
        String sign = WdbSigner.sign(appId + timeStamp);

        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.getPlaysUrl());
        sb.append(getRandomCodeParam());
        sb.append("appId=").append(appId);
        sb.append("&").append("tagId=").append("171");
        sb.append("&").append("pn=").append(pn);
        sb.append("&").append("rn=").append(rn);
        sb.append("&").append("sign=").append(sign);
        sb.append("&").append("time=").append(timeStamp);

        // useHttps=1 is appended only when HTTPS is enabled; otherwise the parameter is absent.
        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&").append("useHttps=1");
        }
        return sb.toString();
    }

    private static String getFetchMusicBySongListIdUrl(SongListQuery request) {
        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.musicByPidUrl());
        // This must send the same fields as buildFetchMusicBySongListPostData; keep the two in
        // step.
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

    public static String getSourceUrl(SourceUrlQuery request) {
        // A null request gives a null URL.
        if (request == null)
            return null;
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.AudioBookUrls.collectStatusUrl());
        sb.append("source=").append(request.getSource());
        sb.append("&");
        sb.append("uid=").append(loginInfoPair.getFirst());
        sb.append("&");
        sb.append("sourceId=").append(request.getSourceId());
        // q36 carries the device code.
        sb.append("&").append("q36=").append(DeviceIds.getDeviceCode());
        return sb.toString();
    }

    /**
     * lite版获取换肤列表
     *
     */
    public static String getSkinListUrlForLite(SkinListQuery request) {
        // The request is not used; the URL is fixed.
        String requestUrl = ApiUrls.SimpleApiUrls.dressUpListUrl();
        Logger.debug("UrlManagerUtils", "getSkinListUrlForLite:" + requestUrl);
        return requestUrl;
    }

    /**
     * 获取VIP页导航区分类
     */
    private static String getVipZoneCategoryUrl(NullRequest request) {
        JSONObject jsonObject = buildCommonJson();
        String oriStr = jsonObject.toString();
        String param = createWdbParam(oriStr);
        String result = ApiUrls.MainApiUrls.vipZoneCategoryUrl() + param;
        Logger.debug("UrlManagerUtils", "getVipZoneCategoryUrl:" + result);
        return result;
    }

    /**
     * This is the WDB counterpart of createWapiParam, with the same AEP switch. Most URL builders
     * in this class append its result directly after the endpoint.
     */
    private static String createWdbParam(String jsonParams) {
        Logger.debug("UrlManagerUtils", "http -> createWDBParam data:" + jsonParams);
        String result;
        if (BuildConfig.isAepEnabled()) {
            result =
                WdbCryptUtils.buildQueryString(jsonParams, AppInfoStore.getAppId(),
                    AppInfoStore.getAppKey());
        } else {
            result = WdbCryptUtils.generateRequestData(jsonParams, AppInfoStore.getAppId());
        }
        return result;
    }

    private static JSONObject buildClassifyArtistListPostData(ArtistPageQuery request) {
        // Only the common fields are sent; nothing is read from the request.
        JSONObject jsonObject = buildCommonJson();
        return buildSignedRequest(jsonObject, request);
    }

    /**
     * 每日新歌
     */
    private static String getFetchNewMusicUrl(NewMusicQuery request) {
        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.dailyNewSongsUrl());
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
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.AudioBookUrls.audioBookFilterListUrl());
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
     * Only the common fields are encoded; no request-specific data is added.
     */
    public static String getCommonUrl() {
        JSONObject jsonObject = buildCommonJson();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.LoginUrls.playlistDetailBatchUrl());
        sb.append(createWdbParam(jsonObject.toString()));
        return sb.toString();
    }

    private static String getVoiceTipInfoUrl(VoiceTipRequest request) {
        JSONObject jsonObject = buildDefaultJson();

        UserInfo userInfo = UserInfoHelper.getUserInfo();
        try {
            // If the user info is null, the exception is caught and loginUid is left out; the URL
            // is still built.
            jsonObject.put("loginUid", userInfo.getUid());
        } catch (Exception e) {
            Logger.errorWithException("UrlManagerUtils", " m:getVoiceTipInfoUrl", e);
        }

        String jsonStr = jsonObject.toString();
        // This uses the WAPI encoding, unlike most builders here, which use createWdbParam.
        String param = createWapiParam(jsonStr);
        StringBuilder sb = new StringBuilder(ApiUrls.SystemConfigUrls.voiceTipUrl());
        sb.append(param);
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getVoiceTipInfoUrl:" + result);
        return result;
    }

    public static String buildQueryString(long timestamp) {
        String loginUid =
            MultiProcessPrefs.getStringValue("", "login_uid", "");
        String loginSid =
            MultiProcessPrefs.getStringValue("", "login_sid", "");
        // The string starts with the bare timestamp and has no key in front of it, so the caller
        // must put the key and "=" before it.
        String sb =
            timestamp + "&carSource=" + DeviceUtils.source + "&q36=" + DeviceIds.getDeviceCode()
                + "&loginUid=" + loginUid + "&loginSid=" + loginSid + "&user="
                + DeviceUtils.getDeviceId();
        return sb;
    }

    private static String getClassifyArtistListUrl(ArtistListQuery query) {
        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.singerTypeListUrl());
        // Only the default common parameters are appended; the query is not read.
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
        // The query is not used; the URL is fixed.
        String infoUrl = ApiUrls.SimpleApiUrls.musicListRecommendUrl();
        Logger.debug("UrlManagerUtils", "getFetchPersonalizedMusicsHasFreeUrlForLite:" + infoUrl);
        return infoUrl;
    }

    public static String getBasicPostUrl(ApiRequestInfo request) {
        StringBuilder sb = new StringBuilder(ApiUrls.AudioBookUrls.audioBookClassifyUrl());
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
        JSONObject jsonObject = buildUserInfoJson();
        try {
            jsonObject.put("type", SignFeatureConfig.getSignFeatureName());
            // An empty bitrate or sig is sent as "0" rather than being left out.
            jsonObject.put("br", TextUtils.isEmpty(request.getBitrate()) ? "0" : request.getBitrate());
            jsonObject.put("format", request.getFormat());
            jsonObject.put("sig", !TextUtils.isEmpty(request.getSig()) ? request.getSig() : "0");
            jsonObject.put("rid", request.getRid());
            jsonObject.put("priority", request.getPriority());
            jsonObject.put("network", NetworkStateUtil.getNetworkType());

            // SONG maps to download and PREFETCH to prefetch. Every other value, including null,
            // is sent as play.
            if (request.getDownType() == DownloadProxy.DownType.SONG) {
                jsonObject.put("mode", "download");
            } else if (request.getDownType() == DownloadProxy.DownType.PREFETCH) {
                jsonObject.put("mode", "prefetch");
            } else {
                jsonObject.put("mode", "play");
            }
            jsonObject.put("uid", DeviceUtils.getAppUid());
            // token and bc_token are sent only when they are non-blank, and timestamp only when it
            // is positive.
            if (!StringUtils.isEmptyOrNullText(request.getToken()))
                jsonObject.put("token", request.getToken());
            if (!StringUtils.isEmptyOrNullText(request.getBcToken()))
                jsonObject.put("bc_token", request.getBcToken());
            if (request.getTimestamp() > 0)
                jsonObject.put("timestamp", request.getTimestamp());

            // surl=1 is added only when HTTPS is enabled.
            if (BuildConfig.isHttpsEnabled()) {
                jsonObject.put("surl", 1);
            }
            Logger.debug("UrlManagerUtils", " m:getProxySongUrlParam jsonObject:" + jsonObject);
        } catch (Exception e) {
            Logger.debug("UrlManagerUtils", " m:getChangeMusicListByPidPostData e:" + e);
        }
        // If anything above throws, the exception is only logged, and the fields added so far are
        // still signed and sent.
        return buildSignedRequest(jsonObject, request);
    }

    private static String getSongListByTagUrl(TagSongQuery request) {
        StringBuilder sb = new StringBuilder(ApiUrls.MainApiUrls.playlistByTagIdUrl());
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

    private static String getWallPaperMusicUrl(LevelRequest request) {
        StringBuilder builder = new StringBuilder(ApiUrls.MainApiUrls.wallpaperRcmMusicUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            // wallpaperId is filled from getLevel. On a JSON error the URL is still built without
            // it.
            jsonObject.put("wallpaperId", request.getLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.append(createWdbParam(jsonObject.toString()));
        String result = builder.toString();
        Logger.debug("UrlManagerUtils", "getWallPaperMusicUrl:" + result);
        return result;
    }

    public static String getSoundEffectUrl() {
        StringBuilder builder = new StringBuilder(ApiUrls.SystemConfigUrls.sysinfoUrl());
        builder.append(getRandomCodeParam());
        builder.append("op=getSoundEffectMessage");
        return builder.toString();
    }

    private static String getClassifyArtistListUrlForSimple(ArtistPageQuery request) {
        // The request is not used; the URL is fixed.
        String infoUrl = ApiUrls.SimpleApiUrls.artistTypeUrl();
        Logger.debug("UrlManagerUtils", "getClassifyArtistListUrlForSimple:" + infoUrl);
        return infoUrl;
    }

    private static JSONObject buildPersonalizedMusicsPostData(PersonalizedQuery request) {
        JSONObject jsonObject = getCommonJson(request);
        try {
            // coverRid is left out when it is 0, and plat is left out when it is null or empty.
            if (request.getCoverRid() != 0) {
                jsonObject.put("coverRid", request.getCoverRid());
            }
            if (!TextUtils.isEmpty(request.getPlat())) {
                jsonObject.put("plat", request.getPlat());
            }
            // putOpt leaves the key out when the value is null, so "num" is optional here.
            jsonObject.putOpt("num", request.getNum());
        } catch (Exception e) {
            Logger.debug("UrlManagerUtils", " m:getFetchPersonalizedMusicsPostData e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    public static String getAlbumPlayUrl(AlbumPlayQuery request) {
        if (request == null)
            return null;
        Pair loginInfoPair = UserInfoHelper.getLoginInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.AudioBookUrls.audioBookPayAltUrl());
        sb.append("uid=").append(loginInfoPair.getFirst());
        sb.append("&");
        // The second element of the login pair must be a String, or this cast throws.
        sb.append("loginSid=").append((String) loginInfoPair.getSecond());
        sb.append("&");
        // user and android_id both carry the same identity value.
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
        JSONObject jsonObject = buildUserInfoJson();
        try {
            jsonObject.put("op", "query");
            jsonObject.put("ids", request.getId());
        } catch (Exception e) {
            Logger.error("UrlManagerUtils", " m:getProxyTrySongUrlParam e:" + e);
        }
        return buildSignedRequest(jsonObject, request);
    }

    public static String getUrlWithPostData(VipStatus query) {
        StringBuilder sb = new StringBuilder(ApiUrls.buildArtistPicUrl());
        // The same JSON used as the POST body for VipStatus is reused here and encoded into the
        // query string.
        JSONObject jsonObject = buildRidPicPostData(query);
        String oriStr = jsonObject.toString();
        String param = createWdbParam(oriStr);
        sb.append(param);
        return sb.toString();
    }

    private static String getWallPaperPermissionUrl(PageIndexRequest request) {
        StringBuilder builder =
            new StringBuilder(ApiUrls.MainApiUrls.wallpaperAuthorizeUrl());
        JSONObject jsonObject = buildCommonJson();
        try {
            // wallpaperId is filled from getPageIndex. On a JSON error the URL is still built
            // without it.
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
    private static String getAlbumIdByMusicIdUrl(long musicId) {
        StringBuilder sb = new StringBuilder(ApiUrls.buildBaseDataUrl());
        sb.append(getRandomCodeParam());
        // The type and id parameters come right after the random-code parameter. uid is the device
        // uid, not a login uid.
        sb.append("&type=get_jm_info_m");
        sb.append("&");
        sb.append("id=").append(musicId);
        sb.append("&");
        sb.append("uid=").append(DeviceUtils.getAppUid());
        String result = sb.toString();
        Logger.debug("UrlManagerUtils", "getAlbumIdByMusicId:" + result);
        return result;
    }

    private static JSONObject buildBasicPostData(EmptyQuery request) {
        JSONObject jsonObject = getCommonJson(request);
        return buildSignedRequest(jsonObject, request);
    }

    @NonNull
    private static String getFetchPostUrl(LevelInfo query) {
        StringBuilder sb = null;
        sb = new StringBuilder(ApiUrls.buildRecommendMusicUrl());
        JSONObject jsonObject = getCommonJson(query);

        try {
            // Any failure is swallowed without logging, and the URL is built without num.
            jsonObject.putOpt("num", query.getLevel());
        } catch (Exception e) {
        }
        sb.append(createWdbParam(jsonObject.toString()));
        return sb.toString();
    }

    public static String getEvbeVikListUrl(TimedLabel request) {
        // A null request gives a null URL. mid, isContinue and sort are filled from getTimestamp,
        // getMessage and getCode, in that order.
        if (request == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.AudioBookUrls.fmAlbumNearMusicUrl());
        sb.append(MusicCacheParams.buildCacheParam(request));
        sb.append("&");
        sb.append("mid=").append(request.getTimestamp());
        sb.append("&");
        sb.append("isContinue=").append(request.getMessage());
        sb.append("&");
        sb.append("sort=").append(request.getCode());
        sb.append("&");
        sb.append("rn=").append(request.getRowCount());
        return sb.toString();
    }
}
