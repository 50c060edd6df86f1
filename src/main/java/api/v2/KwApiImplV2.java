/*
 * Implements the online music API by turning each call's arguments into a request object and
 * handing it to one of three dispatch helpers. The helpers wrap the request in an HTTP task, set
 * encryption, caching, body and headers, and queue the task on the shared network thread pool. The
 * JSON path serialises the request through ApiUrls.buildRequestJson and posts it encrypted with a
 * JSON content type. The plain path picks encryption and caching from the request's runtime type,
 * and the flags path takes both explicitly. Every task gets the same main-looper Handler and is
 * returned as the RequestHandle, except where a null artist makes a method return null. Each
 * search* method logs the query through SearchConvertLog before copying its counters into the
 * request.
 */
package api.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

import app.model.AccompanyToken;
import app.model.BandListInfo;
import app.model.ClearConfig;
import app.model.MusicListHolder;
import app.model.ProgressInfo;
import app.model.SkinBundle;

import org.json.JSONObject;

import api.facade.ApiCallback;
import logging.Logger2;
import handle.RequestHandle;
import playlist.Artist;
import playlist.CollectStatusResult;
import playlist.PlayTokenInfo;
import playlist.PlaylistState;
import app.qrcode.QrCodeResult;
import skin3.SkinInfoWithDressUp;
import skin3.UseSkinReport;
import skin3.UseSkinResult;
import app.stage.StageInfoState;
import app.http.KwHttpTask;
import app.http.QrCodeHttpTask;

import app.core.AlbumQuery;
import app.core.ActionEditInfo;
import app.core.ArtistListQuery;
import app.core.ArtistSongListQuery;
import app.core.ArtistSongQuery;
import app.core.AllPayCodeQuery;
import app.core.AllPayConfigQuery;
import app.core.AllPayUserQuery;
import app.core.AlbumDetailQuery;
import app.core.AntiStealingQuery;
import app.core.ArtistPageQuery;
import app.core.BillboardQuery;
import app.core.BillboardBuilder;
import app.core.BillboardFlagRequest;
import app.core.BillboardItemRequest;
import app.core.BillboardRequest;
import app.core.BaseRequest;
import app.core.TimedRequest;
import app.core.DailyRecommendRequest;
import app.core.EmptyListQuery;
import app.core.EmptyQuery;
import app.core.QueryRequest;
import app.core.ItemListRequest;
import app.core.FullSearchRequest;
import app.core.HollowInfo;
import app.core.IdListInfo;
import app.core.IdQuery;
import app.core.PersonalizedMusicsRequest;
import app.core.PlainQuery;
import app.core.PlaylistQuery;
import app.core.PlaylistSearchQuery;
import app.core.RadioMusicQuery;
import app.core.RetryBuilder;
import app.core.SealedListInfo;
import app.core.SearchQuery;
import app.core.SearchRequest;
import app.core.SimpleBuilder;
import app.core.SongIdArrayRequest;
import app.core.SongListQuery;
import app.core.SongListSyncQuery;
import app.core.SongListTypeRequest;
import app.core.StartUpConfigQuery;
import app.core.StubInfo;
import app.core.TagRequest;
import app.core.TimedValue;
import app.core.TryTokenRequest;
import app.core.ActionQuery;
import app.core.ArtistListRequest;
import app.core.ArtistSearchBuilder;
import app.core.ArtistSearchRequest;
import app.core.ArtistIdRequest;
import app.core.ArtistInfoQuery;
import app.core.AllSearchBuilder;
import core.SettingConfQuery;
import app.core.SkinSearchRequest;
import app.core.SkinListRequest;
import app.core.UseSkinRequest;
import app.core.UseSkinReportRequest;

public class KwApiImplV2 implements OnlineMusicApi {

