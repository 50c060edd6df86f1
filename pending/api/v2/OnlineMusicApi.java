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

/**
 * Every call returns a RequestHandle and reports its outcome through the given ApiCallback, typed
 * to the result it delivers.
 */
public interface OnlineMusicApi {
    RequestHandle searchMusic(String artist, String song, String album, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchProgressInfo(ApiCallback<ProgressInfo> apiCallback);

    RequestHandle updateCollectStatus(CollectStatusType collectStatusType, long j2, ApiCallback<CollectStatusResult> apiCallback);

    RequestHandle fetchArtistList(ArtistTypeV2 artistTypeV2, String str, int i2, int i3, ApiCallback<KwList<ArtistInfo>> apiCallback);

    RequestHandle fetchMusicList(long j2, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle searchSongLists(String str, int i2, int i3, ApiCallback<KwList<SongListInfo>> apiCallback);

    RequestHandle fetchSongListMusics(SongListInfo songListInfo, int i2, int i3, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchStartUpConfig(ApiCallback<StartUpConfig> apiCallback);

    RequestHandle fetchSkinBundle(String str, ApiCallback<SkinBundle> apiCallback);

    RequestHandle requestStringData(ApiCallback<String> apiCallback);

    RequestHandle fetchArtists(long j2, ApiCallback<List<Artist>> apiCallback);

    RequestHandle fetchSongListsByKey(String key, int pn, int rn, ApiCallback<KwList<SongListInfo>> apiCallback);

    RequestHandle fetchMusicListHolder(long j2, int i2, ApiCallback<MusicListHolder> apiCallback);

    RequestHandle fetchSongListsByType(FetchSongListType fetchSongListType, int i2, int i3, ApiCallback<KwList<SongListInfo>> apiCallback);

    RequestHandle queryStringData(ApiCallback<String> apiCallback);

    RequestHandle createPlaylist(String newPlaylistName, int isPublic, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchAlbumMusics(AlbumInfo albumInfo, int pn, int rn, ApiCallback<KwList<Music>> callback);

    /**
     * Takes the ids as a List; fetchMusicsByIdArray takes them as a long array. Both deliver a
     * plain List, not a KwList.
     */
    RequestHandle fetchMusicsByIds(List<Long> rscIds, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchSongListMusicPage(SongListInfo songListInfo, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchMusicsByIdArray(long[] rscIds, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchStringsByText(String text, ApiCallback<List<String>> apiCallback);

    RequestHandle fetchArtistCategoryList(ApiCallback<KwList<ArtistCategoryInfo>> apiCallback);

    RequestHandle fetchStringByType(int type, ApiCallback<String> apiCallback);

    /**
     * Deprecated. The other song-list music methods take a SongListInfo rather than a bare id.
     */
    @Deprecated
    RequestHandle fetchSongListMusicsById(long id, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchPlaylistState(int pn, int rn, ApiCallback<PlaylistState> apiCallback);

    RequestHandle fetchArtistMusics(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType, int i2, int i3, ApiCallback<KwList<Music>> callback);

    RequestHandle fetchBandList(long userId, int type, int rn, boolean loadRelatedData, ApiCallback<BandListInfo> apiCallback);

    RequestHandle fetchArtistCategories(ApiCallback<KwList<ArtistCategoryInfo>> apiCallback);

    RequestHandle fetchStringResult(ApiCallback<String> apiCallback);

    RequestHandle fetchStringData(ApiCallback<String> apiCallback);

    RequestHandle fetchStageInfo(ApiCallback<StageInfoState> apiCallback);

    RequestHandle fetchMusicsByRscId(long rscId, int pn, int rn, ApiCallback<KwList<Music>> callback);

    RequestHandle fetchSkinList(String key, String sort, ApiCallback<KwList<UseSkinResult>> apiCallback);

    RequestHandle updateSongList(String songListName, int i2, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchArtistsByType(ArtistTypeV2 artistTypeV2, String str, int i2, int i3, ApiCallback<KwList<ArtistInfo>> callback);

    RequestHandle query(QueryRequest queryRequest, ApiCallback<KwList<Object>> apiCallback);

    RequestHandle fetchPlayToken(String rid, long userId, ApiCallback<PlayTokenInfo> apiCallback);

    /**
     * Unlike fetchAlbumMusics, this takes an album id instead of AlbumInfo and delivers a plain
     * List instead of a KwList.
     */
    RequestHandle fetchAlbumMusicList(long albumId, int pn, int rn, ApiCallback<List<Music>> callback);

    RequestHandle fetchMusicsByTitle(String title, String easterEgg, String sort, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle searchArtists(String key, int pn, int rn, ApiCallback<KwList<ArtistInfo>> callback);

    RequestHandle fetchAccompanyToken(long id, long count, String sign, ApiCallback<AccompanyToken> apiCallback);

    RequestHandle fetchQrCode(String path, ApiCallback<QrCodeResult> apiCallback);

    RequestHandle fetchArtistAlbumMusics(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType, int index, int pn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchCollectStatus(CollectStatusType collectStatusType, long rscId, ApiCallback<CollectStatusResult> apiCallback);

    RequestHandle fetchBillboardMusics(BillboardInfo billboardInfo, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);

    RequestHandle fetchMusics(ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchUserArtists(long userId, ApiCallback<List<Artist>> apiCallback);

    RequestHandle fetchMusicsByType(long rscId, int type, ApiCallback<List<Music>> apiCallback);

    RequestHandle fetchStringList(int i2, ApiCallback<List<String>> apiCallback);

    RequestHandle submitItemList(ItemListRequest itemListRequest, ApiCallback<Boolean> apiCallback);

    RequestHandle fetchClearConfig(ApiCallback<ClearConfig> apiCallback);

    RequestHandle loadStringData(ApiCallback<String> apiCallback);

    RequestHandle fetchArtistsByKey(String key, int pn, int rn, ApiCallback<KwList<ArtistInfo>> callback);

    RequestHandle fetchStringListByType(int type, ApiCallback<List<String>> apiCallback);

    RequestHandle fetchKeyStrings(String key, ApiCallback<List<String>> apiCallback);

    RequestHandle fetchBillboardMusicPage(BillboardInfo billboardInfo, int pn, int rn, ApiCallback<KwList<Music>> apiCallback);
}
