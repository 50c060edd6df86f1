/*
 * Static facade that forwards each content request to the OnlineMusicApi picked for the current
 * mode. A listener registered in the static initializer replaces that implementation on every mode
 * change. It falls back to a new KwApiImplV2 when no implementation is registered for the mode.
 * Many methods use BuildConfig.isOfflineSupported() to choose between two API methods with the
 * same arguments. Each method logs, then returns the delegate's RequestHandle, and results reach
 * the caller through the ApiCallback.
 */
package api.facade;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import app.model.BandListInfo;
import app.model.ClearConfig;
import app.model.MusicListHolder;
import app.model.ProgressInfo;
import app.model.SkinBundle;
import app.model.AccompanyToken;

import app.core.BaseRequest;
import app.core.ItemListRequest;
import app.core.QueryRequest;

import app.http.KwHttpTask;

import app.stage.StageInfoState;

import app.xlog.CommandChecker;

import playlist.Artist;
import playlist.CollectStatusResult;
import playlist.PlayTokenInfo;
import playlist.PlaylistState;

import skin3.UseSkinResult;

import app.qrcode.QrCodeResult;

import handle.RequestHandle;

import api.v2.CodeMessageResult;
import api.v2.KwApiImplV2;
import api.v2.ListenerRegistry;
import api.v2.OnlineMusicApi;

import logging.Logger2;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：内容API
 */
public class KwApiV2 {

    /**
     * Shared by every method below, and assigned only inside the mode listener, which replaces it
     * on each mode change.
     */
    private static OnlineMusicApi contentApi;

    //刷新API实现
    static {
        //加载模式切换回调
        ListenerRegistry.addListenerAndNotify(new ListenerRegistry.Listener() {
            @Override
            public void onModeChanged(int mode) {
                // A null lookup result means no implementation is registered for this mode, so the
                // default implementation is built instead.
                OnlineMusicApi curAPI = ListenerRegistry.getInstance(mode, OnlineMusicApi.class);
                if (curAPI == null) {
                    contentApi = new KwApiImplV2();
                } else {
                    contentApi = curAPI;
                }

                Logger2.info("KwApiV2", "ContentTypeMgr -> KwApiV2-contentAPI:" + contentApi);
            }
        });

    }

    /**
     * 根据音乐id，批量获取音乐
     *
     * @param musicIds -- 需要获取的音乐id 数组
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchMusicQualities(long[] musicIds, ApiCallback<List<Music>> callback) {
        // Arrays.toString prints "null" for a null array, so logging cannot fail here. The array
        // then goes to fetchMusicByIdArray unchanged.
        Logger2.debug("KwApiV2", "fetchMusicQuality ids:" + Arrays.toString(musicIds));
        return contentApi.fetchMusicByIdArray(musicIds, callback);
    }

    /**
     * 根据用户mid获取个性化音乐
     */
    public static RequestHandle fetchPersonalizedMusicsHasFreeForLite(long userMid, int musicNum, ApiCallback<MusicListHolder> callback) {
        Logger2.debug("KwApiV2", "fetchPersonalizedMusicsHasFreeForLite mid = " + userMid);
        // The mid and the requested song count go to fetchUserSettings, which delivers a
        // MusicListHolder through the callback.
        return contentApi.fetchUserSettings(userMid, musicNum, callback);
    }


