/*
 * Each test checks one screen's content by calling its repositories, or KwApiV2 directly, and
 * comparing the returned names, in order, with fixed lists from the StandInApp catalogue.
 * Repository calls are suspending, so load launches each one on MainScope, runs StandInApp until
 * the result is set, asserts success and unwraps the data. The app must be started before any
 * call, which is why startApp runs before each test. The last test reuses the first hot song to
 * check that the cover lookup and the lyrics fetch both answer for it.
 */
package cn.zenrevik.autolite.data

import api.facade.KwApiV2
import api.facade.StandInApp
import app.model.ResponseResult
import cn.zenrevik.autolite.data.album.AlbumMusicListRepository
import cn.zenrevik.autolite.data.artist.ArtistMusicListRepository
import cn.zenrevik.autolite.data.artist.ArtistsRepository
import cn.zenrevik.autolite.data.recommend.HomeRecommendRepository
import cn.zenrevik.autolite.data.recommend.RecommendRepository
import cn.zenrevik.autolite.data.songlist.SongListMusicListRepository
import cn.zenrevik.autolite.lyrics.ImageDownloadRunner
import cn.zenrevik.autolite.lyrics.LyricsFetcher
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.open.base.ArtistTypeV2
import cn.zenrevik.open.base.FetchSongListType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The content the home, ranking, artist, song-list and album screens show, from the app's start
 * through their repositories, KwApiV2 and the app's requests and parsers against the
 * music-service stand-in's catalogue; and a song's lyrics and cover as the player asks for them.
 */
@RunWith(RobolectricTestRunner::class)
class ContentJobTest {
    /**
     * Runs before every test, so each repository and KwApiV2 call below finds the app already
     * started.
     */
    @Before
    fun startApp() {
        StandInApp.start()
    }

    /** Runs a repository call on the main thread, as a screen's view model does. */
    private fun <T> load(block: suspend () -> ResponseResult<T>): T {
        // The result stays null until the launched block returns, and the wait below polls exactly
        // that.
        var result: ResponseResult<T>? = null
        MainScope().launch { result = block() }
        StandInApp.runUntil { result != null }
        // A code of 0 means success; the response's message becomes the failure text, so a failed
        // call shows why.
        assertEquals(result?.message, 0, result?.code)
        // A successful response with null data fails here instead of returning null to the test.
        return result!!.data!!
    }

    @Test
    fun homeRecommendations() {
        val home = HomeRecommendRepository()
        // The last argument caps the count: 3 gives three names here, and 1 on the last test gives
        // only "Glass Tide".
        assertEquals(listOf("Glass Tide", "Summer Hearts", "Signal Dream"),
            load { home.fetchHotBandList(16, 0, 3) }.list.map { it.name })
        assertEquals(listOf("Paper Blue", "Window Waltz", "Morning Home", "Glass Lines"),
            load { home.fetchPersonalRecommend(0) }.list.map { it.name })
        // This call returns the list itself, so its names are mapped without a .list step.
        assertEquals(listOf("Summer Fire", "Night Avenue", "Signal Lights", "Road Blue", "River Waltz", "Echo Days", "Silver Home", "Garden Lines"),
            load { RecommendRepository().testFetchRecommendData() }.map { it.name })
        // KwApiV2 reports through a callback, passed as it; StandInApp.await waits for that
        // callback and returns what it got.
        val lists = StandInApp.await<KwList<SongListInfo>> { KwApiV2.fetchSongListByType(FetchSongListType.Hot, 0, 30, it) }
        assertEquals(listOf("Road Trip", "Quiet Evening", "Rock Drive", "Folk Morning", "Late Jazz", "New Finds"), lists.data.list.map { it.name })
    }

    @Test
    fun artistsSongListsAndAlbums() {
        val artists = ArtistsRepository()
        assertEquals(listOf("Pop", "Rock", "Folk", "Jazz"), load { artists.fetchAllTypeArtistsData() }.map { it.typeName })
        // singers[0], "Mira Vale", is passed on unchanged to fetch that artist's songs.
        val singers = load { artists.fetchArtistDataByType(ArtistTypeV2.Pop, "", 0, 30) }.list
        assertEquals(listOf("Mira Vale", "Juno Reyes"), singers.map { it.name })
        assertEquals(listOf("Glass Tide", "Harbor Lights", "Echo Rain", "Summer Fire"),
            load { ArtistMusicListRepository().fetchArtistMusicListData(singers[0], 0, 30) }.list.map { it.name })

        // Only the id is set; 501 alone selects the "Road Trip" list, and 0, 3 take its first
        // three songs.
        val roadTrip = SongListInfo().apply { setId("501") }
        assertEquals(listOf("Glass Tide", "Summer Hearts", "Night Static"),
            load { SongListMusicListRepository().fetchMusicBySongListId(roadTrip, 0, 3) }.list.map { it.name })
        val album = AlbumInfo().apply { setId("101") }
        // Album 101 yields the same four songs, in the same order, as the artist list above.
        assertEquals(listOf("Glass Tide", "Harbor Lights", "Echo Rain", "Summer Fire"),
            load { AlbumMusicListRepository().fetchAlbumMusicListData(album, 0, 30) }.list.map { it.name })
    }

    @Test
    fun lyricsAndCoverOfASong() {
        val song = load { HomeRecommendRepository().fetchHotBandList(16, 0, 1) }.list[0]
        assertTrue(ImageDownloadRunner.requestPicInfo(song).data.endsWith("/covers/cover2.png"))
        val lyrics = LyricsFetcher.fetchLyrics(song, false, null, IntArray(1), false)
        // The title must come right after a closing bracket in path, not just appear somewhere in
        // it.
        assertTrue(lyrics!!.path.contains("]Glass Tide"))
    }
}
