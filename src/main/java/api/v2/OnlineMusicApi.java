/*
 * Declares the online music operations as one interface. Every method takes its request arguments
 * followed by an ApiCallback typed with the result it delivers, and returns a RequestHandle. Most
 * methods with pn and rn parameters deliver a KwList; fetchRankingList and fetchArtistSongs are
 * the exceptions. Several pairs share identical parameter and result types, so callers must pick
 * by name.
 */
package api.v2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

import api.facade.ApiCallback;

import app.core.ItemListRequest;
import app.core.QueryRequest;

import app.model.AccompanyToken;
import app.model.BandListInfo;
import app.model.ClearConfig;
import app.model.MusicListHolder;
import app.model.ProgressInfo;
import app.model.SkinBundle;

import app.stage.StageInfoState;

import app.qrcode.QrCodeResult;

import playlist.Artist;
import playlist.CollectStatusResult;
import playlist.PlayTokenInfo;
import playlist.PlaylistState;

import handle.RequestHandle;

import skin3.UseSkinResult;

public interface OnlineMusicApi {
    /**
     * Artist, song and album arrive as separate strings alongside pn and rn, and matches come back
     * as a KwList of Music.
     */
    RequestHandle searchMusicByKeyword(String artist, String song, String album, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchUserInfo(ApiCallback<ProgressInfo> apiCallback);

    /**
     * Shares CollectStatusType and CollectStatusResult with changeCollectStatus; this one takes a
     * songId, that one an rscId.
     */
    RequestHandle fetchCollectStatus(CollectStatusType collectStatusType, long songId, ApiCallback<CollectStatusResult> apiCallback);

    RequestHandle fetchArtistList(ArtistTypeV2 artistTypeV2, String keyword, int pn, int rn, ApiCallback<KwList<ArtistInfo>> apiCallback);

    RequestHandle fetchAlbumMusic(long albumId, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle searchSongLists(String keyword, int pn, int rn, ApiCallback<KwList<SongListInfo>> apiCallback);

    /**
     * Same parameters and result type as fetchSongListTracks.
     */
    RequestHandle fetchSongListMusic(SongListInfo songListInfo, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchStartUpConfig(ApiCallback<StartUpConfig> apiCallback);

    RequestHandle fetchDetailByKey(String skinKey, ApiCallback<SkinBundle> apiCallback);

    RequestHandle fetchSessionId(ApiCallback<String> apiCallback);

    RequestHandle fetchUserTags(long artistId, ApiCallback<List<Artist>> apiCallback);

    RequestHandle searchSongListsByKey(String key, int pn, int rn, ApiCallback<KwList<SongListInfo>> apiCallback);

    RequestHandle fetchUserSettings(long userMid, int musicNum, ApiCallback<MusicListHolder> apiCallback);

    RequestHandle fetchSongListsByType(FetchSongListType fetchSongListType, int pn, int rn, ApiCallback<KwList<SongListInfo>> apiCallback);

    RequestHandle fetchAppKey(ApiCallback<String> apiCallback);

    /**
     * The visibility value is an int named isPublic, and the outcome is a Boolean.
     */
    RequestHandle checkSongListName(String newPlaylistName, int isPublic, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchAlbumTracks(AlbumInfo albumInfo, int pn, int rn, ApiCallback<KwList<Music>> callback);

    /**
     * Takes the ids as a List of Long, while fetchMusicByIdArray takes a long array; both deliver
     * a plain List of Music.
     */
    RequestHandle fetchMusicByIds(List<Long> rscIds, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchSongListTracks(SongListInfo songListInfo, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchMusicByIdArray(long[] rscIds, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchRelatedTags(String text, ApiCallback<List<String>> apiCallback);

    /**
     * Same signature shape as fetchArtistCategories.
     */
    RequestHandle fetchArtistCategoryList(ApiCallback<KwList<ArtistCategoryInfo>> apiCallback);

    RequestHandle fetchTextByType(int type, ApiCallback<String> apiCallback);

    /**
     * Deprecated, so calls raise compiler warnings; it takes a bare long id where
     * fetchSongListMusic takes a SongListInfo.
     */
    @Deprecated
    RequestHandle fetchLegacySongListMusic(long id, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    /**
     * Takes pn and rn but delivers a PlaylistState rather than a KwList.
     */
    RequestHandle fetchRankingList(int pn, int rn, ApiCallback<PlaylistState> apiCallback);

    RequestHandle fetchArtistAlbumSongs(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType, int pn, int rn, ApiCallback<KwList<Music>> callback);

    /**
     * Has rn without pn, plus a boolean loadRelatedData.
     */
    RequestHandle fetchUserCollection(long userId, int type, int rn, boolean loadRelatedData, ApiCallback<BandListInfo> apiCallback);

    RequestHandle fetchArtistCategories(ApiCallback<KwList<ArtistCategoryInfo>> apiCallback);

    RequestHandle fetchVersionInfo(ApiCallback<String> apiCallback);

    RequestHandle fetchServerTime(ApiCallback<String> apiCallback);

    RequestHandle fetchUserProfile(ApiCallback<StageInfoState> apiCallback);

    RequestHandle fetchAlbumSongs(long rscId, int pn, int rn, ApiCallback<KwList<Music>> callback);

    RequestHandle fetchSearchResults(String key, String sort, ApiCallback<KwList<UseSkinResult>> apiCallback);

    RequestHandle checkSongListOwner(String songListName, int action, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchArtistsByType(ArtistTypeV2 artistTypeV2, String prefix, int pn, int rn, ApiCallback<KwList<ArtistInfo>> callback);

    /**
     * Items arrive as a KwList of Object, so callers cast each one.
     */
    RequestHandle fetchFeedItems(QueryRequest queryRequest, ApiCallback<KwList<Object>> apiCallback);

    RequestHandle fetchRecommendation(String rid, long userId, ApiCallback<PlayTokenInfo> apiCallback);

    /**
     * The id parameter is named albumId, and results come back as a plain List of Music with no
     * KwList wrapper.
     */
    RequestHandle fetchArtistSongs(long albumId, int pn, int rn, ApiCallback<List<Music>> callback);

    RequestHandle searchSongsByArtist(String title, String easterEgg, String sort, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle searchArtists(String key, int pn, int rn, ApiCallback<KwList<ArtistInfo>> callback);

    /**
     * Takes an id, a count and a sign string, and delivers an AccompanyToken.
     */
    RequestHandle fetchRankingDetail(long id, long count, String sign, ApiCallback<AccompanyToken> apiCallback);

    /**
     * Takes a path string and delivers a QrCodeResult.
     */
    RequestHandle fetchLyric(String path, ApiCallback<QrCodeResult> apiCallback);

    /**
     * Takes index and pn but no rn.
     */
    RequestHandle fetchArtistSongList(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType, int index, int pn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle changeCollectStatus(CollectStatusType collectStatusType, long rscId, ApiCallback<CollectStatusResult> apiCallback);

    /**
     * Same signature shape as fetchBillboardMusic.
     */
    RequestHandle fetchBillboardSongs(BillboardInfo billboardInfo, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchDailyRecommend(ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchUserTagList(long userId, ApiCallback<List<Artist>> apiCallback);

    RequestHandle fetchPlaylistSongs(long rscId, int musicNum, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchHotKeywords(int rn, ApiCallback<List<String>> apiCallback);

    RequestHandle submitFeedback(ItemListRequest itemListRequest, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchBanners(ApiCallback<ClearConfig> apiCallback);

    RequestHandle fetchHomeTitle(ApiCallback<String> apiCallback);

    /**
     * Same signature shape as searchArtists.
     */
    RequestHandle searchArtistsByName(String key, int pn, int rn, ApiCallback<KwList<ArtistInfo>> callback);

    RequestHandle fetchChartKeywords(int type, ApiCallback<List<String>> apiCallback);

    RequestHandle fetchSuggestions(String key, ApiCallback<List<String>> apiCallback);

    RequestHandle fetchBillboardMusic(BillboardInfo billboardInfo, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);
}
