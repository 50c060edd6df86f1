package cn.zenrevik.base.util;

import android.os.Build;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import appinfo.AppInfoStore;
import app.model4.AlbumParam;
import audiobook.AudiobookParam;
import app.model4.RetryRecord;
import app.model4.SearchParam;
import app.model4.TitledItemList;
import cache.MusicCacheKeys;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import crypto.AesCipher;
import crypto.ByteHexEncoder;
import device.DeviceIds;
import favorite.FavoriteRequest;
import favorite.UserMusicListRequest;
import java.util.List;
import logging.Logger2;
import org.json.JSONObject;
import app.prefs.multiprocess.MultiProcessPrefs;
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
import video.VideoByMusicIdRequest;
import video.VideoCategoryRequest;
import video.VideoOperationRequest;
import video.VideoSearchRequest;

/**
 * Static builders for service URLs and signed POST bodies. Most follow one pattern. They start
 * from the common JSON fields, put the request's own fields, then append createWdbParam of the
 * JSON text to the base URL. A JSON error inside the try is logged, and the URL is still built
 * from whatever was put before the failure. Fields after the failing put are simply absent.
 */
public class ApiUrls {

    private final static boolean debugEnabled;
    private final static List<CommonParamProcessor> listeners;

    /**
     * A provider may be handed a null request and may return null instead of a URL.
     */
    public interface UrlProvider {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    private static String buildSearchRadioByKeyUrl(RadioSearchRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.searchRadioByKeyUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("rn", request.getPageSize());
            paramsObject.put("key", request.getKeyword14());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchRadioByKeyUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getSearchRadioByKeyUrl:" + sb.toString());
        return sb.toString();
    }

