package cn.zenrevik.base.util;

import app.userinfo.VipManagerProvider;
import android.text.TextUtils;
import vip.music.MusicChargeUtils;
import cn.zenrevik.base.bean.UserInfo;
import apk.customizer.CustomizerHolder;
import device.DeviceIds;
import java.net.URLEncoder;
import java.util.Iterator;

import kotlin.Pair;
import logging.Logger2;
import media.ChannelDetailQuery;
import media.ChannelListQuery;
import media.ChannelPageQuery;
import media.DetailPathQuery;
import media.VideoUrlQuery;
import model.LikeListQuery;
import model.SongInfoQuery;
import org.json.JSONObject;
import params.QueryParamBuilder;
import playlist.ChangeMusicListQuery;
import playlist.ChangeMusicListSimpleQuery;
import playlist.FavoriteStateIdsQuery;
import playlist.FavoriteStateQuery;
import playlist.MusicListDetailQuery;
import playlist.MusicListOperationQuery;
import playlist.PlaylistQuery;
import playlist.UpdateListInfoQuery;
import playlist.UpdateListQuery;
import playlist.UpdateListSimpleQuery;
import playlist.UpdateListV2Query;
import playlist.UserMusicListQuery;
import playlist.UserMusicListSimpleQuery;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.core.ActionInfo;
import app.core.ActionLabelInfo;
import app.core.ActionQuery;
import app.core.AllPayCodeQuery;
import app.core.AllPayConfigQuery;
import app.core.AntiStealingQuery;
import app.core.BlankQuery;
import app.core.CollectQuery;
import app.core.CollectStatusRequest;
import app.core.LabelInfo;
import app.core.LyricAltQuery;
import app.core.LyricListQuery;
import app.core.NamedRequest;
import app.core.QueryRequest;
import query.RadiosInfoQuery;
import app.core.RangeInfo;
import app.core.RangeQuery;
import app.core.SealedListInfo;
import app.core.SizeRequest;
import query.YoungModeClassifyQuery;
import query.YoungModeContentQuery;
import query.YoungModeIndexQuery;
import query.YoungModeListQuery;
import query.YoungModeRankQuery;
import settings.FeatureSwitches;
import app.user.UserInfoHelper;

public class UrlManagerUtils {
    private static final boolean debugEnabled;

    public static String getAllPayAlbumUrl(RangeQuery param) {
        int uid = 0;
        // uid stays 0 unless UserInfoHelper.isLoginPending() returns true, so in every other state
        // the request is sent with uid=0.
        if (UserInfoHelper.isLoginPending()) {
            uid = UserInfoHelper.getUserInfo().getUid();
        }
        StringBuilder url = new StringBuilder(KuwoApiUrls.buildMobiUrl());
        url.append(getRandomCodeParam());
        url.append("op=bought&");
        url.append("ptype=album&");
        url.append("&uid=");
        url.append(uid);
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getAllPayAlbum:" + realUrl);
        return realUrl;
    }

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

    private static String getChannelPageUrl(ChannelPageQuery param) {
        // The current user is read on every call, so uid and sid reflect the login state at the
        // moment the URL is built. Here channelId is sent with no value, and paging comes from pn
        // and rn.
        UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUser();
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

    public static String getLikeListUrl(LikeListQuery param) {
        // A null query yields a null URL rather than an exception.
        if (param == null) {
            return null;
        }
        Pair loginInfo = UserInfoHelper.getLoginInfo();
        StringBuilder paramBuild = new StringBuilder();
        paramBuild.append(QueryParamBuilder.buildLikeListParams(param));
        paramBuild.append("&").append("type=get_like_list");
        // uid is taken from the login pair, and start, count and digest come from the query. They
        // are appended after the parameters produced by QueryParamBuilder, which therefore must
        // not end in '&'.
        paramBuild.append("&").append("uid").append("=").append(loginInfo.d());
        paramBuild.append("&").append("start").append("=").append(param.getStart());
        paramBuild.append("&").append("count").append("=").append(param.getCount());
        paramBuild.append("&").append("digest").append("=").append(param.getDigest());
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.artistFeedsWebAltUrl());
        sb.append(paramBuild.toString());
        return sb.toString();
    }

