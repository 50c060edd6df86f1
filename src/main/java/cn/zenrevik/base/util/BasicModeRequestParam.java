/*
 * Assembles the parameters for basic-mode requests: signed JSON bodies for chart, search,
 * charge-list, audiobook-pay and song-URL calls, and plain query strings for song and pay URLs.
 * Bodies start from one of two base sets, createBaseParams or buildBaseParamsSimple, and gain
 * request-specific fields. They finish in signParams, which passes the serialised body, the app id
 * and key and the request object to WdbCryptUtils and returns its result. Build flags add optional
 * fields such as useHttps, autiolite and surl. buildSongUrl instead builds a whole URL and returns
 * it after KpkUtil.kpk.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

import org.json.JSONObject;

import app.audio.SignFeatureConfig;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import app.config.ConfigManager;
import device.DeviceIds;
import identity.BasicModeIdentity;
import logging.Logger2;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.core.BaseRequest;
import app.core.ChargeRequest;
import app.core.SongUrlParams;

public class BasicModeRequestParam {
    /**
     * Base body for the chart and search calls, and the fallback used by signParams. User, session
     * and virtual ids are fixed empty values (virtualUid is -1); the rest come from build and
     * device state. Any exception is only logged, and the keys put before it are kept.
     */
    public static JSONObject createBaseParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "");
            jsonObject.put("sid", "");
            jsonObject.put("loginUid", "");
            jsonObject.put("loginSid", "");
            jsonObject.put("sFrom", "kuwo_sdk");
            jsonObject.put("channel", BuildConfig.getChannelTag());
            jsonObject.put("version", DeviceUtils.versionName);
            jsonObject.put("user_type", "AP");
            jsonObject.put("carSource", DeviceUtils.source);
            jsonObject.put("carModel", App.getInstance().getCarModel());
            jsonObject.put("virtualUid", -1);
            jsonObject.put("virtualSid", "");

            // useHttps and autiolite are left out entirely, not set to 0, when their flag is off.
            if (BuildConfig.isHttpsEnabled()) {
                jsonObject.put("useHttps", "1");
            }

            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", 1);
            }
        } catch (Exception e) {
            Logger2.info("BasicModeRequestParam", " m:getBandListInfoPostData" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * The fragment always ends with '&', so a caller can append further key=value pairs directly,
     * as getUrlWithTimestamp does. Values are appended without URL encoding, and the https pair is
     * added only when the https flag is on.
     */
    private static String buildUrlParams(@Nullable BaseRequest request) {
        StringBuilder builder = new StringBuilder();

        builder.append("user=");
        builder.append(BasicModeIdentity.INSTANCE.getBasicModeId());

        builder.append("&randomcode=");
        builder.append("");

        builder.append("&prod=");
        builder.append(DeviceUtils.productName);

        builder.append("&corp=kuwo");

        builder.append("&vipver=");
        builder.append(DeviceUtils.versionName);

        builder.append("&source=");
        builder.append(DeviceUtils.source);

        builder.append("&packageName=");
        builder.append(DeviceUtils.getPackageName());

        builder.append("&packageSign=");
        builder.append(DeviceUtils.getPackageSign());

        builder.append("&q36=");
        builder.append(DeviceIds.getQ36());

        builder.append("&appuid=");
        builder.append("");

        builder.append("&appUid=");
        builder.append("");

        if (BuildConfig.isOfflineSupported()) {
            builder.append("&autiolite=1");
        }

        builder.append("&loginUid=");
        builder.append("");

        builder.append("&loginSid=");
        builder.append("");

        if (BuildConfig.isHttpsEnabled()) {
            builder.append("&use_https_img=1");
            builder.append("&useHttps=1");
        }

        builder.append("&carModel=").append(App.getInstance().getCarModel());
        builder.append("&");
        return builder.toString();
    }


    /**
     * @param postData : 可以为 null
     */
    public static JSONObject signParams(JSONObject postData, BaseRequest request) {
        // A null body becomes the base parameter set, so a signed body carrying the common fields
        // is still produced.
        if (postData == null) {
            postData = createBaseParams();
        }

        final String appId = AppCredentials.getAppId();
        final String appKey = AppCredentials.getAppKey();
        String myAppId = appId;
        String myAppKey = appKey;
        // The fallback is all-or-nothing. If either static value is empty, both are read from the
        // preferences that the AppCredentials setters write, each defaulting to an empty string,
        // so a set id with an empty key is also replaced by the stored id.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            myAppId = MultiProcessPrefs.getStringValue("", "appId", "");
            myAppKey = MultiProcessPrefs.getStringValue("", "appKey", "");
        }

        return WdbCryptUtils.encodePostDataWithCallback(postData.toString(),
                myAppId,
                myAppKey,
                request);
    }


    /**
     * Charge query body, built on a fresh object rather than a base set. request.getChargeInfo()
     * must be non-null; otherwise the NullPointerException is caught and only logged, and the
     * partly built body is still signed.
     */
    public static JSONObject buildChangeMusicListParams(ChargeRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 数据拼接
            String sBasicUid = "";
            String sBasicSid = "";
            int sUserId = request.getSourceType();
            // -1 means no user id, and uid then stays "" rather than "-1". For example, source
            // type 1234 gives "1234", and a non-empty title such as "abc" becomes sid.
            if (sUserId != -1) {
                sBasicUid = sBasicUid + sUserId;
            }
            String sessionId = request.getTitle();
            if (!TextUtils.isEmpty(sessionId)) {
                sBasicSid = sessionId;
            }

            ChargeResult chargeResult = request.getChargeInfo();

            jsonObject.put("uid", sBasicUid);
            jsonObject.put("sid", sBasicSid);
            jsonObject.put("ver", DeviceUtils.versionName);
            jsonObject.put("src", DeviceUtils.source);

            jsonObject.put("op", "query");
            jsonObject.put("action", chargeResult.getAction());
            jsonObject.put("signver", "new");
            jsonObject.put("filter", "no"); //是否过滤重复歌曲

            if (chargeResult.getPlayQuality() != null) {
                // Sent as the enum ordinal, so reordering that enum's constants changes the number
                // the server receives.
                jsonObject.put("playQuality", chargeResult.getPlayQuality().ordinal());
            }
            if (request.getEnabled()) {
                jsonObject.put("accttype", "1");
            }

            //从服务器拉取参数 判断是否开启 内部匹配新功能
            if (ConfigManager.getServerBoolean("open_new_anymatch", true)) {
                jsonObject.put("anymatch", "1");
            }

            //开启audiolite  上传1
            if (BuildConfig.isOfflineSupported()) {
                jsonObject.put("autiolite", "1");
                jsonObject.put("allpay", "1");
            }
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);

            // Comma-joins the rid of each non-null Music with no leading or trailing comma, and a
            // null or empty list sends an empty string. For example, rids 11, a null entry and 22
            // give "11,22".
            List<Music> musicList = chargeResult.getMusicList();
            StringBuilder idsBuilder = new StringBuilder();
            if (musicList != null && musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    Music music = musicList.get(i);
                    if (music != null) {
                        if (idsBuilder.length() > 0) {
                            idsBuilder.append(",");
                        }
                        idsBuilder.append(music.rid);
                    }
                }
            }
            jsonObject.put("ids", idsBuilder.toString());

            Logger2.info("BasicModeRequestParam", " m:getChangeMusicListByPidPostData postData:" + jsonObject.toString());
        } catch (Exception e) {
            Logger2.warn("BasicModeRequestParam", " m:getChangeMusicListByPidPostData e:" + e);
        }
        return signParams(jsonObject, request);

    }


    /**
     * Second base set, used by the audiobook-pay and song-URL bodies; its keys differ from
     * createBaseParams (user, prod, corp, vipver, q36, localUid -1). randomcode is empty here,
     * while buildBaseQuery fills it from DeviceUtils.getRandomCode().
     */
    private static JSONObject buildBaseParamsSimple() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", BasicModeIdentity.INSTANCE.getBasicModeId());
            jsonObject.put("randomcode", "");
            jsonObject.put("prod", DeviceUtils.productName);
            jsonObject.put("corp", "kuwo");
            jsonObject.put("vipver", DeviceUtils.versionName);
            jsonObject.put("source", DeviceUtils.source);
            jsonObject.put("carSource", DeviceUtils.source);
            jsonObject.put("packageName", DeviceUtils.getPackageName());
            jsonObject.put("packageSign", DeviceUtils.getPackageSign());
            jsonObject.put("q36", DeviceIds.getQ36());
            jsonObject.put("appuid", "");
            jsonObject.put("loginUid", "");
            jsonObject.put("loginSid", "");
            jsonObject.put("localUid", -1);
            jsonObject.put("carModel", App.getInstance().getCarModel());

        } catch (Exception e) {
            Logger2.info("BasicModeRequestParam", "jsonObject put user error:" + e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Query form of buildBaseParamsSimple without carSource. It ends in '&' so buildSongUrl can
     * append type= with no separator, and its values are concatenated unencoded.
     */
    private static String buildBaseQuery() {
        String tmp = "user=" + BasicModeIdentity.INSTANCE.getBasicModeId() + "&"
                + "randomcode=" + DeviceUtils.getRandomCode() + "&"
                + "prod=" + DeviceUtils.productName + "&"
                + "corp=kuwo" + "&"
                + "vipver=" + DeviceUtils.versionName + "&"
                + "source=" + DeviceUtils.source + "&"
                + "packageName=" + DeviceUtils.getPackageName() + "&"
                + "packageSign=" + DeviceUtils.getPackageSign() + "&"
                + "q36=" + DeviceIds.getQ36() + "&"
                + "appuid=" + "" + "&"
                + "loginUid=" + "" + "&"
                + "loginSid=" + "" + "&"
                + "localUid=" + "-1" + "&"
                + "carModel=" + App.getInstance().getCarModel() + "&";
        return tmp;
    }

    /**
     * Audiobook-pay body on the simple base set; request is passed only to signParams.
     */
    public static JSONObject buildAudioBookPayParams(int op, String bookId, ChargeResult chargeResult, BaseRequest request) {
        JSONObject obj = buildBaseParamsSimple();
        try {
            obj.put("ver", DeviceUtils.versionName);
            obj.put("apiversion", 1);
            obj.put("android_id", "");
            obj.put("kwapp", 1);
            obj.put("op", "query");
            obj.put("action", chargeResult.getAction());

            if (chargeResult.getPlayQuality() != null) {
                obj.put("playQuality", chargeResult.getPlayQuality().ordinal());
            }
            StringBuilder idsBuilder = new StringBuilder();

            List<Music> musicList = chargeResult.getMusicList();
            if (musicList != null && musicList.size() > 0) {
                // Unlike the charge body, entries are not null-checked here: a null Music throws,
                // the exception is only logged, and ids is never set. Otherwise a comma follows
                // every rid but the last, so rids 11 and 22 give "11,22".
                for (int i = 0; i < musicList.size(); i++) {
                    Music music = musicList.get(i);

                    idsBuilder.append(music.rid);
                    if (i != musicList.size() - 1) {
                        idsBuilder.append(",");
                    }
                }
            }
            obj.put("ids", idsBuilder.toString());

            Logger2.warn("BasicModeRequestParam", " m:getProxyAudioBookPayParam jsonObject:" + obj);
        } catch (Exception e) {
            Logger2.info("BasicModeRequestParam", " m:getProxyAudioBookPayParam e:" + e);
        }

        return signParams(obj, request);
    }


    /**
     * Body form of buildSongUrl. An empty bitrate or sig becomes "0" and uid is sent empty. token
     * appears only when the bcToken has text, timestamp only when positive, and surl only with
     * https on.
     */
    public static JSONObject buildSongUrlParams(SongUrlParams request) {
        JSONObject jsonObject = buildBaseParamsSimple();
        try {

            jsonObject.put("type", SignFeatureConfig.getSignFeatureName());

            jsonObject.put("br", TextUtils.isEmpty(request.getBitrate()) ? "0" : request.getBitrate());
            jsonObject.put("format", request.getFormat());
            jsonObject.put("sig", !TextUtils.isEmpty(request.getSig()) ? request.getSig() : "0");

            jsonObject.put("rid", request.getRid());

            jsonObject.put("priority", request.getPriority());

            jsonObject.put("network", NetworkStateUtil.getNetworkType());

            // Any down type other than SONG or PREFETCH, null included, is sent as play.
            if (request.getDownType() == DownloadProxy.DownType.SONG) {
                jsonObject.put("mode", "download");
            } else if (request.getDownType() == DownloadProxy.DownType.PREFETCH) {
                jsonObject.put("mode", "prefetch");
            } else {
                jsonObject.put("mode", "play");
            }

            jsonObject.put("uid", "");

            if (!StringUtils.isEmptyOrNullText(request.getBcToken())) {
                jsonObject.put("token", request.getBcToken());
            }
            if (request.getTimestamp() > 0) {//传入了时间戳就用传入的时间戳
                jsonObject.put("timestamp", request.getTimestamp());
            }

            if (BuildConfig.isHttpsEnabled()) {
                jsonObject.put("surl", 1);
            }

            Logger2.warn("BasicModeRequestParam", " m:getProxySongUrlParam jsonObject:" + jsonObject);
        } catch (Exception e) {
            Logger2.warn("BasicModeRequestParam", " m:getChangeMusicListByPidPostData e:" + e);
        }

        return signParams(jsonObject, request);
    }

    /**
     * Query-string form of buildSongUrlParams, with these differences: the host depends on the
     * open_new_anymatch server flag, with the search build flag as its default; uid is the
     * basic-mode id instead of empty; and br, sig, token and timestamp come from the arguments.
     * The plain URL is logged at debug level, and the return value is what KpkUtil.kpk makes of
     * it.
     */
    public static String buildSongUrl(long songId,
                                      String mp3Quality,
                                      String bitrate,
                                      String sig,
                                      String isH2,
                                      String vrs,
                                      long timestamp,
                                      DownloadProxy.DownType downType) {
        StringBuilder tmp = new StringBuilder();

        if (ConfigManager.getServerBoolean("open_new_anymatch", BuildConfig.isSearchEnabled())) {
            String url = KuwoApiUrls.tmeCarPlayUrl();
            tmp.append(url);
        } else {
            String url = KuwoApiUrls.mobiUrl();
            tmp.append(url);
        }

        // buildBaseQuery ends with '&', so type needs no separator, while each later parameter
        // adds its own.
        tmp.append(buildBaseQuery());
        tmp.append("type=").append(SignFeatureConfig.getSignFeatureName());
        tmp.append("&br=").append(TextUtils.isEmpty(bitrate) ? "0" : bitrate);
        tmp.append("&format=").append(mp3Quality);
        tmp.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig);
        tmp.append("&rid=").append(songId);
        tmp.append("&priority=").append(isH2);
        tmp.append("&network=").append(NetworkStateUtil.getNetworkType());
        // mode only labels the log line; the URL carries the shorter download, prefetch or play
        // value.
        String mode = "";
        if (downType == DownloadProxy.DownType.SONG) {
            mode = "downloadMusic";
            tmp.append("&mode=download");
        } else if (downType == DownloadProxy.DownType.PREFETCH) {
            mode = "prefetchMusic";
            tmp.append("&mode=prefetch");
        } else {
            mode = "playProcess";
            tmp.append("&mode=play");
        }
        tmp.append("&uid=").append(BasicModeIdentity.INSTANCE.getBasicModeId());
        if (!StringUtils.isEmptyOrNullText(vrs)) {
            tmp.append("&token=").append(vrs);
        }
        if (timestamp > 0) {
            tmp.append("&timestamp=").append(timestamp);
        }

        if (BuildConfig.isHttpsEnabled()) {
            tmp.append("&surl=1");
        }

        String url = tmp.toString();
        Logger2.debug("BasicModeRequestParam", mode + " -> play -> getSongUrl Params:" + url);

        String enUrl = KpkUtil.kpk(url);
        return enUrl;
    }

    /**
     * Pay URL followed by the common query fragment; with isTime true, clienttimestamp=<current
     * epoch milliseconds>& is added. Both branches end with '&', ready for more parameters.
     */
    public static String getUrlWithTimestamp(boolean isTime) {
        StringBuilder playUrl = new StringBuilder(KuwoApiUrls.musicPayUrl());

        playUrl.append(BasicModeRequestParam.buildQueryString());
        if (isTime) {
            playUrl.append("clienttimestamp=");
            playUrl.append(System.currentTimeMillis());
            playUrl.append("&");
            return playUrl.toString();
        } else {
            return playUrl.toString();
        }
    }

    public static String buildQueryString() {
        return buildUrlParams(null);
    }

    public static String getAlternateBaseUrl() {
        return KuwoApiUrls.anyMatchUrl();
    }

    public static String getSecureBaseUrl() {

        return KuwoApiUrls.simpleMusicPayUrl();
    }


}
