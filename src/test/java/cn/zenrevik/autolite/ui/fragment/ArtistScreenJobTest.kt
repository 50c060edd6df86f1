package cn.zenrevik.autolite.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: artists. The recommend page's artist card opens the artist categories; a category tab
 * (its title seen) lists its artists and no others (Jazz: its two), an artist's page lists the
 * songs, scrolled to its end it loads the service's next page below the first, and a tapped song
 * of that page plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class ArtistScreenJobTest {

    @Test
    fun anArtistOfACategoryOpensItsSongsPageByPageAndASongPlays() {
        val main = ScreenTestSupport.startMain()
        val artists = ScreenTestSupport.openArtistCategory(main, "Jazz")
        assertTrue(ScreenTestSupport.drawsTitle(text(artists, "Jazz")!!))
        assertTrue(PlaybackTestSupport.runUntil(30_000) { ScreenTestSupport.row(artists, R.id.title, "Otto Lind") != null })
        val jazz = ScreenTestSupport.row(artists, R.id.title, "Otto Lind")!!.parent as RecyclerView
        assertEquals(2, jazz.adapter!!.itemCount)
        assertTrue(ScreenTestSupport.row(jazz, R.id.title, "Blue Hour Trio") != null)
        text(artists, "Rock")!!.performClick()
        ScreenTestSupport.tapWhenShown(artists, R.id.title, "Sable Street")
        assertTrue(PlaybackTestSupport.runUntil(10_000) { NavControllerProxy.getTopFragment() is ArtistMusicListFragment })
        val screen = NavControllerProxy.getTopFragment() as ArtistMusicListFragment
        val songs = screen.requireView()
        val list = songs.findViewById<RecyclerView>(R.id.fragment_activity_rv_commontab)
        assertTrue(PlaybackTestSupport.runUntil(30_000) { text(songs, "Echo Days", R.id.title) != null })
        assertEquals(30, screen.getAdapter()!!.data.size)

        // The user scrolls to the end of the first page: the footer comes into view and asks for the next.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(PlaybackTestSupport.runUntil(30_000) { screen.getAdapter()!!.data.size == 32 })
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        ScreenTestSupport.tapWhenShown(songs, R.id.title, "Sable Verse 32")
        ScreenTestSupport.awaitPlaying("Sable Verse 32")
    }
}