    /**
     * Created once per instance on the main looper, and every task gets this same Handler, so
     * anything a task posts through it runs on the UI thread rather than on the network thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Plain dispatch with no body. The only flags set here come from the request's runtime class,
     * so a request declared as BaseRequest still matches. TryTokenRequest instances are sent
     * encrypted and StubInfo instances with caching on; for any other class the task's own
     * defaults apply.
     */
    private <T> RequestHandle requestNet(final BaseRequest request, ApiCallback<T> callback) {
        final KwHttpTask<T> task = new KwHttpTask<>(mainHandler, request, callback);
        if (request instanceof TryTokenRequest) {
            task.setEncrypt(true);
        }
        if (request instanceof StubInfo) {
            task.setCacheEnabled(true);
        }

        // The task is queued, not run inline, so the method returns at once and the task doubles
        // as the handle the caller keeps.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * Works like requestNet, but the caller chooses encryption and caching directly whatever the
     * request type, and no body or header is set.
     */
    private <T> RequestHandle requestNetWithFlags(boolean encrypt, boolean needCache, final BaseRequest request, ApiCallback<T> callback) {
        final KwHttpTask<T> task = new KwHttpTask<>(mainHandler, request, callback);
        task.setEncrypt(encrypt);
        task.setCacheEnabled(needCache);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * Body dispatch used by requestNetJson and by the methods that need a cached JSON post.
     * Encryption is always on here, and only the cache flag varies.
     */
    private <T> RequestHandle requestNetWithBody(boolean needCache, final BaseRequest request, JSONObject postBody, ApiCallback<T> callback) {
        final KwHttpTask<T> task = new KwHttpTask<T>(mainHandler, request, callback);

        // Without a body the task is logged, returned and never submitted to the pool, so the
        // caller still gets a non-null handle although no request goes out.
        if (postBody == null) {
            Logger2.i("KwApiImpV2", "请传入 postBody");
            return task;
        }
        task.setEncrypt(true);
        task.setCacheEnabled(needCache);
        // The JSON text is encoded with the platform default charset through String.getBytes(),
        // and the Content-Type header marks those bytes as JSON.
        task.setBody(postBody.toString().getBytes());
        task.setHeader("Content-Type", "application/json");
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * 获取我收藏的列表，分页
     * */
    @Override
    public RequestHandle fetchUserCollection(long userId, int pageNo, int pageSize, boolean needCache, ApiCallback<BandListInfo> callback) {
        // The userId travels in the billboardId field. needCache is stored as the request's
        // hasMore value instead of switching on task caching, and the JSON path below sends with
        // caching off.
        BillboardFlagRequest request = new BillboardFlagRequest();
        request.setBillboardId(userId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setHasMore(needCache);

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 查询所有歌手列表
     * */
    @Override
    public RequestHandle fetchArtistCategories(ApiCallback<KwList<ArtistCategoryInfo>> callback) {
        // No arguments are set on the query before the encrypted JSON post.
        ArtistPageQuery request = new ArtistPageQuery();
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 获取 sessionId
     * */
    @Override
    public RequestHandle fetchSessionId(ApiCallback<String> callback) {
        AllPayConfigQuery request = new AllPayConfigQuery();
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 获取 AppKey
     * */
    @Override
    public RequestHandle fetchAppKey(ApiCallback<String> callback) {
        AllPayUserQuery request = new AllPayUserQuery();
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 获取用户信息
     * */
    @Override
    public RequestHandle fetchUserProfile(ApiCallback<StageInfoState> callback) {
        SimpleBuilder request = new SimpleBuilder();

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 查询某个专辑下的歌曲
     * */
    @Override
    public RequestHandle fetchAlbumMusic(long albumId, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // Uses the same field layout as fetchUserCollection, with the album id in billboardId, but
        // sets no hasMore flag.
        BillboardBuilder request = new BillboardBuilder();
        request.setBillboardId(albumId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchSearchResults(String keyword, String pageInfo, ApiCallback<KwList<UseSkinResult>> callback) {
        // The caller's pageInfo string is passed through as given. Unlike the other paged calls,
        // no pageNo or pageSize is set.
        SkinSearchRequest request = new SkinSearchRequest();
        request.setPageInfo(pageInfo);
        request.setKeyword(keyword);

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 查询歌单名字是否重复
     * */
    @Override
    public RequestHandle checkSongListName(String filename, int stacktrace, ApiCallback<Boolean> callback) {
        // The filename is sent as the name and the stacktrace argument as the action code.
        ActionEditInfo request = new ActionEditInfo();
        request.setName(filename);
        request.setAction(stacktrace);
        // Sent encrypted and cached, but without a JSON body or a Content-Type header.
        return requestNetWithFlags(true, true, request, callback);
    }

    /**
     * 获取歌手列表
     * */
    @Override
    public RequestHandle fetchArtistsByType(ArtistTypeV2 artistType, String prefix, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        ArtistListRequest request = new ArtistListRequest();
        // The enum's numeric value, turned into a string, is sent as the artist id.
        request.setArtistId(String.valueOf(artistType.getValue()));
        request.setArtistName(prefix);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchRecommendation(String otherInfo, long pageId, ApiCallback<PlayTokenInfo> callback) {
        // Because this is a TryTokenRequest, requestNet turns encryption on. otherInfo becomes the
        // token and pageId the expire time.
        TryTokenRequest request = new TryTokenRequest();
        request.withToken(otherInfo);
        request.setExpireTime(pageId);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchArtistSongs(long artistId, int pageNo, int pageSize, ApiCallback<List<Music>> callback) {
        // The artist id goes into the generic id field. This is the plain path, so this class sets
        // neither encryption nor caching.
        RadioMusicQuery request = new RadioMusicQuery();
        request.setId(artistId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    /**
     * 根据关键词查询相应歌曲
     * */
    @Override
    public RequestHandle searchMusicByKeyword(String keyword, String category, String scope, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // The log term joins whichever of keyword, category and scope are non-empty, in that
        // order, each followed by a space. TextUtils.isEmpty treats null as empty, so null parts
        // are skipped.
        StringBuilder allWordSb = new StringBuilder();

        if (!TextUtils.isEmpty(keyword)) {
            allWordSb.append(keyword).append(" ");
        }

        if (!TextUtils.isEmpty(category)) {
            allWordSb.append(category).append(" ");
        }

        if (!TextUtils.isEmpty(scope)) {
            allWordSb.append(scope).append(" ");
        }

        // Trimming removes only the final trailing space. For example, keyword "rain", category
        // null and scope "live" give "rain live " and then "rain live". If all three are empty,
        // the term stays "".
        String allWord = "";
        if (!TextUtils.isEmpty(allWordSb.toString())){
            allWord = allWordSb.toString().trim();
        }

        // Logging must come before the counters are read below, so the request carries searchNo
        // and searchNumber as they stand after this search is recorded. The request itself gets
        // the three raw fields, not the joined term.
        SearchMode searchMode = SearchMode.ALL;
        SearchConvertLog.sendSearchLog(allWord, searchMode);
        AllSearchBuilder request = new AllSearchBuilder();
        request.setScope(scope);
        request.setKeyword(keyword);
        request.setCategory(category);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 搜索歌手
     * */
    @Override
    public RequestHandle searchArtists(String keyword, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        // Unlike the all-mode search, the keyword is logged as it is under ARTIST mode, and the
        // log call again comes before the counters are read.
        ArtistSearchBuilder request = new ArtistSearchBuilder();
        request.setKeyword(keyword);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        SearchMode searchMode = SearchMode.ARTIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchRankingDetail(long pageNo, long pageSize, String type, ApiCallback<AccompanyToken> callback) {
        // Fields are filled as they stand: pageNo goes into timestamp, pageSize into albumId and
        // type into name.
        AlbumDetailQuery request = new AlbumDetailQuery();
        request.setTimestamp(pageNo);
        request.setName(type);
        request.setAlbumId(pageSize);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchLyric(String hot, ApiCallback<QrCodeResult> callback) {
        TagRequest request = new TagRequest();
        request.setTag(hot);
        // Uses QrCodeHttpTask instead of KwHttpTask, with encryption explicitly off and no cache
        // flag set. It still gets the main handler and runs on the NET pool.
        final QrCodeHttpTask task = new QrCodeHttpTask(mainHandler, request, callback);
        task.setEncrypt(false);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * 查询某个歌手专辑下的歌曲
     * */
    @Override
    public RequestHandle fetchArtistAlbumSongs(ArtistInfo artist, SortArtistAlbumType order, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // A null artist logs and returns null instead of a handle, so callers must null-check the
        // result, and the callback is not used on this path. A null order is not checked and would
        // throw at getValue below.
        if (artist == null) {
            Logger2.i("KwApiImpV2", "fetchArtistMusicForSimple artist 为null");
            return null;
        }

        ArtistSongListQuery request = new ArtistSongListQuery();
        request.setName(artist.getName());
        request.setId(artist.getId());
        // The sort type's numeric value is sent in the count field.
        request.setCount(order.getValue());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchCollectStatus(CollectStatusType collectStatusType, long songId, ApiCallback<CollectStatusResult> callback) {
        TimedRequest request = new TimedRequest();
        request.setType(collectStatusType.getValue());
        // The song id is sent in the timestamp field.
        request.setTimestamp(songId);

        // Goes through the body path with caching on, unlike requestNetJson, which forces caching
        // off. Encryption and the JSON header are set there.
        return requestNetWithBody(true, request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchBillboardSongs(BillboardInfo billboard, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        BillboardItemRequest request = new BillboardItemRequest();
        // Unlike the artist methods, this one has no null check: a null billboard throws a
        // NullPointerException at getId before anything is queued.
        request.setItemId(billboard.getId());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    /**
     * 每日推荐
     * */
    @Override
    public RequestHandle fetchDailyRecommend(ApiCallback<List<Music>> callback) {
        DailyRecommendRequest request = new DailyRecommendRequest();
        return requestNet(request, callback);
    }

    /**
     * 查询某个人的标签
     * */
    @Override
    public RequestHandle fetchUserTags(long id, ApiCallback<List<Artist>> callback) {
        // The user id goes in the artistId field on the plain path.
        ArtistIdRequest request = new ArtistIdRequest();
        request.setArtistId(id);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchPlaylistSongs(long id, int musicNum, ApiCallback<List<Music>> callback) {
        // Type "ar" is fixed for this call.
        PersonalizedMusicsRequest request = new PersonalizedMusicsRequest(musicNum);
        // musicNum is fixed when the request is built. With type "ar" and no fetchAll, this call
        // differs from fetchUserSettings only in that flag and in the callback's result type.
        request.setId(id);
        request.setType("ar");
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 搜索用的关键字
     * */
    @Override
    public RequestHandle fetchHotKeywords(int pageSize, ApiCallback<List<String>> callback) {
        // Same pageSize-only request shape as fetchChartKeywords, but sent as an encrypted JSON
        // post instead of on the plain path.
        BaseRequest request = new EmptyListQuery();
        request.setPageSize(pageSize);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * banner 图
     * */
    @Override
    public RequestHandle fetchBanners(ApiCallback<ClearConfig> callback) {
        EmptyQuery request = new EmptyQuery();

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchVersionInfo(ApiCallback<String> callback) {
        // Sent on the plain path with no body, so the only flags come from requestNet's
        // runtime-type checks.
        AllPayCodeQuery request = new AllPayCodeQuery();

        return requestNet(request, callback);
    }

    /**
     * 通过歌名或者歌手写歌名查询相应的歌曲
     * */
    @Override
    public RequestHandle searchSongsByArtist(String keyword, String category, String scope, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // Builds and logs the same joined term as searchMusicByKeyword; the worked example there
        // applies unchanged.
        StringBuilder allWordSb = new StringBuilder();

        if (!TextUtils.isEmpty(keyword)) {
            allWordSb.append(keyword).append(" ");
        }

        if (!TextUtils.isEmpty(category)) {
            allWordSb.append(category).append(" ");
        }

        if (!TextUtils.isEmpty(scope)) {
            allWordSb.append(scope).append(" ");
        }

        String allWord = "";
        if (!TextUtils.isEmpty(allWordSb.toString())){
            allWord = allWordSb.toString().trim();
        }

        SearchMode searchMode = SearchMode.ALL;
        SearchConvertLog.sendSearchLog(allWord, searchMode);
        // Differs from searchMusicByKeyword in the request type and in going through requestNet.
        // No JSON body is attached, and the flags come only from requestNet's instanceof checks.
        FullSearchRequest request = new FullSearchRequest();
        request.setScope(scope);
        request.setKeyword(keyword);
        request.setCategory(category);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNet(request, callback);
    }

    /**
     * 根据歌手名查询相应的歌手信息
     * */
    @Override
    public RequestHandle searchArtistsByName(String keyword, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        // Plain-path twin of searchArtists, with the same logging-before-counters order.
        ArtistSearchRequest request = new ArtistSearchRequest();
        request.setKeyword(keyword);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        SearchMode searchMode = SearchMode.ARTIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchUserInfo(ApiCallback<ProgressInfo> callback) {
        SealedListInfo request = new SealedListInfo();

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchChartKeywords(int pageSize, ApiCallback<List<String>> callback) {
        // Declared as BaseRequest, but requestNet checks the runtime class, so the flags depend on
        // PlainQuery's actual type.
        BaseRequest request = new PlainQuery();
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle changeCollectStatus(CollectStatusType type, long timeStamp, ApiCallback<CollectStatusResult> callback) {
        TimedValue request = new TimedValue();
        request.setType(type.getValue());
        request.setTimestamp(timeStamp);
        // Sent unencrypted but with caching on, and without a body. Compare fetchCollectStatus,
        // which posts a similar type-and-timestamp pair encrypted on the body path.
        return requestNetWithFlags(false, true, request, callback);
    }

    @Override
    public RequestHandle fetchRelatedTags(String code, ApiCallback<List<String>> callback) {
        SearchQuery request = new SearchQuery();
        request.setKeyword(code);

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 查询歌手信息
     * */
    @Override
    public RequestHandle fetchArtistList(ArtistTypeV2 type, String keyword, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        ArtistInfoQuery request = new ArtistInfoQuery();
        // The artist type's numeric value, as a string, goes into the name field, and keyword goes
        // into avatar.
        request.setName(String.valueOf(type.getValue()));
        request.setAvatar(keyword);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchBillboardMusic(BillboardInfo billboard, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // JSON counterpart of fetchBillboardSongs; a null billboard throws at getId here as well.
        BillboardQuery request = new BillboardQuery();
        request.setId(billboard.getId());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 通过专辑Id查询相应歌曲
     * */
    @Override
    public RequestHandle fetchAlbumSongs(long id, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // The album id is carried in billboardId.
        BillboardRequest request = new BillboardRequest();
        request.setBillboardId(id);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    /**
     * 查询歌单
     * */
    @Override
    public RequestHandle searchSongLists(String keyword, int pageNo, int pageSize, ApiCallback<KwList<SongListInfo>> callback) {
        // Logged under PLAYLIST mode before the counters are read, as in the other searches.
        PlaylistQuery request = new PlaylistQuery();
        request.setKeyword(keyword);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        SearchMode searchMode = SearchMode.PLAYLIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 查询某个歌单下面的歌曲
     * */
    @Override
    public RequestHandle fetchSongListMusic(SongListInfo songList, int pageNo, int pageSize, FetchSongLitMusicType order, ApiCallback<KwList<Music>> callback) {
        SongListQuery request = new SongListQuery();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // Both order and songList are used without checks, so either one being null throws before
        // the task is created. The song list's introduction is sent as remark.
        request.setSortOrder(order.getValue());
        request.setId(songList.getId());
        request.setRemark(songList.getIntroduction());

        return requestNet(request, callback);
    }

    /**
     * 获取当前的开机参数
     * */
    @Override
    public RequestHandle fetchStartUpConfig(ApiCallback<StartUpConfig> callback) {
        HollowInfo request = new HollowInfo();
        return requestNet(request, callback);
    }

    /**
     * 通过 key 查询某个 skin 的风格
     * */
    @Override
    public RequestHandle fetchDetailByKey(String skinKey, ApiCallback<SkinBundle> callback) {
        // The skin key is sent as the dressUpVersion value.
        SettingConfQuery request = new SettingConfQuery();
        request.setDressUpVersion(skinKey);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    public RequestHandle fetchSkinListForLite(int userId, int isValid, int state, String keyword, ApiCallback<SkinInfoWithDressUp> callback) {
        // Not part of the interface. The parameters map as they stand: userId goes to skinType,
        // isValid to pageNo and state to pageSize.
        SkinListRequest request = new SkinListRequest();
        request.setSkinType(userId);
        request.setPageNo(isValid);
        request.setPageSize(state);
        request.setKeyword(keyword);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchServerTime(ApiCallback<String> callback) {
        StartUpConfigQuery request = new StartUpConfigQuery();
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    public RequestHandle fetchUseSkinForLite(long id, String skinId, ApiCallback<UseSkinResult> callback) {

        UseSkinRequest request = new UseSkinRequest();
        // The numeric id becomes skinId, and the skinId string becomes the token.
        request.setSkinId(id);
        request.setToken(skinId);

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchUserTagList(long id, ApiCallback<List<Artist>> callback) {
        // JSON counterpart of fetchUserTags, using IdQuery's id field instead of artistId.
        IdQuery request = new IdQuery();
        request.setId(id);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    public RequestHandle fetchUseSkinReportForLite(long id, int isValid, String skinId, ApiCallback<UseSkinReport> callback) {

        UseSkinReportRequest request = new UseSkinReportRequest();
        // id becomes skinId, isValid becomes usageType and skinId becomes the data string.
        request.setSkinId(id);
        request.setUsageType(isValid);
        request.setData(skinId);

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 通过关键字查询相应歌单
     * */
    @Override
    public RequestHandle searchSongListsByKey(String keyword, int pageNo, int pageSize, ApiCallback<KwList<SongListInfo>> callback) {
        // Plain-path twin of searchSongLists, with the same logging order.
        PlaylistSearchQuery request = new PlaylistSearchQuery();
        request.setKeyword(keyword);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        SearchMode searchMode = SearchMode.PLAYLIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchNumber(SearchConvertLog.getInstance().getSearchNumber());
        request.setSearchMode(searchMode.toString());
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchUserSettings(long id, int musicNum, ApiCallback<MusicListHolder> callback) {
        // Same request as fetchPlaylistSongs, but with fetchAll set and a callback that expects a
        // MusicListHolder.
        PersonalizedMusicsRequest request = new PersonalizedMusicsRequest(musicNum);
        request.setId(id);
        request.setType("ar");
        request.setFetchAll(true);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 根据 type 对歌单进行分类，分页返回
     * */
    @Override
    public RequestHandle fetchSongListsByType(FetchSongListType type, int pageNo, int pageSize, ApiCallback<KwList<SongListInfo>> callback) {
        SongListTypeRequest request = new SongListTypeRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setType(type.getValue());
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchHomeTitle(ApiCallback<String> callback) {
        AntiStealingQuery request = new AntiStealingQuery();
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle checkSongListOwner(String name, int action, ApiCallback<Boolean> callback) {
        ActionQuery request = new ActionQuery();
        request.setName(name);
        request.setAction(action);
        // Posted through the body path with caching on, while checkSongListName sends its name and
        // action on the flags path without a body.
        return requestNetWithBody(true, request, ApiUrls.buildRequestJson(request), callback);
    }

    /**
     * 根据专辑信息查询相应专辑下的歌曲
     * */
    @Override
    public RequestHandle fetchAlbumTracks(AlbumInfo albumInfo, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        AlbumQuery request = new AlbumQuery();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // Passes the whole AlbumInfo object rather than an album id.
        request.setAlbum(albumInfo);

        return requestNet(request, callback);
    }

    /**
     * 通过多个id批量查询歌曲详情
     * */
    @Override
    public RequestHandle fetchMusicByIds(List<Long> ids, ApiCallback<List<Music>> callback) {
        // List-based counterpart of fetchMusicByIdArray; both take the plain path.
        IdListInfo request = new IdListInfo();
        request.setIds(ids);
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchSongListTracks(SongListInfo songList, int pageNo, int pageSize, FetchSongLitMusicType order, ApiCallback<KwList<Music>> callback) {
        // JSON counterpart of fetchSongListMusic, filling SongListSyncQuery with the same fields.
        SongListSyncQuery request = new SongListSyncQuery();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setSortOrder(order.getValue());
        request.setId(songList.getId());
        request.setRemark(songList.getIntroduction());

        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchMusicByIdArray(long[] ids, ApiCallback<List<Music>> callback) {
        SongIdArrayRequest request = new SongIdArrayRequest();
        request.setSongIds(ids);

        return requestNet(request, callback);
    }

    /**
     * 获取歌曲搜索建议，用户在搜索框中输入文字的时候实时获取搜索的关键词推荐
     * */
    @Override
    public RequestHandle fetchSuggestions(String keywork, ApiCallback<List<String>> callback) {
        // Not logged through SearchConvertLog, unlike the search* methods; the keyword is sent as
        // typed on the plain path.
        SearchRequest request = new SearchRequest();
        request.setKeyword(keywork);
        return requestNet(request, callback);
    }

    /**
     * 动态分类歌手列表
     * */
    @Override
    public RequestHandle fetchArtistCategoryList(ApiCallback<KwList<ArtistCategoryInfo>> callback) {
        ArtistListQuery request = new ArtistListQuery();
        return requestNet(request, callback);
    }

    @Override
    public RequestHandle fetchTextByType(int type, ApiCallback<String> callback) {
        RetryBuilder request = new RetryBuilder();
        // The type argument is stored in the retryCount field.
        request.setRetryCount(type);
        return requestNetJson(request, ApiUrls.buildRequestJson(request), callback);
    }

    @Override
    public RequestHandle fetchLegacySongListMusic(long songListId, int pageNo, int pageSize, FetchSongLitMusicType order, ApiCallback<KwList<Music>> callback) {
        // Takes only the list id, so unlike fetchSongListMusic no remark is sent.
        SongListQuery request = new SongListQuery();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setSortOrder(order.getValue());
        request.setId(songListId);
        return requestNet(request, callback);
    }

    // rankingList  查询所有的榜单
    @Override
    public RequestHandle fetchRankingList(int pageNo, int pageSize, ApiCallback<PlaylistState> callback) {
        // The runtime type is StubInfo, so requestNet turns caching on for this request even
        // though the variable is declared as BaseRequest.
        BaseRequest request = new StubInfo();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return requestNet(request, callback);
    }

    /**
     * 查询单个歌手的歌曲列表
     * */
    @Override
    public RequestHandle fetchArtistSongList(ArtistInfo artist, SortArtistAlbumType order, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // Same null handling as fetchArtistAlbumSongs: it logs and returns null instead of a
        // handle.
        if (artist == null) {
            Logger2.i("TAG", "fetchArtistMusic artist 为null");
            return null;
        }
        ArtistSongQuery request = new ArtistSongQuery();
        request.setName(artist.getName());
        request.setId(artist.getId());
        request.setCount(order.getValue());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // Plain-path counterpart of fetchArtistAlbumSongs, using ArtistSongQuery with the same
        // fields.
        return requestNet(request, callback);
    }

    /**
     * 以 JSON 格式发起网络请求
     * */
    private <T> RequestHandle requestNetJson(BaseRequest request, JSONObject postBody, ApiCallback<T> callback) {
        // Always encrypted through the body path, with caching forced off. Methods that want a
        // cached JSON post call requestNetWithBody directly.
        return requestNetWithBody(false, request, postBody, callback);

    }

    // 获取反馈的信息列表
    @Override
    public RequestHandle fetchFeedItems(QueryRequest request, ApiCallback<KwList<Object>> callback) {
        // The caller builds the query, which is sent unencrypted, cached and without a body.
        return requestNetWithFlags(false, true, request, callback);
    }

    @Override
    public RequestHandle submitFeedback(ItemListRequest request, ApiCallback<Boolean> callback) {
        // The caller's request is serialised to JSON and posted encrypted, with caching on.
        return requestNetWithBody(true, request, ApiUrls.buildRequestJson(request), callback);
    }
}
