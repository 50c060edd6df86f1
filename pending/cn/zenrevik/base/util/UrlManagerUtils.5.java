package cn.zenrevik.base.util;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appinfo.AppInfoStore;
import codec.CryptoHelper;
import codec.Md5Utils;
import app.config.ConfigManager;
import app.misc.CopyrightInfo;
import db.FmCategoryRequest;
import device.DeviceIds;
import download.DownloadTypeHelper;
import app.audio.SignFeatureConfig;
import logging.Logger2;
import evbevik.CarRecommendInfo;
import app.model4.LevelRecord;
import evbevik.EvbeVikSearchRequest;
import app.model4.MediaItem;
import evbevik.XiangsiAlbumInfo;
import musiccache.MusicCacheParams;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.core.AlbumCountQuery;
import app.core.AlbumFiveOneRequest;
import app.core.AlbumQuery;
import app.core.AlbumRequest;
import app.core.BaseRequest;
import app.core.BlankInfo;
import app.core.ChartListQuery;
import app.core.ChartQuery;
import app.core.CountQuery;
import app.core.EmptyQuery;
import app.core.ItemCountRequest;
import request.PersonalizedRequest;
import app.core.PurchaseInfo;
import app.core.RadioInfo2;
import app.core.RadioMusicInfo;
import app.core.RadioQuery;
import app.core.StubInfo;
import app.core.TotalCountRequest;
import app.user.UserInfoHelper;
import app.userinfo.VipManagerProvider;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.service.DownloadProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlManagerUtils {
    /**
     * Processors consulted by getWapiCommonJson for every request. Their order here is the order
     * their keys are applied.
     */
    private static final List<CommonParamProcessor> listeners = new ArrayList<>();

    public static String buildPlayUrl(long rid, String format, String bitrate, String sig, String priority, String token, long tstamp, DownloadProxy.DownType downType, String bctoken) {
        StringBuilder msg = new StringBuilder();
        // The server flag "open_new_anymatch" picks the base URL. When the server has not set it,
        // BuildConfig.isSearchEnabled() is the default.
        boolean isNewPlay = ConfigManager.getServerBoolean("open_new_anymatch", BuildConfig.isSearchEnabled());
        if (isNewPlay) {
            msg.append(ApiUrls.buildNewPlayUrl());
        } else {
            msg.append(ApiUrls.buildMobiUrl());
        }

        // "type=" has no leading '&', so the text from buildUserParams must already end in a
        // separator. Empty bitrate and sig are sent as "0". format, bc_token and priority are
        // appended as given, so a null prints as "null".
        msg.append(buildUserParams())
        	.append("type=").append(SignFeatureConfig.getSignFeatureName())
        	.append("&br=").append(TextUtils.isEmpty(bitrate) ? "0" : bitrate)
        	.append("&format=").append(format)
        	.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig)
        	.append("&rid=").append(rid)
        	.append("&bc_token=").append(bctoken)
        	.append("&priority=").append(priority)
        	.append("&network=").append(NetworkStateUtil.getNetworkType());
        
        // Only SONG and PREFETCH get their own mode. Every other value, including null, is sent as
        // play.
        if (downType == DownloadProxy.DownType.SONG) {
        	msg.append("&mode=download");
        } else if(downType == DownloadProxy.DownType.PREFETCH) {
        	msg.append("&mode=prefetch");
        } else {
        	msg.append("&mode=play");
        }
        
        msg.append("&uid=").append(DeviceUtils.getDeviceId());
        // token is added only when it is not empty and not the literal null text. timestamp is
        // added only when positive, so 0 leaves it out.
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
        // The query is logged in its readable form. The caller gets the result of KpkUtil.kpk over
        // the whole query, not the readable text.
        Logger2.debug("UrlManagerUtils", typename + " -> play -> getSongUrl Params:" + params);

        return KpkUtil.kpk(params);
    }

    /**
     * 壁纸壁纸推文案地址URL
     */
    private static String getWallpaperRecommendUrl(TotalCountRequest params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.wallpaperTextUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            // If the put fails, the URL is still built from the common fields alone, without
            // wallpaperId.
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
    private static String getAlbumMusicUrl(AlbumQuery params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.albumMusicUrl());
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

    private static String getClearConfUrl(EmptyQuery params) {
        String url = ApiUrls.Lite.cacheClearUrl();
        Logger2.verbose("UrlManagerUtils", "getClearConfUrlForLite:" + url);
        return url;
    }

    /**
     * 推荐歌单url
     */
    @NonNull
    public static String getPersonalizedMusicsUrl(PersonalizedRequest params) {
        final String url = ApiUrls.Lite.recommendMusicUrl();
        Logger2.verbose("UrlManagerUtils", "getFetchPersonalizedMusicsUrlForSimple:" + url);
        return url;
    }

    public static String getOrderedMusicListUrl(final LevelRecord info) {
        // A null record gives null. The other values are concatenated without URL encoding.
        if (info == null) {
            return null;
        }
        Pair<Integer, String> loginInfo = UserInfoHelper.getLoginInfo();
        return ApiUrls.EvbeVik.memberCenterUrl() +
                "loginUid=" + loginInfo.d() + "&" +
                "sid=" + loginInfo.e() + "&" +
                "orderType=" + info.getCount() + "&" +
                "pn=" + info.getKind() + "&" +
                "rn=" + info.getLevel() + "&" +
                "q36=" + DeviceIds.getQ36Id();
    }

    /**
     * 获取购买列表
     */
    private static String getPurchasedListUrl(PurchaseInfo params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Shop.shoppingUrl());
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
    private static String getSoundSceneListUrl(BlankInfo params) {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.soundSceneListUrl());
        strBuilder.append(getDefaultCommonParams());
        String url = strBuilder.toString();
        Logger2.verbose("UrlManagerUtils", "getSoundSceneListUrl:" + url);
        return url;
    }

    /**
     * 开始试用请求URL
     */
    private static String getWallpaperTryStartUrl(CountQuery params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.startTryWallpaperUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            // wallpaperId is taken from params.getCount(). A failed put only prints the stack
            // trace.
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
    private static String getAlbumPayInfoUrl(AlbumCountQuery params) {
        // The fields are joined as plain text. getCommonParams must end with a separator, because
        // "op=" follows it directly.
        final String url = ApiUrls.Wapi.musicPayUrl() + getCommonParams(params) + "op=policy&albumids=" + params.getSongCount();
        Logger2.verbose("UrlManagerUtils", "getAlbumPayInfoUrl:" + url);
        return url;
    }


    /**
     * add dev url
     */
    public static String getAddDeviceUrl(int uid, String sid, String devid) {
        // uid, sid and devid go into the query unencoded, so they must not contain '&' or '='.
        return ApiUrls.Playlist.oldPlaylistUrl() + "op=adddev" + "&uid=" + uid + "&sid=" + sid
                + "&devkey=" + devid + "&" + getRandomCodeParam();
    }

    @NonNull
    public static String getCountedUrl(ItemCountRequest params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.buildRecommendPlaylistUrl());
        final JSONObject jsonObject = getCommonJson(params);
        try {
            // putOpt skips a null count, so "num" is then missing from the request, not null.
            jsonObject.putOpt("num", params.getCount());
        } catch (Exception ignore) {
            //ignored
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        return strBuilder.toString();
    }

    public static String getCarRecommendUrl(CarRecommendInfo params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.EvbeVik.carRecommendUrl());
        // The uid comes from multi-process prefs, so it is the same in every process. With no
        // login it is an empty string.
        String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        // pn is sent one higher than getPageNo(), so local page 0 is requested as pn=1. vip is 1
        // for VIP and an empty value otherwise, never 0.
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

    private static String getRadioInfoUrl(RadioQuery params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Radio.radioInfoDetailUrl());
        final JSONObject jsonObject = buildCommonJson();
        try {
            jsonObject.put("fid", params.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRadioInfoUrl", e);
        }
        strBuilder.append(createWdbParam(jsonObject.toString()));
        // useHttps=1 is added unconditionally, after the wdb parameter.
        strBuilder.append("&useHttps=1");
        return String.valueOf(strBuilder);

    }

    /**
     * 所有榜单歌单数据
     */
    private static JSONObject getAllBandPostData(final ChartListQuery mid) {
        JSONObject jsonObject = getCommonJson(mid);
        try {
            jsonObject.put("pn", mid.getPageNo());
            jsonObject.put("rn", mid.getPageSize());
            jsonObject.put("top3", true);
        } catch (Exception e) {
            Logger2.verbose("UrlManagerUtils", " m:getAllBandListPostData e:" + e);
        }
        // The signed request is built after pn, rn and top3 are in place. A field added after this
        // call would not be covered.
        return buildSignedRequest(jsonObject, mid);
    }


    /**
     * Asks the server to check this device for the current VIP user. The sid comes from the
     * current session object.
     */
    public static String getCheckDeviceUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.Playlist.oldPlaylistUrl());
        builder.append("op=chkdev");
        builder.append("&uid=");
        builder.append(VipManagerProvider.getInstance().getUid());
        builder.append("&sid=");
        builder.append(VipManagerProvider.getInstance().getSession().getSid());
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
    private static String getFiveOneVoiceAlbumUrl(AlbumFiveOneRequest params) {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.FiveOne.voiceAlbumUrl());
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

    public static String getSearchEvbeVikAlbumsUrl(MediaItem info) {
        // A null request gives a null URL, not an empty string. Callers must check for it.
        if (info == null) {
            return null;
        }

        String encodedKey = info.getName();
        // If UTF-8 encoding throws, the raw name is used as the wd value.
        try {
            encodedKey = URLEncoder.encode(encodedKey, "UTF-8");
        } catch (Exception e) {
            Logger2.info("UrlManagerUtils", "[getSearchEvbeVikAlbumsUrl] e:" + e.getLocalizedMessage());
        }
        // pn is one higher than the local page number, for example page 2 is sent as pn=3.
        String url = ApiUrls.EvbeVik.tingShuSearchUrl() + MusicCacheParams.getBaseParams()
                + "&type=" + info.getId()
                + "&wd=" + encodedKey
                + "&pn=" + (info.getPageNo() + 1)
                + "&rn=" + info.getPageSize();
        return url;
    }

    /**
     * 获取电台列表数据URL
     */
    private static String getRadioListUrl(RadioInfo2 params) {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.radioListUrl());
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

    public static String getBaseUrl2() {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.startupConfigInfoUrl());
        final JSONObject jsonObject = buildCommonJson();
        strBuilder.append(createWdbParam(jsonObject.toString()));
        return strBuilder.toString();
    }

    /**
     * params may be null and is passed through unchanged to every processor.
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
            // The "autiolite" flag is sent only in builds that support offline use. Otherwise the
            // key is absent.
            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", 1);
            }
            try {
                // Processors run in registration order, so a later one can overwrite keys set by
                // an earlier one. They all share one try, so the first processor that throws skips
                // the rest, but the base fields above are kept.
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

    private static String getAllBandListUrl(ChartQuery params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.allBangListUrl());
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

    private static String getCloudInfoUrl(StubInfo params) {
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.cloudListUrl());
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

    private static String getFiveOneVoiceMusicUrl(AlbumRequest params) {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.FiveOne.voiceMusicUrl());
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

    public static String getEvbeVikSearchUrlV2(EvbeVikSearchRequest mid) {
        if (mid == null) {
            return null;
        }
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.EvbeVik.bookAlbumSearchUrl());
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

    private static String getRadioMusicListUrl(RadioMusicInfo params) {
        StringBuilder strBuilder = new StringBuilder(ApiUrls.Wapi.radioMusicUrl());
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
        String url = ApiUrls.Lite.allBangListUrl();
        Logger2.verbose("UrlManagerUtils", "getAllBandListUrlForSimple:" + url);
        return url;
    }

    public static String getSignUrl(String signId) {
        StringBuilder url = new StringBuilder(ApiUrls.Wapi.cloudUrl());
        JSONObject data = UrlManagerUtils.buildCommonJson();
        try {
            // Unlike the other builders, a JSON failure here is rethrown as a RuntimeException,
            // not logged and skipped.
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
        final StringBuilder strBuilder = new StringBuilder(ApiUrls.Radio.categoryNewsUrl());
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
        // A null request gives null. Note that "rformat=json&" is followed by "&rn=", so the query
        // contains an empty segment between them.
        if (mid == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.EvbeVik.mobiUrl());
        builder.append(MusicCacheParams.buildXiangsiParams(mid));
        builder.append("type=xiangsi_album&");
        builder.append("rformat=json&");
        builder.append("&rn=");
        builder.append(mid.getPageSize());
        builder.append("&albumid=");
        builder.append(mid.getAlbumId());
        Pair<Integer, String> loginInfo = UserInfoHelper.getLoginInfo();
        builder.append("&loginUid=");
        builder.append(loginInfo.d());
        builder.append("&loginSid=");
        builder.append(loginInfo.e());
        if (BuildConfig.isHttpsEnabled()) {
            builder.append("&use_https_img=1");
        }
        return builder.toString();
    }

    /**
     * Builds a radio URL for a numeric request type. Types 1 and 7 add no extra fields. Types 2, 3
     * and 9 need at least one fid. Type 4 needs fids and size >= 1. Type 5 checks only size. Type
     * 6 needs exactly one fid, mid > 0 and mtaste != 0. Type 8 needs a non-null cat. Any other
     * type returns null.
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

                // Every fragment collected in tempUrl starts with '&', because it is spliced
                // straight after the ver value further down.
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

                // version is always 2 here. "&version=" + 2 is a compile-time string,
                // "&version=2".
                tempUrl.append("&version=" + 2)
                		.append("&locationid=").append(CopyrightInfo.getLocationId());
                break;
            case 5:
                if (size < 1) {
                    Logger2.warn("UrlManagerUtils", "[__buildUrl] size less than 1");
                    return null;
                }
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
                    // cat is percent-encoded as GBK, not UTF-8, so a non-ASCII category gives
                    // different bytes than the encode=utf8 marker on the shared tail suggests.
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

        StringBuilder url = new StringBuilder(ApiUrls.Wapi.newRadioUrl());
        url.append("type=").append(type);
        long uid = getLoginUserId();
        url.append("&uid=").append(uid);

        // login=1 is sent only for a positive user id. Both 0 and negative ids count as logged
        // out.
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
                .append(UrlManagerUtils.getRandomCodeParam());

        return url.toString();
    }

    public static String getStrongLoginActivateReportUrl() {
        final JSONObject jsonObject = buildCommonJson();
        try {
            // appType is "apk" for APK builds and "sdk" otherwise. A failed put leaves the
            // remaining keys out but the URL is still returned.
            jsonObject.put("appType", BuildConfig.isSdkBuild() ? "apk" : "sdk");
            jsonObject.put("channel", BuildConfig.getChannelTag());
            jsonObject.put("appId", AppInfoStore.getAppId());
        } catch (Exception e) {
            // ignore
        }
        Logger2.debug("getStrongLoginActivateReportUrl", " data = " + jsonObject);
        String url = ApiUrls.Activation.activationUrl() + createWdbParam(jsonObject.toString());
        return url;
    }

    /**
     * Builds the signed query for the wapi endpoints. Keys are layered in a fixed order: login and
     * device fields first, then the caller's map, which can overwrite any of them, then "source"
     * when needSource is set, which overrides a caller-supplied "source". Moving the merge below
     * the needSource step would reverse that priority.
     */
    private static String getWapiCommonParams(boolean needSource, Map<String, Object> params) {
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

        if (BuildConfig.isAepEnabled()) {
            try {
                byte[] postData = CryptoHelper.encrypt(data.getBytes(), "PLACEHOLDER_KEY".getBytes());
                base64Data = CryptoHelper.encodeBase64(postData);
                // The signature covers time, nonce and encoded data joined in exactly this order.
                // The same sTime and sNoneStr must also go into the query below, or the two sides
                // will not match.
                sign = Md5Utils.signMd5(sTime + sNoneStr + base64Data);
            } catch (Exception e) {
                Logger2.error("UrlManagerUtils", " m:getWapiCommonParams", e);
            }
            // If encryption throws, the query is still built. sign and data then print as the text
            // "null", because StringBuilder appends a null String that way.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("time=").append(sTime).append("&")
                    .append("sign=").append(sign).append("&")
                    .append("noneStr=").append(sNoneStr).append("&")
                    .append("q36=").append(DeviceIds.getQ36Id()).append("&")
                    .append("data=").append(base64Data).append("&")
                    .append("appUid=").append(DeviceUtils.getDeviceId());

            if (BuildConfig.isHttpsEnabled()) {
                urlBuilder.append("&useHttps=1");
            }
            return urlBuilder.toString();
        } else {
            // Without AEP the result is only the wdb parameter, with no time, sign, nonce or q36.
            // Any Throwable from encoding gives an empty string, not null.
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
     * Hook for adding common parameters to requests. Every method may receive a null request and
     * must handle it.
     */
    public interface CommonParamProcessor {
        void addJsonParams(@Nullable BaseRequest params, @Nullable JSONObject json);

        void addMapParams(@Nullable BaseRequest params, @Nullable Map<String, Object> map);

        @Nullable
        String getParamString(@Nullable BaseRequest params);
    }
}