    private static String getRadiosInfoUrl(RadiosInfoQuery param) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioInfosUrl());
        JSONObject data = buildCommonJson();
        // JSONObject.put fails only on cases such as a non-finite number. When it does, the
        // exception is logged and the URL is still built with whatever keys were added before the
        // failure.
        try {
            data.put("fids", param.getFids());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getRadiosInfoUrl", e);
        }
        sb.append(createWdbParam(data.toString()));
        sb = sb.append("&useHttps=1");
        return sb.toString();
    }

    public static String getStrongLoginConfigUrl() {
        JSONObject data = buildCommonJson();
        try {
            // appType is derived from the SDK build flag, and channel from the build's channel
            // tag.
            data.put("appType", BuildConfig.isSdkBuild() ? "apk" : "sdk");
            data.put("channel", BuildConfig.getChannelTag());
        } catch (Exception e) {
        }

        String url = KuwoApiUrls.SystemConfigUrls.strongLoginConfigUrl() + createWdbParam(data.toString());
        Logger2.info("getStrongLoginConfigRequest", " data = " + data.toString() + " URL:" + url);
        return url;
    }

    public static String getYoungModeClassifyUrl(YoungModeClassifyQuery param) {
        String data = buildYoungModeJson().toString();
        // The young-mode URLs are the only ones here that use createWapiParam; every other JSON
        // payload goes through createWdbParam. The classify, index and content requests send only
        // the base young-mode JSON and ignore their query argument.
        String url = new StringBuilder(KuwoApiUrls.YoungModeUrls.classifyUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    private static String getAllPayBase64Url(AllPayCodeQuery param) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.buildQrCodeUrl());
        builder.append(getRandomCodeParam());
        String url = builder.toString();
        Logger2.info("UrlManagerUtils", "getAllPayBase64Url:" + url);
        return url;
    }

    // Picks the URL builder that matches the concrete playlist query type.
    private static String getMusicListUrl(PlaylistQuery query) {
        if (query instanceof UpdateListQuery) {
            return getUpdateListUrl((UpdateListQuery) query);
        }
        if (query instanceof UpdateListSimpleQuery) {
            return getUpdateListSimpleUrl((UpdateListSimpleQuery) query);
        }
        if (query instanceof UserMusicListQuery) {
            return getAllUserMusicListUrl((UserMusicListQuery) query);
        }
        if (query instanceof UserMusicListSimpleQuery) {
            return getAllUserMusicListSimpleUrl((UserMusicListSimpleQuery) query);
        }
        if (query instanceof MusicListDetailQuery) {
            return getMusicListDetailUrl((MusicListDetailQuery) query);
        }
        if (query instanceof FavoriteStateIdsQuery) {
            return getFavoriteStateByIdsUrl((FavoriteStateIdsQuery) query);
        }
        if (query instanceof FavoriteStateQuery) {
            return getFavoriteStateUrl((FavoriteStateQuery) query);
        }
        if (query instanceof MusicListOperationQuery) {
            return getMusicListOperationUrl((MusicListOperationQuery) query);
        }
        if (query instanceof ChangeMusicListQuery) {
            return getChangeMusicListUrl((ChangeMusicListQuery) query);
        }
        if (query instanceof ChangeMusicListSimpleQuery) {
            return getChangeMusicListSimpleUrl((ChangeMusicListSimpleQuery) query);
        }
        if (query instanceof UpdateListInfoQuery) {
            return getUpdateListInfoUrl((UpdateListInfoQuery) query);
        }
        if (query instanceof UpdateListV2Query) {
            return getUpdateListV2Url((UpdateListV2Query) query);
        }
        return null;
    }

    private static String getChannelDetailUrl(ChannelDetailQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUser();
        // This is the same parameter layout as the page URL, but with the channel id filled in and
        // the collect-list base URL.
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

    private static JSONObject getRecentlyPlayClearAllPostData(BlankQuery param) {
        JSONObject data = getCommonJson(param);
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearPostData-获取POST-清除播放记录: " + data.toString());
        return data;
    }

    private static String getSubscribeArtistUrl(ActionLabelInfo param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUser();
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.subscribeArtistUrl());
        JSONObject data = buildCommonJson();
        try {
            // The session id goes into the JSON body as sid, next to the artist id and the
            // operation.
            data.put("id", param.getId());
            data.put("sid", userInfo.getSessionId());
            data.put("op", param.getOp());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getSubscribeArtistUrl", e);
        }

        sb.append(createWdbParam(data.toString()));
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getSubscribeArtistUrl:" + url);
        return url;
    }

    public static String getYoungModeIndexUrl(YoungModeIndexQuery param) {
        String data = buildYoungModeJson().toString();
        String url = new StringBuilder(KuwoApiUrls.YoungModeUrls.indexUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeIndexUrl:" + url);
        return url;
    }

    private static JSONObject getApiPostData(AllPayConfigQuery param) {
        JSONObject temp = buildCommonJson();
        try {
            temp.put("apiversion", "51");
        } catch (Exception e) {
            Logger2.warn("UrlManagerUtils", "http -> getAllPayConfigPostData-CommonParamProcessor-params:" + param + " e:" + e.getLocalizedMessage());
        }
        // apiversion is set to "51" before signing so that it is part of the signed data. Adding
        // it after buildSignedRequest would leave it outside the signed fields.
        JSONObject paramEx = buildSignedRequest(temp, param);
        return paramEx;
    }

    private static String getCollectAlbumUrl(ActionInfo param) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.albumLikeUrl());
        JSONObject data = getCommonJson(param);
        try {
            data.put("id", param.getId());
            data.put("op", param.getOp());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectAlbumUrl", e);
        }

        sb.append(createWdbParam(data.toString()));
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getCollectAlbumUrl:" + url);
        return url;
    }

    private static String getPageUrl(ChannelListQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUser();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioInfoUrl());
        // The path is inserted before "?q36=", so it must not already contain a query string, or
        // the URL would end up with two '?' characters.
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

    private static String getLowPriceUrl(AntiStealingQuery query) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.buildLowPriceUrl());
        // The uid comes from the multi-process preferences, not from UserInfoHelper. The result
        // therefore depends only on what was last stored under "login_uid".
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        builder.append(getRandomCodeParam());
        builder.append("channel=");
        builder.append(BuildConfig.getChannelTag());
        // An empty stored uid and the string "0" both count as not logged in. In that case the
        // temporary user's id is sent as virtualUid. If there is no temporary user, neither uid
        // nor virtualUid is appended and only the channel is sent.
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

    private static String getRecentlyPlayClearAllUrl(BlankQuery param) {
        // The clear-all URL carries only the common JSON fields, and its POST data in
        // getRecentlyPlayClearAllPostData adds nothing to them either.
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayClearAllUrl()).append(createWdbParam(buildCommonJson().toString())).toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearAllUrl-获取URL-清除全部播放记录: " + url);
        return url;
    }

    private static String getTSRecDataListUrl(RangeInfo rangeInfo) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.AudioBookUrls.changeDataListUrl());
        sb.append(getRandomCodeParam());
        // The page, row count and id are fixed here, and the RangeInfo argument is not read. The
        // result is always the first page with 4 rows.
        sb.append("currentPage=1");
        sb.append("&rn=4");
        sb.append("&id=4681");
        // useHttps=1 is sent only when the build enables HTTPS. The radios info URL, by contrast,
        // always appends it.
        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&useHttps=1");
        }
        String url = sb.toString();
        Logger2.info("UrlManagerUtils", "getTSRecDataListUrl:" + url);
        return url;
    }

    public static String getYoungModeListUrl(YoungModeListQuery param) {
        JSONObject data = buildYoungModeJson();
        try {
            // classifyId and the paging values pn and rn are put on top of the base young-mode
            // JSON.
            data.put("classifyId", param.getClassifyId());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getYoungModeListUrl", e);
        }
        String json = data.toString();
        String url = new StringBuilder(KuwoApiUrls.YoungModeUrls.listUrl()).append(createWapiParam(json)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    private static String getSignedUrl(AllPayConfigQuery param) {
        String time = param.getTime();
        String sign = param.getSign();
        String appId = param.getAppId();
        String url = KuwoApiUrls.buildProxyOperateTextUrl();
        // The time, sign and appId parameters are appended only when all three are non-empty. If
        // any one is missing, the bare proxy URL is returned with no signing parameters at all.
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(appId)) {
            url = url + "time=" + time + "&sign=" + sign + "&appId=" + appId;
        }
        return url;
    }

    private static String getCollectFiveOneVoiceMusicStatusUrl(CollectStatusRequest param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.VoiceMusicUrls.musicIsLikeUrl());
        JSONObject data = buildCommonJson();
        try {
            data.put("id", param.getId());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectFiveOneVoiceMusicStatusUrl", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getCollectFiveOneVoiceMusicStatusUrl:" + realUrl);
        return realUrl;

    }

    private static String getDetailPathUrl(DetailPathQuery param) {
        UserInfo userInfo = VipManagerProvider.getInstance().getCurrentUser();
        final StringBuilder sb = new StringBuilder(KuwoApiUrls.RadioUrls.radioDateListUrl());
        // The path is inserted before "?q36=", so it must not carry its own query string.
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

    private static JSONObject getLyricPostData(LyricListQuery param) {
        JSONObject data = getCommonJson(param);
        try {
            data.put("id", param.getId());

        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getLyricPostData", e);
        }
        // The id is put into the data before signing so that it is included in the signed request.
        JSONObject paramEx = buildSignedRequest(data, param);
        return paramEx;
    }

    private static JSONObject getRecentlyPlayClearPostData(LabelInfo param) {
        JSONObject data = getCommonJson(param);
        try {

            data.put("type", param.getType());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getRecentlyPlayClearPostData", e);
        }

        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearPostData-获取POST-清除播放记录: " + data.toString());
        return data;
    }

    private static String getTempUidUrl(NamedRequest query) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.decryptKeyUrl());
        JSONObject data = buildCommonJson();
        try {
            // The key is sent inside the common JSON, and the response is expected to provide the
            // temporary uid.
            data.put("key", query.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getTempUidUrl:" + realUrl + " param" + data.toString());
        return realUrl;
    }

    public static String getYoungModeContentUrl(YoungModeContentQuery param) {
        String data = buildYoungModeJson().toString();
        String url = new StringBuilder(KuwoApiUrls.YoungModeUrls.contentUrl()).append(createWapiParam(data)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    private static String getCollectFiveOneVoiceMusicUrl(CollectQuery param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.VoiceMusicUrls.musicLikeUrl());
        JSONObject data = buildCommonJson();
        try {
            // The ids and op go into the common JSON rather than the query string.
            data.put("ids", param.getIds());
            data.put("op", param.getOp());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectFiveOneVoiceMusicUrl", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "getCollectFiveOneVoiceMusicUrl:" + realUrl);
        return realUrl;
    }

    private static String getGuideBarConfigUrl(SizeRequest param) {
        JSONObject data = buildCommonJson();
        try {
            // A failed put is ignored without logging, and the URL is still built without
            // position.
            data.put("position", param.getPosition());
        } catch (Exception e) {

        }

        Logger2.info("getGuideBarConfigUrl", " data = " + data.toString());
        String url = KuwoApiUrls.SystemConfigUrls.downloadGuideUrl() + createWdbParam(data.toString());
        return url;
    }

    private static String getHasRomaLyricUrl(LyricAltQuery query) {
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

    private static String getRecentlyPlayClearUrl(LabelInfo param) {
        // The URL carries only the common JSON fields. The type for this request is put only into
        // the POST data built by getRecentlyPlayClearPostData.
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayClearUrl()).append(createWdbParam(buildCommonJson().toString())).toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayClearUrl-获取URL-清除播放记录: " + url);
        return url;
    }

    public static String getFmPlaylistDeviceUrl() {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.FmUrls.fmPlaylistUpdateUrl()).append("f=ar&q=");
        // The device name and the common parameters are turned into bytes and handed to
        // buildEncryptedUrl together with the base URL, which already ends in "q=".
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        String params = appendCommonParams(new StringBuilder().append("&dev_name=").append(DeviceUtils.getDeviceName()));
        return buildEncryptedUrl(builder.toString(), params.getBytes());
    }

    public static String getYoungModeRankUrl(YoungModeRankQuery param) {
        JSONObject data = buildYoungModeJson();
        try {
            // rankId and the paging values pn and rn are put on top of the base young-mode JSON.
            data.put("rankId", param.getRankId());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getYoungModeRankUrl", e);
        }
        String json = data.toString();
        String url = new StringBuilder(KuwoApiUrls.YoungModeUrls.rankUrl()).append(createWapiParam(json)).toString();
        Logger2.info("UrlManagerUtils", "getYoungModeClassiyUrl:" + url);
        return url;
    }

    private static JSONObject getCommonPostData(SealedListInfo param) {
        // This sends the common JSON signed as is, with no request-specific fields.
        return buildSignedRequest(getCommonJson(param), param);
    }

    public static String getVideoUrl(VideoUrlQuery query, boolean allowScreenCapture) {
        StringBuilder builder = new StringBuilder();
        // The remote switch "open_new_anymatch" decides between the two any-match hosts. The build
        // flag is used only as the switch's default value.
        if (FeatureSwitches.isEnabled("open_new_anymatch", BuildConfig.isNewAnyMatchEnabled())) {
            builder.append(KuwoApiUrls.buildAnyMatchUrl());
        } else {
            builder.append(KuwoApiUrls.buildLegacyAnyMatchUrl());
        }
        builder.append("f=web&");
        builder.append(getRandomCodeParam());
        builder.append("type=get_url_by_vid");
        builder.append("&vid=");
        builder.append(query.getVid());
        // An empty or null quality falls back to "MP4L", so the quality parameter is always
        // present.
        if (!StringUtils.isEmpty(query.getQuality())) {
            builder.append("&quality=");
            builder.append(query.getQuality());
        } else {
            builder.append("&quality=");
            builder.append("MP4L");
        }
        // secureScreen=1 is added only when screen capture is not allowed. When capture is
        // allowed, the parameter is omitted rather than sent as 0.
        if (!allowScreenCapture) {
            builder.append("&secureScreen=1");
        }
        return builder.append("&uid=").append(DeviceUtils.getAppUid()).toString();
    }

    private static String getRecentlyPlayGetUrl(QueryRequest param) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.MainApiUrls.recentPlayQueryUrl());
        JSONObject data = getCommonJson(param);
        try {
            data.put("type", param.getType());
            data.put("pn", param.getPageNo());
            data.put("rn", param.getPageSize());
            data.put("ver", param.getVersion());
            // ts is sent only for a positive timestamp, and encode only when it is non-empty. Zero
            // or null values leave these keys out of the JSON instead of sending defaults.
            if (param.getTimestamp() > 0L) {
                data.put("ts", param.getTimestamp());
            }
            if (param.getEncode() != null && !param.getEncode().isEmpty()) {
                data.put("encode", param.getEncode());
            }
        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayGetUrl-JSON构建错误", e);
        }
        url.append(createWdbParam(data.toString()));
        String realUrl = url.toString();
        Logger2.info("UrlManagerUtils", "[RecentPlay]-UrlManagerUtils-getRecentlyPlayGetUrl-获取URL-获取播放列表 type:" + param.getType() + ",url" + realUrl + ", 参数: " + data.toString());
        return realUrl;
    }

    public static String getVipUrl() {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        // The uid comes straight from the stored preference. When no user is stored it is empty,
        // and the URL then starts with "uid=&op=getvip".
        String url = KuwoApiUrls.AudioBookUrls.audioBookPayAltUrl() +
                "uid=" + uid +
                "&op=getvip" +
                "&ptype=vip" +
                "&kwapp=0" +
                "&ver=" + DeviceUtils.getDeviceName() +
                "&src=" + DeviceUtils.source +
                "&q36=" + DeviceIds.getQ36();
        return url;
    }

    private static String getAllUserMusicListUrl(UserMusicListQuery query) {
        StringBuilder url = new StringBuilder(KuwoApiUrls.AlbumLikeUrls.album501Url());
        JSONObject data = getCommonJson(query);
        try {
            data.put("sid", UserInfoHelper.getUserInfo().getSessionId());
            // type is added only when the query is non-null and its type is non-empty. Otherwise
            // the server receives only the common fields and the session id.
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

    private static JSONObject getCollectSongListPostData(ActionQuery param) {
        JSONObject data = getCommonJson(param);
        try {
            data.put("pid", param.getPid());
            data.put("op", param.getOp());

        } catch (Exception e) {
            Logger2.logException("UrlManagerUtils", " m:getCollectSongListPostData", e);
        }

        // pid and op are added before buildSignedRequest so that both are part of the signed data.
        JSONObject paramEx = buildSignedRequest(data, param);
        return paramEx;
    }

    public static String getH5CommonParameter(String fromSrc, boolean isChild) {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        StringBuilder sb = new StringBuilder();
        sb.append("random=");
        // random carries the current time in milliseconds, so two calls within the same
        // millisecond produce identical strings.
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
        // The resolution is written as width*height, for example "1920*720".
        sb.append("&devResolution=" + DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight);
        sb.append("&q36=");
        sb.append(DeviceIds.getQ36());
        sb.append("&carSource=");
        sb.append(DeviceUtils.source);
        // isChild=1 and fromsrc are added only when set. When they are absent the keys are omitted
        // entirely, not sent empty.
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
            String carInfo = CustomizerHolder.INSTANCE.getCustomizer().getCarInfo();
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
}