    /**
     * 获取历史播放列表
     *
     * @param request -- 请求历史播放列表的request
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchRecentPlayList(QueryRequest request, ApiCallback<KwList<Object>> callback) {
        // request must not be null, because its query token, page number and page size are read
        // for the log before fetchFeedItems is called.
        Logger2.debug("KwApiV2", "[RecentPlay]-KwApiV2-fetchRecentlyPlayList-开始获取播放列表-type:" + request.getQueryToken() + " pn:" + request.getPageNo() + " rn:" + request.getPageSize());
        return contentApi.fetchFeedItems(request, callback);
    }


    /**
     * 获取歌单列表数据
     *
     * @param type     -- 歌单筛选类型，具体参考 FetchSongListType
     * @param pageNo   -- 当前页码
     * @param pageSize -- 当前页数量
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchSongListByType(FetchSongListType type, int pageNo, int pageSize, ApiCallback<KwList<SongListInfo>> callback) {
        // type must not be null, because getValue() is called while building the log message.
        Logger2.debug("KwApiV2", "fetchRecommendOrHotSongList FetchSongListType:" + type.getValue() + " pn:" + pageNo + " rn:" + pageSize);
        return contentApi.fetchSongListsByType(type, pageNo, pageSize, callback);
    }

    /**
     * 关键词查询歌单信息
     *
     * @param key      -- 查询关键字
     * @param pageNo   -- 当前页码
     * @param pageSize -- 当前页数量
     * @param callback -- 结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchSongListByKey(String key, int pageNo, int pageSize, ApiCallback<KwList<SongListInfo>> callback) {
        Logger2.debug("KwApiV2", "fetchSongListByKey key:" + key + " pn:" + pageNo + " rn:" + pageSize);
        // Offline-capable builds use searchSongLists and other builds use searchSongListsByKey,
        // with identical arguments.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.searchSongLists(key, pageNo, pageSize, callback);
        }
        return contentApi.searchSongListsByKey(key, pageNo, pageSize, callback);
    }

    /**
     * 获取启动配置
     *
     * @return -- 请求任务
     */
    public static RequestHandle fetchStartUpConfig(ApiCallback<StartUpConfig> callback) {
        Logger2.debug("KwApiV2", "batchDeleteCollectAlbum");
        return contentApi.fetchStartUpConfig(callback);
    }

    /**
     * 获取启动配置信息
     *
     * @return -- 请求任务
     */
    public static RequestHandle fetchStartUpConfigSimple(ApiCallback<String> callback) {
        Logger2.debug("KwApiV2", "fetchStartUpConfigForSimple");
        // The simple variant calls fetchServerTime and passes its String result back through the
        // callback.
        return contentApi.fetchServerTime(callback);
    }


    /**
     * 获取Token信息
     *
     * @param tokenType -- Token类型
     * @param rid       -- 其他参数
     */
    public static RequestHandle fetchTryToken(String tokenType, long rid, ApiCallback<PlayTokenInfo> callback) {
        Logger2.debug("KwApiV2", "fetchTryToken");
        // The token type and rid are passed to fetchRecommendation, which reports a PlayTokenInfo
        // through the callback.
        return contentApi.fetchRecommendation(tokenType, rid, callback);
    }


