package cn.zenrevik.base.util;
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
import crypto.ByteHexEncoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediarequest.ChannelDetailRequest;
import mediarequest.ChannelIdsRequest;
import mediarequest.ChannelPageRequest;
import mediarequest.DataRequest;
import mediarequest.DetailPathRequest;
import mediarequest.FmCategoryRequest;
import mediarequest.FmLocationRequest;
import mediarequest.FmSearchRequest;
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

public class UrlManagerUtils {

    @Nullable
    private static UrlProvider paramProvider;
    private static final boolean enc;
    private static final List<CommonParamProcessor> listeners;

    static {
        // Loading this class throws when AppInfo is not yet initialized. The JVM then reports
        // every later use of the class as NoClassDefFoundError, so AppInfo must be set up before
        // anything here is first touched.
        if (!DeviceUtils.isInitialized()) {
            throw new RuntimeException("\u8fdb\u7a0b\u6ca1\u6709\u521d\u59cb\u5316\uff0c\u62ff\u4e0d\u5230\u516c\u5171\u53c2\u6570");
        }
        // This is read once, at class load. Methods below that call BuildConfig.isHttpsEnabled()
        // directly see later changes; this field does not.
        enc = BuildConfig.isHttpsEnabled();
        // Processors run in list order, and always after the built-in fields, so a processor can
        // overwrite any of those fields.
        listeners = new ArrayList<>();
    }

    /**
     * If a put throws, the fields after it are skipped, but the partly filled object is still
     * signed and returned.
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

    private static String getCollectStatusUrlForSimple(TimedRequest request) {
        String COLLECT_STATUS_URL = KuwoApiUrls.SimpleApiUrls.collectStatusUrl();
        logging.Logger2.debug("UrlManagerUtils", "getCollectStatusUrlForSimple:" + COLLECT_STATUS_URL);
        return COLLECT_STATUS_URL;
    }

    private static String getHotKeyAssociationUrl(SearchRequest request) {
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
     * Like the other ...ForSimple methods, this ignores its request and returns a fixed endpoint.
     */
    private static String getMoreArtistInfoUrlForSimple(KeywordQuery request) {
        String ARTIST_INFO_URL = KuwoApiUrls.SimpleApiUrls.artistInfoUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMoreArtistInfoUrlForSimple:" + ARTIST_INFO_URL);
        return ARTIST_INFO_URL;
    }

