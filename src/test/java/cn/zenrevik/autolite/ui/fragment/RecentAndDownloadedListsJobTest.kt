package cn.zenrevik.autolite.ui.fragment

import app.playback2.PlayQueueRequest
import app.playback2.PlaybackTestSupport
import app.userinfo.UserTestHost
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapInto
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapWhenShown
import cn.zenrevik.base.bean.ListType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import player.PlayerManager

/**
 * Job: the recently played and the downloaded lists open from the recommend page (its recently
 * played card; its local card's downloaded tab), show the song and play it when its row is tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class RecentAndDownloadedListsJobTest {

    @Test
    fun aPlayedSongIsInTheRecentlyPlayedList() {
        val main = ScreenTestSupport.startMain()
        val songs = PlaybackTestSupport.fetchAlbum()
        // The recently played card is for a signed-in user.
        UserTestHost.signIn()
        KwPlayController.play(PlayQueueRequest(songs, "album", null, 0, 0))
        ScreenTestSupport.awaitPlaying("Glass Tide")
        KwPlayController.pause()

        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val recent = tapInto(recommend.findViewById(R.id.list_recently_play), UserMusicListFragment::class.java).requireView()
        tapWhenShown(recent, R.id.title, "Glass Tide")
        ScreenTestSupport.awaitPlaying("Glass Tide")
    }

    @Test
    fun aDownloadedSongIsInTheDownloadedList() {
        // The device's storage (the local page asks for access to it).
        ShadowEnvironment.addExternalDir("storage")
        val main = ScreenTestSupport.startMain()
        val song = PlaybackTestSupport.fetchAlbum()[0]
        PlayerManager.getDownloadMgr().addTask(song, null, true)
        val finished = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.listName)
        assertTrue(PlaybackTestSupport.runUntil(30_000) { finished.indexOfMusic(song) >= 0 })
        KwPlayController.pause()

        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val local = tapInto(recommend.findViewById(R.id.local_music), HomeLocalFragment::class.java)
        ScreenTestSupport.text(local.requireView(), local.getString(R.string.downloaded))!!.performClick()
        val downloaded = local.childFragmentManager.fragments.filterIsInstance<UserMusicListFragment>().single().requireView()
        tapWhenShown(downloaded, R.id.title, song.name)
        ScreenTestSupport.awaitPlaying(song.name)
    }
}
