package cn.zenrevik.base.util;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import app.core.ActionEditInfo;
import app.core.ActionQuery;
import app.core.AlbumArtistQuery;
import app.core.AllPayUserQuery;
import app.core.ArtistInfoQuery;
import app.core.ArtistListRequest;
import app.core.BaseRequest;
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
import cn.zenrevik.base.bean.UserInfo;
import app.user.UserInfoHelper;
import device.DeviceIds;
import playlist.ChangeMusicListRequest;
import playlist.UpdateListPostRequest;
import playlist.UpdateListQuery;
import playlist.UserMusicListRequest;
import codec.ByteHexEncoder;
import codec.CipherHelper;
import codec.DigestHelper;
import logging.Logger2;
import service.ServiceManager;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds request URLs and request bodies for the API endpoints. Two styles are used here: JSON
 * from buildDefaultJson passed through createWapiParam, and JSON from getCommonJson passed through
 * createWdbParam. Most post-data builders finish with buildSignedRequest.
 */
public class ApiUrls {
    private static final boolean debugEnabled;
    private static final List<ApiUrls.CommonParamProcessor> listeners;

    /**
     * Supplies common parameters in three forms: a query string, map entries and JSON fields. Both
     * the request and the target may be null.
     */
    public static interface CommonParamProcessor {
        @Nullable
        String getParamString(@Nullable BaseRequest request);

        void addMapParams(@Nullable BaseRequest request, @Nullable Map<String, Object> map);

        void addJsonParams(@Nullable BaseRequest request, @Nullable JSONObject jsonObject);
    }
    /**
     * Builds the URL for a request. The request may be null, and the result may be null.
     */
    public interface UrlProvider {
        @Nullable
        String buildUrl(@Nullable BaseRequest request);
    }

    /**
     * The search keyword is sent under "k", and the JSON is signed with the query.
     */
    private static JSONObject buildHotKeyAssociationPostData(SearchQuery searchQuery) {
        JSONObject jsONObject = getCommonJson(searchQuery);
        try {
            jsONObject.put("k", searchQuery.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getHotKeyAssociationPostData", e);
        }
        return buildSignedRequest(jsONObject, searchQuery);
    }
    private static String getTryTokenUrl(TryTokenRequest request) {
        JSONObject postData = buildDefaultJson();
        // Login ids and the try fields are added only while a login is pending; otherwise only the
        // default JSON is sent. The has() checks keep any loginUid or loginSid that
        // buildDefaultJson already set.
        if (UserInfoHelper.isLoginPending()) {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            try {
                if (!postData.has("loginUid")) {
                    postData.put("loginUid", userInfo.getUid());
                }
                if (!postData.has("loginSid")) {
                    postData.put("loginSid", userInfo.getSid());
                }
                postData.put("tryType", request.getTryType());
                postData.put("rid", request.getExpireTime());
            } catch (Exception e) {
                Logger2.info("UrlManagerUtils", "getTryTokenUrl exception " + e.getMessage());
            }
        }
        String postJson = postData.toString();
        String url = UrlConfig.MainApiUrls.tryTokenUrl() + createWapiParam(postJson);
        Logger2.d("UrlManagerUtils",  "getTryTokenUrl:" + url);
        return url;
    }

    private static String getHiResZoneUrl(HiresZoneRequest request) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.lazyHiresZoneUrl());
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
     * The request timestamp is sent as "sourceId". getCollectStatusUrl builds the same two fields
     * into a URL.
     */
    private static JSONObject buildCollectStatusPostData(TimedRequest request) {
        JSONObject jsONObject = getCommonJson(request);
        try {
            jsONObject.put("type", request.getType());
            jsONObject.put("sourceId", request.getTimestamp());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectStatusPostData", e);
        }
        return buildSignedRequest(jsONObject, request);
    }