    public static String buildGetPidByUidUrl(long uid, int count, int offset) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.buildArtistFeedsUrl());
        // The text after getRandomCodeParam() starts without "&". This relies on that piece ending
        // with a separator, as do buildFavoriteUrl, buildCarDeviceUrl and buildAppIdUrl.
        builder.append(getRandomCodeParam());
        builder.append("f=web&type=get_pid_by_uid");
        builder.append("&uid=").append(uid);
        builder.append("&count=").append(count);
        builder.append("&start=").append(offset);
        // useHttps=1 is appended only when https is enabled. Otherwise the key is left out
        // entirely.
        if (BuildConfig.isHttpsEnabled()) builder.append("&useHttps=1");
        return builder.toString();
    }

    private static String buildBillboardListUrlForSimple(BillboardListBuilder model) {
        String result = KuwoApiUrls.SimpleApiUrls.bangListUrl();
        Logger2.info("UrlManagerUtils", "getBillbroadListUrlForSimple:" + result);
        return result;
    }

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

    private static String buildLink7VipUrl(IndexHolder holder) {
        StringBuilder link7VipUrlPre = new StringBuilder(KuwoApiUrls.MainApiUrls.link7vipUrl());
        // uid is read from the prefs shared across processes. With no stored login it falls back
        // to "", and uid= is sent empty.
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        link7VipUrlPre.append("uid=").append(uid);
        link7VipUrlPre.append("&activity=").append(holder.getIndex());
        link7VipUrlPre.append("&paySrc=").append(BuildConfig.getChannelTag());
        link7VipUrlPre.append("&deviceId=").append(DeviceUtils.getDeviceId());
        link7VipUrlPre.append("&carSource=").append(DeviceUtils.source);
        link7VipUrlPre.append("&appid=").append(AppInfoStore.getAppId());
        link7VipUrlPre.append("&appUid=").append(DeviceUtils.getAppUid());
        String result = link7VipUrlPre.toString();
        Logger2.info("UrlManagerUtils", "getLink7VipUrl:" + result);
        return result;
    }

	private static String buildMusicLyricUrlV2(LyricEnabledQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.lyricAltUrl());
        JSONObject paramsObject = getCommonJson(request);
        try {
            paramsObject.put("id", request.getId());
            // transType is added only when the request has it enabled. Otherwise the key is
            // absent, not set to another value.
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

    private static JSONObject buildSearchSongListByKeyPostData(PlaylistQuery request) {
        JSONObject signData = getCommonJson(request);
        try {
            signData.put("pn", request.getPageNo());
            signData.put("rn", request.getPageSize());
            signData.put("key", request.getKeyword4());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchSongListByKeyPostData", e);
        }
        signData = buildSignedRequest(signData, request);
        return signData;
    }

    public static String buildUserFavoriteListUrlForSimple(PagingRequest resuest) {
        String api = KuwoApiUrls.SimpleApiUrls.userPlaylistUrl();
        StringBuilder builder = new StringBuilder(api);
        // The "?" is added only when the base URL does not already end with one. If any of time,
        // sign or appId is empty, nothing is appended and the bare base URL is returned. The three
        // are sent together or not at all.
        String separator = api.endsWith("?") ? "" : "?";
        String time = resuest.getTime();
        String sign = resuest.getSign();
        String appId = resuest.getAppId();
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

    public static String buildUidSidUrl(int uid, String sid) {
        StringBuilder md5Sb = new StringBuilder();
        md5Sb.append("uid=").append(uid)
                .append("&sid=").append(sid);
        // getBytes() uses the platform default charset. The uid/sid query with the common params
        // is handed to buildHostUrl as raw bytes, not as a string.
        return buildHostUrl(KuwoApiUrls.LoginUrls.logoutUrl(), appendCommonParams(md5Sb).getBytes());
    }

    private static String buildLiteCollectNumUrl(SealedListInfo model) {
        String result = KuwoApiUrls.SimpleApiUrls.collectNumUrl();
        Logger2.info("UrlManagerUtils", "getLiteCollectNumUrl:" + result);
        return result;
    }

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
        // into text by ByteHexEncoder.
        byte[] resSignMd5 = AesCipher.encrypt(md5Data, md5Data.length, AesCipher.key, AesCipher.iv);
        int length = resSignMd5.length;
        byte[] hexBytes = ByteHexEncoder.encodeBytes(resSignMd5, length);
        String signMd5 = new String(hexBytes);
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.buildMobiUrl());
        // Only f=kuwo travels in the clear. Every real parameter is inside q, so a new parameter
        // has to be appended to md5Sb above, not to this builder.
        builder.append("f=kuwo").append("&q=").append(signMd5);
        return builder.toString();
    }

    private static String buildSearchSongListByKeyUrl(PlaylistSearchQuery request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.playlistSearchByKeyUrl());
        JSONObject paramsObject = getCommonJson(request);
        try {
            paramsObject.put("pn", request.getPageNo());
            paramsObject.put("rn", request.getPageSize());
            paramsObject.put("key", request.getKeyword3());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchSongListByKeyUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getSearchSongListByKeyUrl:" + sb.toString());
        return sb.toString();
    }

    private static JSONObject buildUserMusicListPostData(UserMusicListRequest request) {
        JSONObject signData = getCommonJson(request);
        try {
            // sid is put before type, so if reading the user info throws, the catch also skips
            // type. The body is then signed with the common fields only. request is checked for
            // null only at this point, after getCommonJson has already been handed it.
            signData.put("sid", UserInfoHelper.getUserInfo().getSid());
            if (request != null && !TextUtils.isEmpty(request.getType())) {
                signData.put("type", request.getType());
            }
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", " m:getUserMusicListPostData e:" + e);
        }
        signData = buildSignedRequest(signData, request);
        return signData;
    }

    private static String buildBillboardMusicUrlForSimple(BillboardQuery model) {
        String result = KuwoApiUrls.SimpleApiUrls.bangInfoDetailUrl();
        Logger2.info("UrlManagerUtils", "getBillbroadMusicUrlForSimple:" + result);
        return result;
    }

    private static String buildLoginDialogConfigUrl(SealedInfo model) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.diversionConfigUrl());
        // Same uid lookup as buildLink7VipUrl, so uid= is empty when no login is stored.
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        builder.append("uid=").append(uid);
        builder.append("&paySrc=").append(BuildConfig.getChannelTag());
        builder.append("&deviceId=").append(DeviceUtils.getDeviceId());
        builder.append("&carSource=").append(DeviceUtils.source);
        builder.append("&appid=").append(AppInfoStore.getAppId());
        builder.append("&appUid=").append(DeviceUtils.getAppUid());
        String result = builder.toString();
        Logger2.info("UrlManagerUtils", "getLoginDialogConfigUrl:" + result);
        return result;
    }

    private static String buildMusicQualityUrl(SongIdArrayRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.queryMusicAllUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            StringBuilder strBuilder = new StringBuilder();
            // Ids are joined with commas and no trailing comma, e.g. {11, 22, 33} gives
            // "11,22,33". An empty array leaves the ids key out, and the request is still built
            // with only the common fields.
            if (request.getSongIds().length > 0) {
                long[] songIds = request.getSongIds();
                for (int i = 0; i < songIds.length; i++) {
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

    private static String buildSearchSongListByKeyUrlForSimple(PlaylistQuery model) {
        String result = KuwoApiUrls.SimpleApiUrls.searchPlaylistUrl();
        Logger2.info("UrlManagerUtils", "getSearchSongListByKeyUrlForSimple:" + result);
        return result;
    }

    public static String buildCommonParamsUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.LoginUrls.validateLoginUrl());
        String appUid = DeviceUtils.getAppUid();
        // An empty or null app uid goes out as dev_id=0 rather than as an empty value.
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
                .append("&q36=").append(DeviceIds.getDeviceToken())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&packageName=").append(DeviceUtils.getPackageName())
                .append("&packageSign=").append(DeviceUtils.getPackageSign())
                .append("&user=").append(DeviceUtils.getDeviceId())
                .append("&req_enc=utf8&res_enc=utf8");
        return builder.toString();
    }

    public static String buildVipUrl(long uid) {
        return buildRequestParams("&op=get&ptype=vip", uid).toString();
    }

    private static String buildFavoriteStateUrl(FavoriteRequest request) {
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

	public static String buildAudiobookPolicyUrl(AudiobookParam audiobookParam) {
        // Null input yields null rather than a URL, so callers must check the result.
        if (audiobookParam == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.audioBookPayUrl());
        builder.append(MusicCacheKeys.buildCacheKey(audiobookParam));
        builder.append("&op=policy");
        builder.append("&audiobook=1");
        builder.append("&albumids=").append(audiobookParam.getId());
        return builder.toString();
    }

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

    private static JSONObject buildVariableMusicListPostData(BillboardFlagRequest model) {
        JSONObject signData = getCommonJson(model);
        try {
            signData.put("id", model.getBillboardId());
            signData.put("pn", model.getPageNo());
            signData.put("rn", model.getPageSize());
            signData.put("serverControl", model.isHasMore());
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", " m:getVariableMusicListPostData" + e.getMessage());
        }
        // This body is signed through signRequest, unlike the other post-data builders, which pass
        // the request to buildSignedRequest.
        signData = signRequest(signData);
        return signData;
    }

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

	public static String buildFavoriteUrl(int userId, int ps, int pageNum, int sortType) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.buildArtistFeedsUrl());
        builder.append(getRandomCodeParam());
        builder.append("type=get_like_list&f=web");
        builder.append("&digest=").append(sortType);
        builder.append("&uid=").append(userId);
        builder.append("&start=").append(pageNum);
        builder.append("&count=").append(ps);
        // useHttps=1 is appended only when https is enabled. start takes pageNum exactly as
        // passed.
        if (BuildConfig.isHttpsEnabled()) builder.append("&useHttps=1");
        Logger2.info("UrlManagerUtils", "m:getFavoriteUrl url:" + builder);
        return builder.toString();
    }

	public static String buildAlbumInfoUrl(SearchParam album) {
        // Null input yields null rather than a URL.
        if (album == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.baseDataUrl());
        // No "&" is put before type here, unlike buildAlbumInfoUrlV2. The separator has to come
        // from whatever buildAlbumCacheKey returns.
        builder.append(MusicCacheKeys.buildAlbumCacheKey(album));
        builder.append("type=").append("get_album_info");
        builder.append("&id=").append(album.getId());
        // use_https_img=1 is appended only when https is enabled.
        if (BuildConfig.isHttpsEnabled()) builder.append("&use_https_img=1");
        return builder.toString();
    }

    /**
     * Signs the common fields alone; the builder adds nothing of its own.
     */
    private static JSONObject buildPostData(SimpleBuilder builder) {
        JSONObject signData = getCommonJson(builder);
        signData = buildSignedRequest(signData, builder);
        return signData;
    }

    private static String buildSearchVideoUrl(VideoSearchRequest request) {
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

    private static String buildVariableMusicListForLiteUrl(BillboardFlagRequest model) {
        String result = KuwoApiUrls.SimpleApiUrls.variableMusicListForLiteUrl();
        Logger2.info("UrlManagerUtils", "getVariableMusicListForLite:" + result);
        return result;
    }

    private static String buildCarRecInfoUrl(RecommendQuery model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.carRecUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            // recId is filled from the model's count value, and channel comes from the app info.
            paramsObject.put("recId", model.getCount());
            paramsObject.put("channel", DeviceUtils.channel);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCarRecInfoUrl", e);
        }
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getCarRecInfoUrl:" + sb.toString());
        return sb.toString();
    }

    public static String buildCarDeviceUrl(TagRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.feedbackQrcodeUrl());
        builder.append(getRandomCodeParam());
        // time is the current time in milliseconds, so every call yields a different URL. The
        // harmonyOS key is always present and carries an empty value when the device is not
        // HarmonyOS.
        builder.append("appId=")
                .append(StringUtils.urlEncode(AppInfoStore.getAppId(), "UTF-8"))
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
                .append("&version=").append(DeviceUtils.getDeviceName())
                .append("&channel=").append(StringUtils.urlEncode(BuildConfig.getChannelTag(), "UTF-8"))
                .append("&carSource=").append(StringUtils.urlEncode(DeviceUtils.source, "UTF-8"))
                .append("&harmonyOS=").append(DeviceUtils.isHarmonyOs() ? "HarmonyOS" : "")
                .append("&harmonyOSV=").append(DeviceUtils.getHarmonyOsVersion())
                .append("&logFileUrl=").append(request.getTag());
        return builder.toString();
    }

	public static String buildAlbumInfoUrlV2(AlbumParam album) {
        // Null input yields null rather than a URL.
        if (album == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.baseDataAltUrl());
        builder.append(MusicCacheKeys.buildDefaultCacheKey());
        builder.append("&type=").append("get_album_info");
        builder.append("&szb=").append("1");
        // uid is always sent with an empty value in this version.
        builder.append("&uid=").append("");
        builder.append("&id=").append(album.getId());
        if (BuildConfig.isHttpsEnabled()) builder.append("&use_https_img=1");
        return builder.toString();
    }

    private static String buildVideoByMusicIdUrl(VideoByMusicIdRequest request) {
        JSONObject paramsObject = buildCommonJson();
        long mid = request.getMusicId();
        // mid is put only when positive. For zero or a negative id the request goes out with the
        // common fields alone.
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

    private static String buildCategoriesMusicUrl(EmptyInfo model) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.classifyTagUrl());
        JSONObject paramsObject = buildCommonJson();
        sb.append(createWdbParam(paramsObject.toString()));
        Logger2.info("UrlManagerUtils", "getCategoriesMusicUrl:" + sb.toString());
        return sb.toString();
    }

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
     * The album fields map by position: categoryId from getName, classifyId from getTitle,
     * filterType from joinItemIds, sortType from getInfoText, then the paging values.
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

    public static String buildAppIdUrl(String appId) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.appIdUrl());
        builder.append(getRandomCodeParam());
        // devId is appended unencoded after the appId passed in.
        builder.append("appId=").append(appId).append("&devId=").append(DeviceUtils.getDeviceId()).append("&nonce=2");
        return builder.toString();
    }

    public static String buildUrlByFlag(boolean flag) {
        String result;
        // true selects the ilog URL. false builds the default log URL followed by the common
        // query.
        if (flag) result = getIlogUrl();
        else result = buildDefaultUrl();
        return result;
    }

    private static String buildVideoCategoryDetailUrl(VideoCategoryRequest request) {
        JSONObject paramsObject = buildCommonJson();
        try {
            long firstId = request.getFirstId();
            // Each id is put only when positive, so the request may carry either, both or neither.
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
     * Writes into the caller's signData and returns that same object. ttime is the current time in
     * milliseconds, so repeated calls give different bodies. If a put fails, the fields put before
     * it stay in the caller's object.
     */
    private static JSONObject buildChangeMusicListByPidPostData(JSONObject signData, CloudMusicList musicList, int pn, int rn) {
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

    private static JSONObject buildFetchArtistsByRidPostData(IdQuery request) {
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
     * albumid is taken from getTimestamp() and sortby from getRetryCount(). The paging values
     * follow the cache key directly, each with a leading "&".
     */
    public static String buildEvbeVikAlbumMusicsLegacyUrl(RetryRecord request) {
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.buildMobiWebUrl());
        builder.append(MusicCacheKeys.buildCacheKey(request));
        builder.append("&pn=").append(request.getPageNo());
        builder.append("&rn=").append(request.getPageSize());
        builder.append("&f=web&type=get_musiclist_by_albumid");
        builder.append("&albumid=").append(request.getTimestamp());
        builder.append("&sortby=").append(request.getRetryCount());
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "http -> getEvbeVikAlbumMusicsLegacyUrl-url:" + url);
        return url;
    }

    private static String buildPauseMusicUrl(NoopRequest request) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.PlaylistUrls.pauseMusicUrl());
        JSONObject paramsObject = buildCommonJson();
        try {
            UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUserInfo();
            // uid is added only when a current user exists and its type is 1. Otherwise the
            // request carries no uid.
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

    public static String buildDefaultUrl() {
        return buildLogUrl() + buildCommonQuery("");
    }

    private static String buildVideoOperationUrl(VideoOperationRequest request) {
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
}
