package cn.zenrevik.autolite.ui.fragment

import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: artists. The recommend page's artist card opens the artist categories; a category tab
 * lists its artists, an artist's page lists the songs, and a tapped song plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class ArtistScreenJobTest {

    @Test
    fun anArtistOfACategoryOpensAndItsSongPlays() {
        val main = ScreenTestSupport.startMain()
        val recommend = ScreenTestSupport.tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val artists = ScreenTestSupport.tapInto(recommend.findViewById(R.id.recommend_layout2), ArtistFragment::class.java).requireView()
        assertTrue(PlaybackTestSupport.runUntil(30_000) { text(artists, "Rock") != null })
        text(artists, "Rock")!!.performClick()
        ScreenTestSupport.tapWhenShown(artists, R.id.title, "The Paper Kites Club")
        assertTrue(PlaybackTestSupport.runUntil(10_000) { NavControllerProxy.getTopFragment() is ArtistMusicListFragment })
        val songs = NavControllerProxy.getTopFragment()!!.requireView()
        ScreenTestSupport.tapWhenShown(songs, R.id.title, "Paper Blue")
        ScreenTestSupport.awaitPlaying("Paper Blue")
    }
}
