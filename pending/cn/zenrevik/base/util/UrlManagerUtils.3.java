package cn.zenrevik.base.util;
import android.os.Build;
import android.text.TextUtils;
import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import audiobook.AlbumListRequest;
import app.model4.EventRecord;
import audiobook.MusicDetailRequest;
import app.model4.SearchParam2;
import audiobook.SongUrlRequest;
import audiobook.TabPageRequest;
import audiobook.TabTagRequest;
import cache.MusicCacheHelper;
import app.core.ArtistIdRequest;
import app.core.BareQuery;
import app.core.BaseRequest;
import app.core.BillboardListBuilder;
import app.core.BillboardQuery;
import app.core.CodeInfo;
import app.core.FlagRequest;
import app.core.IdQuery;
import app.core.PaySwitchPayBarRequest;
import app.core.PaySwitchQualityRequest;
import app.core.PaySwitchQuery;
import app.core.PlainRequest;
import core.SettingConfRequest;
import core.SkinRequest;
import app.core.StubRequest;
import app.core.TitleInfo;
import app.core.ValueInfo;
import crypto.ParamBase64;
import crypto.ParamCipher;
import device.DeviceIds;
import logging.Logger2;
import media.ChannelIdsRequest;
import media.LocationIdRequest;
import media.VideoRateRequest;
import media.VideoUrlRequest;
import playlist.ChangeMusicListByPidRequest;
import playlist.ChangeMusicListRequest;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.user.UserInfoHelper;
import app.userinfo.VipManagerProvider;

// Builds the server request URLs and the signed request bodies.
public class UrlManagerUtils {

    private static final boolean debugEnabled;
    private static final List<CommonParamProcessor> listeners;

    /**
     * Maps a request to its URL. Both the request and the result may be null, so implementations
     * and callers must handle null on either side.
     */
    public interface RequestUrlBuilder {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    // Joins the values with commas; null gives an empty string.
    private static String joinIntArray(int[] values) {
        if (values == null) {
            return "";
        }
        // Values are joined with no trailing comma. For example, [3, 5, 8] gives "3,5,8", and an
        // empty array gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    private static String getChannelIdsUrl(ChannelIdsRequest request) {
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();

        StringBuffer urlBuilder = new StringBuffer(KuwoApiUrls.RadioUrls.radioCollectStatusUrl())
                .append("channelIds=").append(request.getChannelIds())
                .append("&loginUid=").append(userInfo.getUid())
                .append("&sid=").append(userInfo.getSid())
                .append("&q36=").append(DeviceIds.getDeviceId())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&user=").append(DeviceUtils.getDeviceId());
        return urlBuilder.toString();
    }