    /**
     * 根据关键词搜索艺人
     *
     * @param keyword  --- 查询关键词
     * @param pageNo   --- 当前页码
     * @param pageSize --- 当前页码的数量
     * @param callback --- 回调，返回数据
     * @return -- 请求任务
     */
    public static RequestHandle searchArtistByKey(String keyword, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        Logger2.debug("KwApiV2", "searchArtistByKey key:" + keyword + " pn:" + pageNo + " rn:" + pageSize);
        // Same build-flag split as song list search: searchArtists for offline-capable builds,
        // searchArtistsByName otherwise.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.searchArtists(keyword, pageNo, pageSize, callback);
        }
        return contentApi.searchArtistsByName(keyword, pageNo, pageSize, callback);
    }

    /**
     * 根据关键词搜索
     *
     * @param keyword  -- 搜索关键词
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle searchByKey(String keyword, ApiCallback<List<String>> callback) {
        Logger2.debug("KwApiV2", "searchByKey key:" + keyword);
        // Offline-capable builds ask for related tags and other builds ask for suggestions; both
        // deliver a list of strings.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchRelatedTags(keyword, callback);
        } else {
            return contentApi.fetchSuggestions(keyword, callback);
        }
    }



    /**
     * 根据关键词搜索音乐
     *
     * @param context   --- 上下文
     * @param intentStr --- 搜索关键词
     * @param musicName --- 音乐名
     * @param artist    --- 艺人
     * @param pageNo    --- 当前页码
     * @param pageSize  --- 当前页面的数量
     * @param callback  --- 回调
     */
    public static RequestHandle searchMusic(Context context, String intentStr, String musicName, String artist, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        Logger2.debug("KwApiV2", "context: " + context + " searchMusic key:" + intentStr + " musicName:" + musicName + " artist:" + artist + " pn:" + pageNo + " rn:" + pageSize);
        // A predefined command is answered locally with no request. The callback, if given,
        // receives code 3009. A task wrapping an empty BaseRequest with a null second argument is
        // returned, so callers still get a non-null handle.
        if (CommandChecker.isPredefinedCommand(intentStr, context)) {
            //内部预定义指令，不做网络请求
            if (callback != null) {
                CodeMessageResult<KwList<Music>> cancelResult = new CodeMessageResult<>(3009, "命中内部预定义指令");
                callback.onResult(cancelResult);
            }
            return new KwHttpTask<>(new BaseRequest(), null);
        }

        // Reached only when the keyword is not a predefined command; the build flag then picks
        // searchMusicByKeyword or searchSongsByArtist.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.searchMusicByKeyword(intentStr, musicName, artist, pageNo, pageSize, callback);
        } else {
            return contentApi.searchSongsByArtist(intentStr, musicName, artist, pageNo, pageSize, callback);
        }
    }


    /**
     * 上报历史播放记录
     */
    public static RequestHandle updateRecentlyPlay(ItemListRequest request, ApiCallback<Boolean> callback) {
        Logger2.debug("KwApiV2", "[RecentPlay]-KwApiV2-updateRecentlyPlay-开始上传播放记录-type:" + request.getName());
        // request must not be null, because getName() is logged. The upload goes through
        // submitFeedback, whose outcome comes back as a Boolean.
        return contentApi.submitFeedback(request, callback);
    }

    /**
     * 收藏 or 取消收藏
     *
     * @param pid      要收藏or取消收藏 歌单的pid
     * @param op       要执行的操作
     * @param callback 回调
     * @return task
     */
    public static RequestHandle collectSongList(String pid, int op, ApiCallback<Boolean> callback) {
        Logger2.debug("KwApiV2", "collectSongList pid:" + pid + " op:" + op);

        // op is passed through as given; the build flag decides whether checkSongListOwner or
        // checkSongListName handles it.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.checkSongListOwner(pid, op, callback);
        } else {
            return contentApi.checkSongListName(pid, op, callback);
        }
    }

    /**
     * 获取专辑的音乐列表
     *
     * @param albumInfo -- 专辑信息
     * @param pageNo    -- 当前页码
     * @param pageSize  -- 当前页数量
     * @param callback  -- 返回专辑详细数据
     * @return -- 请求任务
     */
    public static RequestHandle fetchAlbumMusic(AlbumInfo albumInfo, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // albumInfo must not be null, because getId() is read for the log before fetchAlbumTracks
        // is called.
        Logger2.debug("KwApiV2", "fetchAlbumMusic albumInfo:" + albumInfo.getId() + " pn:" + pageNo + " rn:" + pageSize);
        return contentApi.fetchAlbumTracks(albumInfo, pageNo, pageSize, callback);
    }

    /**
     * 获取艺人列表分类信息
     *
     * @param typeV2   -- 要查询的艺人列表的类型，参考枚举
     * @param prefix   -- 艺人列表的前缀
     * @param pageNo   -- 当前页面
     * @param pageSize -- 当前页面的数量
     * @param callback -- 回调
     * @return -- 返回艺人信息
     */
    public static RequestHandle fetchArtistByType(ArtistTypeV2 typeV2, String prefix, int pageNo, int pageSize, ApiCallback<KwList<ArtistInfo>> callback) {
        // typeV2 must not be null, because name() is called for logging; prefix may be null,
        // since string concatenation prints "null".
        Logger2.debug("KwApiV2", "fetchArtistByType typeV2:" + typeV2.name() + " prefix:" + prefix +
                "  pn:" + pageNo + " rn:" + pageSize + " isAutoLite" + BuildConfig.isOfflineSupported());
        // Both branches receive the same arguments, so prefix reaches the API exactly as the
        // caller gave it.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchArtistsByType(typeV2, prefix, pageNo, pageSize, callback);
        } else {
            return contentApi.fetchArtistList(typeV2, prefix, pageNo, pageSize, callback);
        }
    }

    /**
     * 获取艺人歌曲列表
     *
     * @param artistInfo --  要查询的艺人
     * @param sortType   -- 排序方式，参考枚举
     * @param pageNo     -- 当前页码
     * @param pageSize   -- 当前页码的音乐数量
     * @return -- 返回音乐结构List
     */
    public static RequestHandle fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortType, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // artistInfo and sortType must both be non-null, because getId() and name() are called
        // while building the log message.
        Logger2.debug("KwApiV2", "fetchArtistMusic artistInfo:" + artistInfo.getId() + " type:" + sortType.name() + " pn:" + pageNo + " rn:" + pageSize);

        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchArtistAlbumSongs(artistInfo, sortType, pageNo, pageSize, callback);
        } else {
            return contentApi.fetchArtistSongList(artistInfo, sortType, pageNo, pageSize, callback);
        }
    }

    /**
     * 根据资源Id(RID)，查询艺人列表
     *
     * @param rid      -- 资源id
     * @param callback -- 回调
     * @return -- 艺人列表
     */
    public static RequestHandle fetchArtistsByRid(long rid, ApiCallback<List<Artist>> callback) {
        Logger2.debug("KwApiV2", "fetchArtistsByRid rid : " + rid);
        // Offline-capable builds call fetchUserTagList and others call fetchUserTags; both deliver
        // the artist list for the given rid.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchUserTagList(rid, callback);
        }
        return contentApi.fetchUserTags(rid, callback);
    }

    /**
     * 获取列表音乐
     *
     * @return -- 请求任务
     */
    public static RequestHandle fetchBandListInfo(long id, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        Logger2.debug("KwApiV2", "fetchBandListInfo id:" + id + " pn:" + pageNo + " rn:" + pageSize);
        // The numeric id is passed directly; offline-capable builds call fetchAlbumMusic and
        // others fetchAlbumSongs.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchAlbumMusic(id, pageNo, pageSize, callback);
        } else {
            return contentApi.fetchAlbumSongs(id, pageNo, pageSize, callback);
        }
    }

    /**
     * 获取列表信息
     *
     * @return -- 请求任务
     */
    public static RequestHandle fetchBandPositionMusicsForLite(int pageNo, int pageSize, ApiCallback<BandListInfo> callback) {
        Logger2.debug("KwApiV2", "fetchBandListInfoForLite pn:" + pageNo + " rn:" + pageSize);
        // Only the paging values come from the caller; a fixed id of -1 and a true flag are always
        // passed to fetchUserCollection.
        return contentApi.fetchUserCollection(-1L, pageNo, pageSize, true, callback);
    }

    /**
     * 获取排行榜内容
     *
     * @param billboardInfo -- 排行榜信息
     * @param pageNo        -- 当前页面
     * @param pageSize      -- 当前页面的内容数量
     * @param callback      -- 返回结果
     * @return -- 返回结果结构
     */
    public static RequestHandle fetchBillboardMusic(BillboardInfo billboardInfo, int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // billboardInfo must not be null, because getId() is logged before either branch runs.
        Logger2.debug("KwApiV2", "fetchBillbroadMusic billboardInfo:" + billboardInfo.getId() + "  pn:" + pageNo + " rn:" + pageSize);
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchBillboardMusic(billboardInfo, pageNo, pageSize, callback);
        } else {
            return contentApi.fetchBillboardSongs(billboardInfo, pageNo, pageSize, callback);
        }
    }

    /**
     * 获取艺人分类列表
     **/
    public static RequestHandle fetchClassifyArtistList(ApiCallback<KwList<ArtistCategoryInfo>> callback) {
        Logger2.debug("KwApiV2", "fetchClassifyArtistList");
        // Offline-capable builds call fetchArtistCategories and others fetchArtistCategoryList;
        // neither takes arguments besides the callback.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchArtistCategories(callback);
        }
        return contentApi.fetchArtistCategoryList(callback);
    }


    /**
     * 获取云列表
     */
    public static RequestHandle fetchCloudList(int pageNo, int pageSize, ApiCallback<PlaylistState> callback) {
        Logger2.debug("KwApiV2", "fetchCloudList");
        // The paging values go to fetchRankingList, and the result arrives as a PlaylistState.
        return contentApi.fetchRankingList(pageNo, pageSize, callback);
    }

    /**
     * 获取收藏状态
     *
     * @param type     -- 判断的内容的类型
     * @param id       -- 判断的id
     * @param callback -- 返回的结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchCollectStatus(CollectStatusType type, long id, ApiCallback<CollectStatusResult> callback) {
        // type must not be null, because name() is called for logging; non-offline builds use
        // changeCollectStatus.
        Logger2.debug("KwApiV2", "fetchCollectStatus Type:" + type.name() + " sourceId:" + id);

        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchCollectStatus(type, id, callback);
        } else {
            return contentApi.changeCollectStatus(type, id, callback);
        }
    }

    /**
     * 获取每日推荐列表
     *
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchDailyRecommend(ApiCallback<List<Music>> callback) {
        Logger2.debug("KwApiV2", "fetchDailyRecommend");
        return contentApi.fetchDailyRecommend(callback);
    }

    /**
     * 意见反馈二维码请求
     *
     * @param userId --  用户id
     * @return -- 请求任务
     */
    public static RequestHandle fetchFeedbackQrCode(String userId, ApiCallback<QrCodeResult> callback) {
        Logger2.debug("KwApiV2", "fetchFeedbackQrCode");
        // The user id is passed to fetchLyric, whose QrCodeResult comes back through the callback.
        return contentApi.fetchLyric(userId, callback);
    }

    /**
     * 获取热词
     *
     * @param rn       -- 返回的热词数量
     * @param callback -- 返回结果
     * @return -- 请求任务
     */
    public static RequestHandle fetchHotKeywords(int rn, ApiCallback<List<String>> callback) {
        Logger2.debug("KwApiV2", "fetchHotKeywords rn:" + rn);
        // rn is the number of hot words requested; offline-capable builds use fetchHotKeywords,
        // others fetchChartKeywords.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchHotKeywords(rn, callback);
        }
        return contentApi.fetchChartKeywords(rn, callback);
    }

    /**
     * 获取喜欢收听电台音乐数据
     *
     * @param rid      -- 喜欢电台的id
     * @param pageNo   -- 当前页码
     * @param pageSize -- 当前页面数量
     * @param callback -- 返回结果
     * @return -- 返回结果
     */
    public static RequestHandle fetchLikeRadioMusic(long rid, int pageNo, int pageSize, ApiCallback<List<Music>> callback) {
        Logger2.debug("KwApiV2", "fetchLikeRadioMusic mid:" + rid + " pn:" + pageNo + " rn:" + pageSize);
        // This branch passes only rid and pageSize, so pageNo has no effect on offline-capable
        // builds; the other branch passes all three.
        if (BuildConfig.isOfflineSupported()) {
            return contentApi.fetchPlaylistSongs(rid, pageSize, callback);
        }
        return contentApi.fetchArtistSongs(rid, pageNo, pageSize, callback);
    }

    /**
     * @param id 歌单id
     */
    @Deprecated
    public static RequestHandle fetchMusicBySongListLegacy(long id, int pageNo, int pageSize, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> callback) {
        Logger2.debug("KwApiV2", "fetchMusicBySongListId id:" + id + " pn:" + pageNo + " rn:" + pageSize);
        // Offline-capable builds wrap the id in a new SongListInfo for fetchSongListTracks; other
        // builds pass the raw id to fetchLegacySongListMusic.
        if (BuildConfig.isOfflineSupported()) {
            SongListInfo info = new SongListInfo();
            // The id becomes its decimal string, for example 123 becomes "123".
            info.setId("" + id);
            return contentApi.fetchSongListTracks(info, pageNo, pageSize, fetchSongLitMusicType, callback);
        } else {
            return contentApi.fetchLegacySongListMusic(id, pageNo, pageSize, fetchSongLitMusicType, callback);
        }
    }

    /**
     * 歌单数据返回
     *
     * @param songListInfo       -- 歌单信息
     * @param pageNo             -- 当前页码
     * @param pageSize           -- 当前页数量
     * @param fetchSongLitMusicType -- 返回结果附加类型
     * @param callback           -- 回调
     */
    public static RequestHandle fetchMusicBySongList(@NonNull SongListInfo songListInfo,
                                                     int pageNo, int pageSize, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> callback) {
        Logger2.debug("KwApiV2", "fetchMusicBySongListId id:" + songListInfo.getId() + " pn:" + pageNo + " rn:" + pageSize);
        // No build-flag branch here: every call goes to fetchSongListMusic with the caller's
        // SongListInfo.
        return contentApi.fetchSongListMusic(songListInfo, pageNo, pageSize, fetchSongLitMusicType, callback);
    }

    /**
     * 歌单数据返回，歌单只以 id 给出
     */
    public static RequestHandle fetchMusicBySongListId(long songListId, int pageNo, int pageSize,
                                                       FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> callback) {
        // Builds a SongListInfo carrying only the id, for example 42 becomes "42". It then reuses
        // fetchMusicBySongList, so both entry points share one request path.
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(String.valueOf(songListId));
        return fetchMusicBySongList(songListInfo, pageNo, pageSize, fetchSongLitMusicType, callback);
    }

    public static RequestHandle fetchOperationShowInfo(ApiCallback<StageInfoState> callback) {
        // This and the following one-line methods each forward their arguments unchanged to a
        // single contentApi method, without logging. The callback type decides what the result
        // holds.
        return contentApi.fetchUserProfile(callback);
    }

    public static RequestHandle fetchSettingConfForLite(String key, ApiCallback<SkinBundle> callback) {
        return contentApi.fetchDetailByKey(key, callback);
    }

    public static RequestHandle fetchSkinBySerialNumbers(String hint, String type, ApiCallback<KwList<UseSkinResult>> callback) {
        return contentApi.fetchSearchResults(hint, type, callback);
    }

    public static RequestHandle reportOperationShowInfo(int type, ApiCallback<String> callback) {
        return contentApi.fetchTextByType(type, callback);
    }

    public static RequestHandle fetchSongDetail(long midA, long midB, String songName, ApiCallback<AccompanyToken> callback) {
        return contentApi.fetchRankingDetail(midA, midB, songName, callback);
    }


    public static RequestHandle searchMusicByName(String keyword, String musicName, String artist,
                                                  int pageNo, int pageSize, ApiCallback<KwList<Music>> callback) {
        // Passes null as the Context, so searchMusic logs null and hands null to the
        // predefined-command check.
        return searchMusic(null, keyword, musicName, artist, pageNo, pageSize, callback);
    }

    public static RequestHandle fetchAppNotice(ApiCallback<String> callback) {
        return contentApi.fetchVersionInfo(callback);
    }

    public static RequestHandle fetchAppTip(ApiCallback<String> callback) {
        return contentApi.fetchSessionId(callback);
    }

    public static RequestHandle fetchWelcomeText(ApiCallback<String> callback) {
        return contentApi.fetchAppKey(callback);
    }

    public static RequestHandle fetchSettingsText(ApiCallback<String> callback) {
        return contentApi.fetchHomeTitle(callback);
    }

    public static RequestHandle fetchClearConfForLite(ApiCallback<ClearConfig> callback) {
        return contentApi.fetchBanners(callback);
    }

    public static RequestHandle fetchBanners(ApiCallback<ProgressInfo> callback) {
        return contentApi.fetchUserInfo(callback);
    }

    public static RequestHandle fetchMusicByIds(List<Long> musicRidsList, ApiCallback<List<Music>> callback) {
        // The id list goes unchanged to fetchMusicByIds; unlike fetchMusicQualities, this takes a
        // List<Long> rather than a long array.
        return contentApi.fetchMusicByIds(musicRidsList, callback);
    }
}