    private static String getUpdateListUrl(PlaylistSyncRequest request) {
        String url = new StringBuilder(KuwoApiUrls.PlaylistUrls.playlistMusicSyncUrl())
                .append(createWdbParam(getCommonJson(request).toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrl:" + url);
        return url;
    }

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

    private static String getCollectedFiveOneVoiceMusicUrl(CollectedRequest request) {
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

    private static String getHotKeyAssociationUrlForSimple(SearchQuery request) {
        String HOT_KEY_ASSOCIATE_URL = KuwoApiUrls.SimpleApiUrls.searchByKeywordUrl();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyAssociationUrlForSimple:" + HOT_KEY_ASSOCIATE_URL);
        return HOT_KEY_ASSOCIATE_URL;
    }

    private static JSONObject getMoreArtistPostData(KeywordQuery request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("id", request.getArtistId());

        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getMoreArtistPostData", e);
        }
        return buildSignedRequest(postData, request);
    }

    private static String getUpdateListUrlForSimple(PlaylistRefreshRequest request) {


        String mUpdateListUrl = KuwoApiUrls.SimpleApiUrls.musicRefreshUrl();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrlForSimple:" + mUpdateListUrl);
        return mUpdateListUrl;
    }

    /**
     * Builds "from=kwCar&q=" followed by the encrypted, encoded JSON of the zone fields. Returns
     * null when serialising or encryption throws.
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
        // String values carry their own surrounding quotes, while numbers stay bare. New entries
        // should follow the same pattern.
        infoMap.put("channel", "\"" + BuildConfig.getChannelTag() + "\"");
        infoMap.put("ver", "\"" + BuildConfig.getSourceName() + "\"");
        // A fresh timestamp on each call makes the ciphertext differ on every request, even for
        // the same category and page.
        infoMap.put("timestamp", System.currentTimeMillis());
        infoMap.put("carSource", "\"" + DeviceUtils.source + "\"");
        infoMap.put("source", "\"" + DeviceUtils.source + "\"");
        infoMap.put("loginUid", "\"" + userId + "\"");
        infoMap.put("loginSid", "\"" + sid + "\"");
        infoMap.put("devId", "\"" + DeviceUtils.getDeviceId() + "\"");
        // A processor that throws stops the rest of the loop. The map keeps whatever was added so
        // far and is still encrypted.
        try {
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
            byte[] plainArrays = json.getBytes();
            byte[] data3 = AesCipher.encrypt(plainArrays, plainArrays.length, AesCipher.key, AesCipher.iv);
            String pare3 = new String(ByteHexEncoder.encode(data3, data3.length));
            result = sb.append(pare3).toString();
            logging.Logger2.debug("UrlManagerUtils", "buildZoneParams: 专区请求的参数:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getArtistMusicUrl(ArtistSongQuery request) {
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

    private static JSONObject getHotKeyPostData(EmptyListQuery request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("rn", request.getPageSize());
        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", " m:getHotKeyPostData", e);
        }
        return buildSignedRequest(postData, request);
    }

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
     * useHttps goes out as the number 1 here, while getCommonJson sends the string "1".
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

    private static String getUpdateListV2UrlForSimple(PlaylistUpdateRequest request) {
        String UPDATE_LIST_V2_URL = KuwoApiUrls.SimpleApiUrls.musicSyncUrl();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateListUrlForSimple:" + UPDATE_LIST_V2_URL);
        return UPDATE_LIST_V2_URL;
    }

    private static String getArtistMusicUrlForSimple(ArtistSongListQuery request) {
        String ARTIST_MUSIC_URL_SIMPLE = KuwoApiUrls.SimpleApiUrls.artistMusicUrl();
        logging.Logger2.debug("UrlManagerUtils", "getArtistMusicUrlForSimple:" + ARTIST_MUSIC_URL_SIMPLE);
        return ARTIST_MUSIC_URL_SIMPLE;
    }

    /**
     * 各个项目接口中共用的参数
     */
    public static JSONObject getCommonJson(@Nullable BaseRequest request) {
        // Holds the shared fields for the JSON-based requests. If a put throws, the fields filled
        // so far are still returned.
        JSONObject json = new JSONObject();
        String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");

        // This is -1 when no temporary pay uid is stored, and it is sent as virtualUid unchanged.
        int temporaryPayUid = app.prefs.multiprocess.MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        String temporaryPaySid = app.config.ConfigManager.getString("", "temporary_pay_sid", "");

        try {
            // A stored id or sid of "0" is sent as an empty string. uid and loginUid always carry
            // the same value, as do sid and loginSid.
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

            if (BuildConfig.isHttpsEnabled()) {
                json.put("useHttps", "1");
            }
            if (BuildConfig.isOfflineSupported()) {
                json.put("autiolite", 1);
            }
            // This inner try lets a failing processor be logged as a warning while the built-in
            // fields and those from earlier processors stay. The outer catch covers the built-in
            // puts.
            try {
                for (CommonParamProcessor l : listeners) {
                    l.addJsonParams(request, json);
                }
            } catch (Exception e) {
                logging.Logger2.warn("UrlManagerUtils", "http -> getCommonJson-" + "CommonParamProcessor-" + "params:" + request + " e:" + e.getLocalizedMessage());
            }

        } catch (Exception e) {
            logging.Logger2.error("UrlManagerUtils", "http -> m:getCommonJson ", e);
        }
        return json;
    }

    private static String getHotKeyUrl(PlainQuery request) {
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

    private static String getMoreSongListInfoUrl(SongIdRequest request) {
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

    private static String getSceneUrl(MarkerRequest request) {
        String sceneUrl = new StringBuilder(KuwoApiUrls.MainApiUrls.sceneUrl())
                .append(createWdbParam(buildCommonJson().toString())).toString();
        logging.Logger2.debug("UrlManagerUtils", "getSceneUrl:" + sceneUrl);
        return sceneUrl;
    }

    private static JSONObject getUpdateListV2PostData(PlaylistUpdateRequest request) {
        JSONObject postData = getCommonJson(request);
        try {
            String userId = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_uid", "");
            String sid = app.prefs.multiprocess.MultiProcessPrefs.getStringValue("", "login_sid", "");
            JSONArray ids = new JSONArray();

            // Each music id becomes one element of "ids", so an empty list sends [].
            for (long id : request.getMusicIds()) {
                ids.put(id);
            }

            postData.put("pid", request.getPid());
            postData.put("ids", ids);
            // This overwrites the uid and sid set by getCommonJson with the raw stored values, so
            // a stored "0" is sent as "0" here rather than blanked.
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
     * "&q36=" and the optional "&useHttps=1" are appended after the encrypted block, so they
     * travel outside the encryption. buildZoneUrl always passes null as the request to the
     * processors.
     */
    private static String buildZoneUrl(int category, int start, int count) {
        StringBuilder sb = new StringBuilder(KuwoApiUrls.MainApiUrls.internalZoneUrl());
        sb.append(buildZoneParams(category, start, count, null));
        sb.append("&q36=");
        sb.append(device.DeviceIds.getQ36());

        if (BuildConfig.isHttpsEnabled()) {
            sb.append("&useHttps=1");
        }
        return sb.toString();
    }

    public static JSONObject getArtistPicPostData(SongDetailRequest request) {
        JSONObject postData = getCommonJson(request);
        try {
            postData.put("type", "rid_pic");
            postData.put("pictype", "url");
            postData.put("content", "list");
            postData.put("size", request.getSourceType());
            // rid falls back to 0 when the value is null or not positive; for example, -5 is sent
            // as 0.
            postData.put("rid", request.getTimestamp() != null && request.getTimestamp() > 0 ? request.getTimestamp() : 0);
            String songName = request.getTitle();
            // Names are URL-encoded as UTF-8 before they go into the JSON, so "a b" is stored as
            // "a+b". A null or empty name becomes "".
            if (!TextUtils.isEmpty(songName)) {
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

    private static String getHotKeyUrlForSimple(EmptyListQuery request) {
        String mGetHotKeyUrl = KuwoApiUrls.SimpleApiUrls.hotKeywordUrl();
        logging.Logger2.debug("UrlManagerUtils", "getHotKeyUrlForSimple:" + mGetHotKeyUrl);
        return mGetHotKeyUrl;
    }

    private static String getMoreSongListInfoUrlForSimple(SongIdBuilder request) {
        String MORE_SONG_LIST_INFO_URL = KuwoApiUrls.SimpleApiUrls.playlistByPidUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMoreSongListInfoUrlForSimple:" + MORE_SONG_LIST_INFO_URL);
        return MORE_SONG_LIST_INFO_URL;
    }

    private static String getSearchAlbumByKeyUrl(AlbumSearchRequest request) {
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
     * The plain text is the random-code parameter followed by "type=getconfig". It is encrypted
     * with the shared key and iv, encoded, and sent as the q value after "f=kuwo&q=".
     */
    public static String getUpdateServerConfigRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRandomCodeParam()).append("type=getconfig");
        String url = sb.toString();
        logging.Logger2.debug("UrlManagerUtils", "getUpdateServerConfigRequest:" + url);
        byte[] plainArrays = url.getBytes();
        byte[] cipherDatas = AesCipher.encrypt(plainArrays, plainArrays.length, AesCipher.key, AesCipher.iv);
        String base64Str = new String(ByteHexEncoder.encode(cipherDatas, cipherDatas.length));

        String urlConfig = KuwoApiUrls.buildMobiApiUrl() + "f=kuwo&q=" + base64Str;
        logging.Logger2.debug("UrlManagerUtils", "getUpdateServerConfigRequest:" + urlConfig);
        return urlConfig;
    }

    public static String getArtistPicUrlForLite(SongDetailRequest request) {
        String ARTIST_PIC_URL_LITE = KuwoApiUrls.SimpleApiUrls.artistPicUrl();
        logging.Logger2.debug("UrlManagerUtils", "getArtistPicUrlForLite:" + ARTIST_PIC_URL_LITE);
        return ARTIST_PIC_URL_LITE;
    }

    /**
     * Values are appended without URL encoding, and appuid and appUid both carry the same value.
     * The postfix lands directly after the carModel value, so it must begin with "&". A trailing
     * "&" is always added so the caller can append more pairs. For example, postfix
     * "&randomcode=7" yields "...&carModel=M&randomcode=7&".
     */
    private static String buildCommonQuery(String postfix) {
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

        sb.append("&appuid=");
        sb.append(DeviceUtils.getAppUid());
        sb.append("&appUid=");
        sb.append(DeviceUtils.getAppUid());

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

        if (!TextUtils.isEmpty(postfix)) {
            sb.append(postfix);
        }
        sb.append("&");
        return sb.toString();
    }

    private static String getMusicBySongListIdUrlForSimple(SongListSyncQuery request) {
        String MUSIC_BY_PID_URL_SIMPLE = KuwoApiUrls.SimpleApiUrls.musicByPidUrl();
        logging.Logger2.debug("UrlManagerUtils", "getMusicBySongListIdUrlForSimple:" + MUSIC_BY_PID_URL_SIMPLE);
        return MUSIC_BY_PID_URL_SIMPLE;
    }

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

    /**
     * Branch order matters. An object that matches several types takes the first branch, and
     * BaseRequest is checked first. Any other type returns null.
     */
    public static String buildRequestUrl(DataRequest dataRequest) {
        if (dataRequest instanceof BaseRequest) {
            return buildUrl((BaseRequest) dataRequest);
        } else if (dataRequest instanceof VideoCategoryDetailRequest) {
            return buildVideoCategoryDetailUrl((VideoCategoryDetailRequest) dataRequest);
        } else if (dataRequest instanceof VideoSearchRequest) {
            return buildSearchVideoUrl((VideoSearchRequest) dataRequest);
        } else if (dataRequest instanceof VideoOperationRequest) {
            return buildVideoOperationUrl((VideoOperationRequest) dataRequest);
        } else if (dataRequest instanceof VideoDetailRequest) {
            VideoDetailRequest videoDetailRequest = (VideoDetailRequest) dataRequest;
            // Only TYPE_VID is looked up by video id; any other type value goes through
            // getVideoUrl.
            if (VideoDetailRequest.TYPE_VID.equals(videoDetailRequest.getType())) {
                return getUrlByVid(videoDetailRequest, false);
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
     * Builds a plain query string and hands its bytes, together with the auto-login URL, to
     * buildHostUrl.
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
        // Width and height are joined with "*"; for example, 1920 and 720 give "1920*720".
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
        // Processor fragments are appended as they are, in list order, followed by "&randomcode=".
        // A processor that throws drops its own fragment and all later ones, but randomcode is
        // still added. Each non-empty fragment should begin with "&", because it lands straight
        // after the previous value.
        StringBuilder sb = new StringBuilder();
        try {
            for (CommonParamProcessor l : listeners) {
                String params = l.getParamString(request);
                if (!TextUtils.isEmpty(params)) {
                    sb.append(params);
                }
            }
        } catch (Exception e) {
            logging.Logger2.warn("UrlManagerUtils", "http -> getCommonParams-" + "CommonParamProcessor-" + "params:" + request + " e:" + e.getLocalizedMessage());
        }
        sb.append("&randomcode=");
        sb.append(DeviceUtils.getRandomCode());
        return buildCommonQuery(sb.toString());
    }

    /**
     * These hooks are called while building requests. The request may be null. A null or empty
     * getParamString result contributes nothing.
     */
    public interface CommonParamProcessor {
        @Nullable
        String getParamString(@Nullable BaseRequest request);

        void addMapParams(@Nullable BaseRequest request, @Nullable Map<String, Object> params);

        void addJsonParams(@Nullable BaseRequest request, @Nullable JSONObject params);
    }

    public interface UrlProvider {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    public static JSONObject getCarAppPostData(long id, String version) {
        JSONObject postData = buildCommonJson();

        try {
            postData.put("appId", appstore.AppInfoStore.getAppId());
            postData.put("devId", DeviceUtils.getDeviceId());
            postData.put("appUid", DeviceUtils.getAppUid());
            postData.put("id", id);
            postData.put("version", version);
            // Of the fields set here, only carSource is URL-encoded.
            postData.put("carSource", StringUtils.urlEncode(DeviceUtils.source, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signRequest(postData);
    }
}