    public static String getVinylLimitedFreeInfo(String channel) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.vinylInfoUrl());
        try {
            // If anything below throws, the catch only prints the trace and the bare base URL is
            // returned with no parameters appended.
            JSONObject json = UrlManagerUtils.buildDefaultJson();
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

    private static String getChangeMusicListByPidUrl(ChangeMusicListByPidRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.PlaylistUrls.playlistChangedMusicUrl());
        builder.append(UrlManagerUtils.createWdbParam(UrlManagerUtils.getCommonJson(request).toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getChangeMusicListByPidUrl:" + url);
        return url;
    }

    private static String getFetchMusicByPidUrl(CodeInfo record) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.musicByPidDetailUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
        // A failed put is only logged. The URL is still built, but without "pid".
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

    private static String getFetchMusicByBillBoardIdUrl(TitleInfo record) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.getBangInfoUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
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

    private static String getFetchFmByLocationUrl(LocationIdRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.RadioUrls.categoryNewsUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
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

    private static String getPaySwitchInfoUrl(PaySwitchQuery request) {
        JSONObject params = UrlManagerUtils.buildDefaultJson();
        String payInfoParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.paySwitchUrl());
        builder.append(UrlManagerUtils.createWapiParam(payInfoParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPaySwitchInfoUrl:" + url);
        return url;
    }

    private static String getPaySwitchTryInfoUrl(PaySwitchQualityRequest request) {
        JSONObject params = UrlManagerUtils.buildDefaultJson();
        String payTryInfoParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.payTryUrl());
        builder.append(UrlManagerUtils.createWapiParam(payTryInfoParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPaySwitchTryInfoUrl:" + url);
        return url;
    }

    private static String getPaySwitchPayInfoUrl(PaySwitchPayBarRequest request) {
        JSONObject params = UrlManagerUtils.buildDefaultJson();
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

    private static String getFetchArtistsByRidUrlForSimple(IdQuery request) {
        String url = KuwoApiUrls.SimpleApiUrls.artistByRidUrl();
        Logger2.debug("UrlManagerUtils", "getFetchArtistsByRidUrlForSimple:" + url);
        return url;
    }

    private static String getFetchArtistsByRidUrl(ArtistIdRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.artistByRidUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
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

    private static JSONObject getSettingConfPostData(SettingConfRequest request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            // dressUpVersion is left out when it is null or empty. getSkinInfoByIdPostData always
            // sends it, even when empty.
            if (!TextUtils.isEmpty(request.getDressUpVersion()))
                params.put("dressUpVersion", request.getDressUpVersion());
        } catch (Exception e) {
            Logger2.debug("UrlManagerUtils", " m:getSettingConfPostData e:" + e);
        }
        return UrlManagerUtils.buildSignedRequest(params, request);
    }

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

    private static JSONObject getMusicListPostData(ChangeMusicListRequest request) {
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        JSONObject jsonObject = UrlManagerUtils.buildChangeMusicListByPidPostData(params, request.getMusicList(), request.getPageNo(), request.getPageSize());
        return UrlManagerUtils.buildSignedRequest(jsonObject, request);
    }

    private static String getChangeMusicListByPidUrlForSimple(ChangeMusicListRequest request) {
        String url = KuwoApiUrls.SimpleApiUrls.changedMusicListUrl();
        Logger2.debug("UrlManagerUtils", "getChangeMusicListByPidUrlForSimple:" + url);
        return url;
    }

    private static String getSettingConfUrlForLite(SettingConfRequest request) {
        String url = KuwoApiUrls.SimpleApiUrls.settingsUrl();
        Logger2.debug("UrlManagerUtils", "getSettingConfUrlForLite:" + url);
        return url;
    }

    private static String getSettingConfUrl(PlainRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.configSettingUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getSettingConfUrl:" + url);
        return url;
    }

    public static String getPersonalRecConfigUrl(BareQuery request) {
        JSONObject params = UrlManagerUtils.buildDefaultJson();
        String personalRecParam = params.toString();
        StringBuilder builder = new StringBuilder(KuwoApiUrls.SystemConfigUrls.gxhCardConfigUrl());
        builder.append(UrlManagerUtils.createWapiParam(personalRecParam));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getPersonalRecConfigUrl:" + url);
        return url;
    }

    public static String getVipIconUrl(FlagRequest request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.vipIconUrl());
        builder.append(UrlManagerUtils.createWdbParam(getCommonJson(request).toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getVipIconUrl:" + url);
        return url;
    }

    private static JSONObject buildUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        int temporaryUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        // Login counts as absent when uid or sid is empty or the literal "0". Only then are the
        // temporary playback credentials consulted. The same block appears in buildUserParams, so
        // the two must be changed together.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || "0".equals(uid) || "0".equals(sid)) { // Temp uid
            String playUid = MultiProcessPrefs.getStringValue("", "temp_play_uid", "");
            String playSid = MultiProcessPrefs.getStringValue("", "temp_play_sid", "");
            int playUidType = MultiProcessPrefs.getIntValue("", "temp_play_uid_type", 0);
            // A complete temp pair stored with type 0 is treated as type 1. It then still takes
            // effect even though no type was recorded.
            if (playUidType == 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                playUidType = 1;
            }
            // Type 1 replaces loginUid and loginSid with the temp pair. Type 2 keeps the login
            // values and puts the temp uid, parsed as an int, into localUid; if it does not parse,
            // localUid becomes -1. Any other type changes nothing.
            if (playUidType != 0 && !TextUtils.isEmpty(playUid) && !TextUtils.isEmpty(playSid)) {
                // The session id is logged as *** so its value never reaches the log.
                Logger2.debug("UrlManagerUtils", "playProcess -> play -> getSongUrl use temp uid tempPlayType:" + playUidType + ",tempLoginUid:" + playUid + ",tempSessionId:***");
                if (playUidType == 1) {
                    uid = playUid;
                    sid = playSid;
                } else if (playUidType == 2) {
                    temporaryUid = StringUtils.parseIntOrDefault(playUid, -1);
                }
            }
        }
        // A failed put is only logged. The object is returned holding the fields added before the
        // exception.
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
            jsonObject.put("q36", DeviceIds.getDeviceId());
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

    public static String getUserParamsUrl(String uid, String sid, String virtualUid, String virtualSid) {
        String baseUrl = KuwoApiUrls.VipInfoUrls.vipInfoUrl();

        StringBuilder builder = new StringBuilder(baseUrl);
        // Real login credentials take priority. The virtual pair is used only when uid or sid is
        // empty and both virtual values are present. If neither pair is complete, no identity is
        // sent and the query continues with "&ver=" right after the base URL.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            builder.append("uid=").append(uid).append("&sid=").append(sid);
        } else if (!TextUtils.isEmpty(virtualUid) && !TextUtils.isEmpty(virtualSid)) {
            builder.append("virtualUid=").append(virtualUid).append("&virtualSid=").append(virtualSid);
        }
        builder.append("&ver=").append(DeviceUtils.versionName)
                .append("&src=").append(DeviceUtils.source)
                .append("&q36=").append(DeviceIds.getDeviceId())
                .append("&carSource=").append(DeviceUtils.source)
                .append("&user=").append(DeviceUtils.getDeviceId());
        return builder.toString();
    }

    private static String buildUserParams() {
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        int temporaryUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        // This is the same temp-credential fallback as in buildUserInfoJson. Keep the two in step,
        // or JSON requests and query-string requests will identify the user differently.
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

        // Every pair, including the last, ends with "&", for example
        // "...&localUid=-1&carModel=X&". A caller can append further parameters directly, with no
        // separator of its own.
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceUtils.getDeviceId()).append("&")
                .append("randomcode=").append(DeviceUtils.getRandomCode()).append("&")
                .append("prod=").append(DeviceUtils.productName).append("&")
                .append("corp=").append("kuwo").append("&")
                .append("vipver=").append(DeviceUtils.versionName).append("&")
                .append("source=").append(DeviceUtils.source).append("&")
                .append("packageName=").append(DeviceUtils.getPackageName()).append("&")
                .append("packageSign=").append(DeviceUtils.getPackageSign()).append("&")
                .append("q36=").append(DeviceIds.getDeviceId()).append("&")
                .append("appuid=").append(DeviceUtils.getAppUid()).append("&")
                .append("loginUid=").append(uid).append("&")
                .append("loginSid=").append(sid).append("&")
                .append("localUid=").append(temporaryUid).append("&")
                .append("carModel=").append(App.getInstance().getCarModel()).append("&");
        return builder.toString();
    }

    public static String getAlbumListUrl(AlbumListRequest request) {
        // A null request yields a null URL instead of throwing, so callers must check the result.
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
                .append("vipver=").append(MusicCacheHelper.getVipVersion()).append("&")
                .append("q36=").append(DeviceIds.getDeviceId());

        return builder.toString();
    }

    public static String getSongUrl(SongUrlRequest request) {
        if (request == null) {
            return null;
        }
        // The uid comes from the current login info, while the sid comes from the request itself.
        Pair loginInfo = UserInfoHelper.getLoginInfo();
        return KuwoApiUrls.AudioBookUrls.artistFeedsWebUrl() +
                MusicCacheHelper.buildSongKey(request) +
                "&type=" + request.getType() +
                "&uid=" + loginInfo.d() +
                "&digest=" + request.getDigest() +
                "&sid=" + request.getSid();
    }

    public static String getTabPageUrl(TabPageRequest request) {
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.tingShuRankDataListUrl());
        builder.append(MusicCacheHelper.buildCacheParams(request));
        // pn is the request's page number plus one, so page 0 goes out as pn=1. getTabTagUrl sends
        // its page number unchanged.
        builder.append("pn=").append(request.getPageNo() + 1).append("&");
        builder.append("rn=").append(request.getPageSize()).append("&");
        builder.append("tabId=").append(request.getTabId());
        // A negative id means none, and "&id" is then left out. An id of 0 is still sent.
        if (request.getId() >= 0) {
            builder.append("&id=").append(request.getId());
        }
        return builder.toString();
    }

    public static String getTabTagUrl(TabTagRequest request) {
        if (request == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.albumBangDataListUrl());
        builder.append(MusicCacheHelper.buildCacheParams(request));
        builder.append("pn=").append(request.getPageNo()).append("&");
        builder.append("rn=").append(request.getPageSize()).append("&");
        builder.append("tabId=").append(request.getTabId()).append("&");
        builder.append("tagId=").append(request.getTagId());
        // useHttps=1 is added only when HTTPS is enabled in AppConfig. Otherwise the parameter is
        // absent, not "0".
        if (BuildConfig.isHttpsEnabled()) {
            builder.append("&useHttps=").append("1");
        }
        return builder.toString();
    }

    public static String getMusicDetailUrl(MusicDetailRequest request) {
        return KuwoApiUrls.AudioBookUrls.tingShuRankTabListUrl()
                + MusicCacheHelper.buildCacheParams(request);
    }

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

    public static String getEvbeVikAlbumsByModuleIdUrl(SearchParam2 request) {
        if (request == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoApiUrls.AudioBookUrls.bookAlbumDataListUrl());
        JSONObject params = UrlManagerUtils.getCommonJson(request);
        try {
            // This endpoint takes the page number as "currentPage", whereas the other JSON
            // endpoints here use "pn".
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

    private static String getVideoRateInfoUrl(VideoRateRequest request) {
        JSONObject params = UrlManagerUtils.buildCommonJson();
        long mvId = request.getMvId();
        // mvId is only included when it is positive. Zero or a negative id sends the request
        // without it.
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

    private static String getVideoUrl(VideoUrlRequest request) {
        JSONObject params = UrlManagerUtils.buildCommonJson();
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
     * The device and login parameters are appended to the caller's builder in place, each starting
     * with "&". The builder keeps them after the call, and the method returns its full text.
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
        // An empty app uid is sent as "0" so that dev_id always carries a value.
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
        builder.append(DeviceIds.getDeviceId());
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

    public static StringBuilder buildTimestampedParams(String params, long timestamp) {
        StringBuilder builder = new StringBuilder();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // The optional "params" string is inserted as is between carSource and timestamp. It must
        // bring its own leading "&". The builder is returned so callers can keep appending.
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
        // accttype=1 is added when there is no logged-in user: userInfo is null or its uid is zero
        // or below. uid and sid are still taken from the prefs, not from userInfo.
        if (userInfo == null || userInfo.getUid() <= 0) {
            builder.append("&accttype=1");
        }
        return builder.append("&uid=").append(uid).append("&sid=").append(sid);
    }

    public static String getLocationIdUrl() {
        return new StringBuffer(KuwoApiUrls.webApiUrl()).append("f=web&type=get_locationid&").append(getRandomCodeParam())
                .append("appUid=").append(DeviceUtils.getAppUid()).toString();
    }

    private static String getSimilarSongUrl(ValueInfo request) {
        StringBuilder builder = new StringBuilder(KuwoApiUrls.MainApiUrls.similarSongUrl());
        JSONObject params = UrlManagerUtils.buildCommonJson();
        try {
            params.put("rn", request.getPageSize());
            params.put("id", request.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSimilarSongUrl", e);
        }
        builder.append(UrlManagerUtils.createWdbParam(params.toString()));
        String url = builder.toString();
        Logger2.debug("UrlManagerUtils", "getSimilarSongUrl:" + url);
        return url;
    }

    private static String getVipInfoUrlV2(StubRequest request) {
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
        String url = new StringBuilder(KuwoApiUrls.MainApiUrls.vipInfoV2Url()).append(createWdbParam(vipInfoParam)).toString();
        Logger2.debug("UrlManagerUtils", "getVipInfoUrlV2:" + url);
        return url;
    }

    // Encrypts the parameters and sends them base64-encoded in the "q" parameter.
    private static String createURL(String params) {
        // The random-code parameter is prepended before encryption, so it travels inside the
        // encrypted payload rather than in the clear.
        String fullParams = getRandomCodeParam() + params;
        Logger2.debug("UrlManagerUtils", "http -> createURL params: " + fullParams);
        // getBytes() uses the platform default charset. Non-ASCII values therefore encrypt to
        // different bytes if that charset differs.
        byte[] bytes = fullParams.getBytes();
        byte[] encrypted = ParamCipher.encrypt(bytes, bytes.length, ParamCipher.key, ParamCipher.keyLength);
        // The encrypted bytes are sent base64 encoded as the value of "q".
        String query = new String(ParamBase64.encode(encrypted, encrypted.length));
        String url = KuwoApiUrls.encryptedApiUrl() + "f=kuwo&q=" + query;
        Logger2.info("UrlManagerUtils", url);
        return url;
    }

    public static JSONObject buildChannelPostData() {
        JSONObject params = UrlManagerUtils.buildCommonJson();
        try {
            params.put("channel", BuildConfig.getChannelTag());
            params.put("devId", DeviceUtils.getDeviceId());
            params.put("appUid", DeviceUtils.getAppUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel body goes through signRequest, while the other POST bodies here go through
        // buildSignedRequest with their request.
        return UrlManagerUtils.signRequest(params);
    }
}