    private static String getCollectStatusUrl(TimedValue timedValue) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.collectStatusUrl());
        JSONObject jsONObject = getCommonJson(timedValue);
        try {
            jsONObject.put("type", timedValue.getType());
            jsONObject.put("sourceId", timedValue.getTimestamp());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectStatusUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getCollectStatusUrl:" + sb2);
        return sb2;
    }
    public static String getEncryptedCommonUrl(String uid) {
        StringBuilder sb;
        // An empty uid or "0" leaves out the uid pair entirely, so the string then starts with
        // "&mac=" rather than "&uid=".
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder("&uid=");
            sb.append(uid);
        }
        // These values are appended as they are, with no URL-encoding, because the whole string is
        // hex-encoded afterwards. The MAC address fills both "mac" and "hd". The dev value joins
        // manufacturer, model and device with single spaces.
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

        // The length placed in the URL is the byte count of the plain query string before hex
        // encoding, so the server gets both the length and the encoded text. For example, a
        // 120-byte query ends the URL with "120&" followed by the encoded content. getBytes() uses
        // the platform default charset, which is UTF-8 on Android, so any multi-byte character in
        // the device model adds more than one to the length.
        byte[] contentData = sb.toString().getBytes();
        String content = new String(ByteHexEncoder.encode(contentData, contentData.length, "KEY_PLACEHOLDER"));
        int dataLength = contentData.length;

        String url = UrlConfig.buildRegisterUrl() + dataLength + "&" + content;
        Logger2.verbose("appid", "url: " + url);
        return url;
    }
    private static JSONObject buildUpdateListPostData(UpdateListPostRequest updateListPostRequest) {
        JSONObject jsONObject = getCommonJson(updateListPostRequest);
        try {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            jsONObject.put("pid", updateListPostRequest.getPid());
            jsONObject.put("sid", userInfo.getSid());
            jsONObject.put("op", updateListPostRequest.getOp());
            // The "CHECK" op sends ver 0 and never sends ids. Other ops send ids only when the
            // array is non-null and non-empty.
            if ("CHECK".equals(updateListPostRequest.getOp())) {
                jsONObject.put("ver", 0);
            } else {
                long[] songIds = updateListPostRequest.getSongIds();
                if (songIds != null) {
                    StringBuilder sb = new StringBuilder();
                    if (updateListPostRequest.getSongIds().length > 0) {
                        // Ids are joined with commas and no trailing comma. For example, {3, 7, 9}
                        // becomes "3,7,9".
                        for (int i = 0; i < songIds.length; i++) {
                            if (i < songIds.length - 1) {
                                sb.append(songIds[i]);
                                sb.append(",");
                            } else {
                                sb.append(songIds[i]);
                            }
                        }
                        jsONObject.put("ids", sb.toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getUpdateListPostData", e);
        }
        return buildSignedRequest(jsONObject, updateListPostRequest);
    }
    private static String getUpdateListUrl(UpdateListQuery updateListQuery) {
        StringBuilder sb = new StringBuilder(UrlConfig.AlbumUrlsPlaceholder.collectUrl());
        JSONObject jsONObject = getCommonJson(updateListQuery);
        try {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            jsONObject.put("pid", updateListQuery.getPid());
            jsONObject.put("sid", userInfo.getSid());
            jsONObject.put("op", updateListQuery.getOp());
            if ("CHECK".equals(updateListQuery.getOp())) {
                jsONObject.put("ver", 0);
            } else {
                long[] songIds = updateListQuery.getSongIds();
                if (songIds != null) {
                    StringBuilder sb2 = new StringBuilder();
                    if (updateListQuery.getSongIds().length > 0) {
                        // Same joining as the post-data builder: {3, 7, 9} becomes "3,7,9".
                        for (int i = 0; i < songIds.length; i++) {
                            if (i < songIds.length - 1) {
                                sb2.append(songIds[i]);
                                sb2.append(",");
                            } else {
                                sb2.append(songIds[i]);
                            }
                        }
                        jsONObject.put("ids", sb2.toString());
                    }
                }
            }
        } catch (Exception unused) {
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb3 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getUpdateListUrl:" + sb3);
        return sb3;
    }
    private static String getCollectSongListUrl(ActionEditInfo actionEditInfo) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.likePlaylistUrl());
        JSONObject jsONObject = getCommonJson(actionEditInfo);
        try {
            // pid is taken from getName() and op from getAction().
            jsONObject.put("pid", actionEditInfo.getName());
            jsONObject.put("op", actionEditInfo.getAction());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getCollectSongListUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getCollectSongListUrl:" + sb2);
        return sb2;
    }
    private static String getRecentlyPlayUpdateUrl(ItemListRequest itemListRequest) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.recentPlaySyncUrl());
        // Only the common JSON goes into this URL. The request's items are built separately by
        // buildRecentlyPlayUpdatePostData.
        sb.append(createWdbParam(buildCommonJson().toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "[RecentPlay]-UrlManagerUtils-getRecentlyPlayUpdateUrl-" +"获取URL-" + "上传播放记录: " + sb2 + ",");
        return sb2;
    }
    /**
     * Unlike the other post-data builders, this one returns the JSON without passing it through
     * buildSignedRequest.
     */
    private static JSONObject buildRecentlyPlayUpdatePostData(ItemListRequest request) {
        JSONObject commonJson = getCommonJson(request);
        try {
            commonJson.put("ver", request.getPage());
            commonJson.put("type", request.getName());
            // A null or empty item list leaves out the "data" key, so only ver and type are sent.
            if (request.getItems() != null && !request.getItems().isEmpty()) {
                JSONArray jSONArray = new JSONArray();
                Iterator<ItemListRequest.ItemInfo> it = request.getItems().iterator();
                while (it.hasNext()){
                    ItemListRequest.ItemInfo musicData = it.next();
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("op", musicData.id);
                    jSONObject2.put("digest", musicData.title);
                    jSONObject2.put("is_star", musicData.count);
                    jSONObject2.put("id", musicData.duration);
                    jSONObject2.put("sub_id", musicData.createTime);
                    jSONObject2.put("ts", musicData.updateTime);
                    // Null string fields become "" so every entry always carries the name, img and
                    // url keys.
                    jSONObject2.put("name", musicData.cover != null ? musicData.cover : "");
                    jSONObject2.put("img", musicData.author != null ? musicData.author : "");
                    jSONObject2.put("url", musicData.description != null ? musicData.description : "");
                    jSONArray.put(jSONObject2);
                }
                commonJson.put("data", jSONArray);
                Logger2.info("UrlManagerUtils", "RecentlyPlay getRecentlyPlayUpdatePostData" + commonJson.toString());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRecentlyPlayUpdatePostData", e);
        }
        return commonJson;
    }
    /**
     * The simple-API URLs ignore their request argument and return a fixed endpoint.
     */
    private static String getCollectSongListSimpleUrl(ActionQuery actionQuery) {
        String url = UrlConfig.SimpleApiUrls.likePlaylistUrl();
        Logger2.d("UrlManagerUtils",  "getCollectSongListUrlForSimple:" + url);
        return url;
    }

    private static JSONObject buildChangeMusicListPostData(ChangeMusicListRequest changeMusicListRequest) {
        return buildChangeMusicListByPidPostData(getCommonJson(changeMusicListRequest), changeMusicListRequest.getMusicList(),
                changeMusicListRequest.getPageNo(), changeMusicListRequest.getPageSize());
    }

    private static String getAllUserMusicListSimpleUrl(UserMusicListRequest request) {
        String url = UrlConfig.SimpleApiUrls.generalPlaylistUrl();
        Logger2.d("UrlManagerUtils",  "getAllUserMusicListUrlForSimple:" + url);
        return url;
    }

    /**
     * Only the common query parameters are appended, with false and no extra map.
     */
    private static String getHomeClassifyListUrl(ClassifyRecommendRequest request) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.classifyTagUrl());
        sb.append(getWapiCommonParams(false, null));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getHomeClassifyListUrl:" + sb2);
        return sb2;
    }

    private static String getZoneModuleUrl(ZoneModuleQuery query) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.zoneUrl());
        JSONObject json = buildCommonJson();
        try {
            json.put("zoneId", query.getType());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getSearchRadioByKeyUrl", e);
        }
        sb.append(createWdbParam(json.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneModuleUrl:" + sb2);
        return sb2;
    }
    private static String getZoneModuleDetailUrl(ZoneModuleListQuery query) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.moduleUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            jsONObject.put("moduleId", query.getType());
            jsONObject.put("pn", query.getPageNo());
            jsONObject.put("rn", query.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getZoneModuleDetailUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneModuleDetailUrl:" + sb2);
        return sb2;
    }
    /**
     * Same common parameters as used elsewhere, but with true and no extra map.
     */
    private static String getDefaultCommonParams() {
        return getWapiCommonParams(true, null);
    }
    private static String getArtistAlbumUrl(AlbumArtistQuery albumArtistQuery) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.artistAlbumUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            jsONObject.put("pn", albumArtistQuery.getPageNo());
            jsONObject.put("rn", albumArtistQuery.getPageSize());
            jsONObject.put("id", albumArtistQuery.getAlbum());
            jsONObject.put("sort", albumArtistQuery.getArtist());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getArtistAlbumUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getArtistAlbumUrl:" + sb2);
        return sb2;
    }
    private static String getArtistCategoryUrl(ArtistInfoQuery artistInfoQuery) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.artistClassifyUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            jsONObject.put("category", artistInfoQuery.getName());
            jsONObject.put("prefix", artistInfoQuery.getAvatar());
            jsONObject.put("pn", artistInfoQuery.getPageNo());
            jsONObject.put("rn", artistInfoQuery.getPageSize());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getAritsUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getAritsUrl:" + sb2);
        return sb2;
    }
    private static String getArtistListSimpleUrl(ArtistListRequest artistListRequest) {
        String artistClassifyUrl = UrlConfig.SimpleApiUrls.artistClassifyUrl();
        Logger2.d("UrlManagerUtils",  "getAritsUrlForSimple:" + artistClassifyUrl);
        return artistClassifyUrl;
    }
    private static String getMoreArtistInfoUrl(KeywordRequest keywordRequest) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.artistInfoUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            jsONObject.put("id", keywordRequest.getKeyword());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreArtistInfoUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getMoreArtistInfoUrl:" + sb2);
        return sb2;
    }
    private static String getMoreAlbumInfoUrl(IdArrayRequest idArrayRequest) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.albumInfoUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            StringBuilder sb2 = new StringBuilder();
            // A null id array throws inside the try, so the URL is then built with no "ids" field.
            // An empty array also omits "ids".
            if (idArrayRequest.getSongIds().length > 0) {
                long[] songIds = idArrayRequest.getSongIds();
                for (int i = 0; i < songIds.length; i++) {
                    if (i < songIds.length - 1) {
                        sb2.append(songIds[i]);
                        sb2.append(",");
                    } else {
                        sb2.append(songIds[i]);
                    }
                }
                jsONObject.put("ids", sb2.toString());
            }
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreAlbumInfoUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb3 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getMoreAlbumInfoUlr:" + sb3);
        return sb3;
    }
    private static String getMoreAlbumInfoNewUrl(IdRequest idRequest) {
        JSONObject defaultJson = buildDefaultJson();
        try {
            defaultJson.put("albumId", idRequest.getId());
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getMoreAlbumIfoNew", e);
        }
        String sb = defaultJson.toString();
        StringBuilder sb2 = new StringBuilder(UrlConfig.MainApiUrls.digestAlbumDetailUrl());
        sb2.append(createWapiParam(sb));
        String sb3 = sb2.toString();
        Logger2.d("UrlManagerUtils", "getMoreAlbumIfoNew:" + sb3);
        return sb3;
    }
    private static JSONObject buildCommonJsonWith(StartUpConfigQuery startUpConfigQuery) {
        return buildSignedRequest(buildCommonJson(), startUpConfigQuery);
    }
    // 根据tagId获取专区信息
    private static String getZoneInfoByTagIdUrl(SizeInfo sizeInfo) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.carModelZoneInfoUrl());
        Map<String, Object> hashMap = new HashMap<>(8);
        hashMap.put("tagId", sizeInfo.getWidth());
        // The digest field is included only when the height is positive. The width is always sent
        // as tagId.
        if (sizeInfo.getHeight() > 0) {
            hashMap.put("digest", sizeInfo.getHeight());
        }
        hashMap.put("devId", DeviceUtils.getDeviceId());
        // Passing true together with the map puts these extra values into the common parameters.
        sb.append(getWapiCommonParams(true, hashMap));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getZoneInfoByTagIdUrl:" + sb2);
        return sb2;
    }
    /**
     * The retry count is sent as "id". A failure to put it is ignored, and the JSON is still
     * signed.
     */
    private static JSONObject buildIdPostData(RetryBuilder retryBuilder) {
        JSONObject jsONObject = getCommonJson(retryBuilder);
        try {
            jsONObject.put("id", retryBuilder.getRetryCount());
        } catch (Exception e) {
        }
        return buildSignedRequest(jsONObject, retryBuilder);
    }
    public static String getSongQueryUrl(long j) {
        String baseUrl = UrlConfig.songQueryUrl();
        return new StringBuilder(baseUrl).append(getRandomCodeParam()).append("op=query&ids=").append(j).toString();
    }

    private static String getRecommendDigitalAlbumUrl(EmptyRequest emptyRequest) {
        String postJson = buildDefaultJson().toString();
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.digestAlbumUrl());
        sb.append(createWapiParam(postJson));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getRecommendDigitalAlbumUrl:" + sb2);
        return sb2;
    }
    private static String getSpecialModuleUrl(RadioStationQuery radioStationQuery) {
        // The special-* builders differ only in the fixed first argument passed to buildZoneUrl.
        // Each number belongs to its own method, so keep them paired when editing.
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

    private static String getRecommendAndHotSongListUrl(SongListTypeRequest songListTypeRequest) {
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.playlistRecommendUrl());
        JSONObject jsONObject = buildCommonJson();
        try {
            jsONObject.put("rn", songListTypeRequest.getPageSize());
            jsONObject.put("pn", songListTypeRequest.getPageNo());
            jsONObject.put("sort", songListTypeRequest.getType());
            // The fixed "v" value of "2" is sent with every request from this method.
            jsONObject.put("v", "2");
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getRecommendAndHotSongListUrl", e);
        }
        sb.append(createWdbParam(jsONObject.toString()));
        String sb2 = sb.toString();
        Logger2.d("UrlManagerUtils",  "getRecommendAndHotSongListUrl:" + sb2);
        return sb2;
    }

    public static String getUpgradePopupConfigUrl(){
        return UrlConfig.SimpleApiUrls.upgradePopupConfigUrl();
    }

    public static String getUpgradePopupStopUrl(){
        return UrlConfig.SimpleApiUrls.upgradePopupStopUrl();
    }
    public static String getPopUpInfoUrl(){
        return UrlConfig.SimpleApiUrls.popUpInfoUrl();
    }

    public static String getMusicPaidUrl(){
        return UrlConfig.buildMusicPaidUrl();
    }

    private static JSONObject buildSimpleJson(AllPayUserQuery allPayUserQuery) {
        return buildSignedRequest(buildCommonJson(), allPayUserQuery);
    }
    /**
     * The argument is unused; the URL depends only on UrlConfig.
     */
    private static String getProxyInfoUrl(AllPayUserQuery allPayUserQuery) {
        return UrlConfig.buildProxyInfoUrl();
    }
    public static String getStartupConfigAllUrl() {
        return UrlConfig.buildStartupConfigAllUrl();
    }
    public static String getTryUrl() {
        return UrlConfig.buildTryUrl();
    }

    public static String getClogUrl() {
        return createLogUrl("type=clog");
    }

    public static String getIlogUrl() {
        return createLogUrl("type=ilog");
    }
    public static String getAnymatchUrl() {
        return UrlConfig.buildAnymatchUrl();
    }
    public static String getMessageCenterUrl() {
        return UrlConfig.buildMessageCenterUrl();
    }

    public static JSONObject buildMatchLyricPostData(MatchLyricQuery query) {
        JSONObject jsONObject = getCommonJson(query);
        try {
            jsONObject.put("type", "lyric");
            jsONObject.put("corp", "examplecorp");
            // rid is sent only when it is positive; zero or negative leaves the key out.
            if (query.getRid() > 0L) {
                jsONObject.put("rid", query.getRid());
            }
            long rid = query.getRid();
            if (rid > 0L) {
                jsONObject.put("rid", rid);
            }
            String songName = query.getSongName();
            boolean empty = TextUtils.isEmpty(songName);
            String fileName = "";
            if (empty) {
                jsONObject.put("songname", "");
            } else {
                // Song name and artist are URL-encoded as UTF-8 before going into the JSON, so a
                // space is sent as "+". Null or empty values become "".
                jsONObject.put("songname", URLEncoder.encode(songName, "utf-8"));
            }
            String artist = query.getArtist();
            if (TextUtils.isEmpty(artist)) {
                jsONObject.put("artist", "");
            } else {
                jsONObject.put("artist", URLEncoder.encode(artist, "utf-8"));
            }
            // filename is filled only for local files; otherwise, or when no name can be taken
            // from the path, it is "".
            if (query.isLocalFile()) {
                String name = FileUtils.getFileName(query.getFilePath());
                if (name != null) {
                    fileName = name;
                }
            }
            jsONObject.put("filename", fileName);
            // The duration is multiplied by 1000, so a value of 215 is sent as 215000.
            jsONObject.put("duration", query.getDuration() * 1000);
            jsONObject.put("req", query.getReq());
            jsONObject.put("lrcx", query.getLrcx());
            jsONObject.put("encode", "utf8");
            jsONObject.put("q36", DeviceIds.getQ36());
        } catch (Exception e) {
            Logger2.d("UrlManagerUtils", " m:getMatchLyricPostData e:" + e);
        }
        Logger2.verbose("UrlManagerUtils", "getMatchLyricPostData postjson: " + jsONObject.toString());
        return jsONObject;
    }

    public static String getMatchLyricSimpleUrl(MatchLyricQuery query) {
        String url = UrlConfig.SimpleApiUrls.matchLyricUrl();
        Logger2.d("UrlManagerUtils",  "getMatchLyricUrlForLite:" + url);
        return url;
    }

    /**
     * The ServiceManager is initialised before any request data is read. The timestamp and nonce
     * are taken once and used both in the signature and in the URL, so the two must stay the same
     * values.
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
            // The JSON is encrypted first and then encoded, and the signature covers the encoded
            // text. The signed string is time, then nonce, then data, joined with no separators.
            // For example, time 1000 with nonce "ab" and data "xyz" gives "1000abxyz".
            data = CipherHelper.encode(CipherHelper.encrypt(postJson.getBytes(), "DATA_KEY_PLACEHOLDER".getBytes()));
            sign = DigestHelper.digest(currentTimeMillis + nonce + data);
        } catch (Exception e) {
            Logger2.error("UrlManagerUtils", " m:getHolidayRequestURL", e);
        }
        // If encryption or hashing throws, sign and data stay null and StringBuilder appends them
        // as the text "null". The URL is still returned.
        StringBuilder sb = new StringBuilder(UrlConfig.MainApiUrls.holidayUrl());
        sb.append("time=");
        sb.append(currentTimeMillis);
        sb.append("&sign=");
        sb.append(sign);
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
        return UrlConfig.SimpleApiUrls.liteServiceUrl();
    }

    public static String getLiteServiceExtraUrl() {
        return UrlConfig.SimpleApiUrls.liteServiceExtraUrl();
    }

    public static JSONObject buildCommonJson() {
        return getCommonJson(null);
    }

    /**
     * The MAC address is used as the randomcode value.
     */
    public static String getRandomCodeParam() {
        return buildCommonQuery("&randomcode=" + DeviceUtils.getMacAddress());
    }

    public static JSONObject buildDefaultJson() {
        return getDefaultJson(null);
    }

    public static String getUrl(String s) {
        return getUrlWithOption(s, false);
    }
}
