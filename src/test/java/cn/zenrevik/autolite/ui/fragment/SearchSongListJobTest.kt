/*
 * The test searches "jazz" from the search tab and switches the results to the tab titled 歌单. It
 * then taps a found list and plays a song from the screen that opens. Each tap waits through
 * PlaybackTestSupport.runUntil for the view it needs.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.View
import android.widget.EditText
import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapWhenShown
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: a song list found by a search opens with its songs, and a tapped song plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class SearchSongListJobTest {

    @Test
    fun aFoundSongListOpensAndItsSongPlays() {
        val main = ScreenTestSupport.startMain()
        val page = ScreenTestSupport.tapInto(main.findViewById(R.id.onLineImg), HomeSearchFragment::class.java).requireView()
        page.findViewById<EditText>(R.id.tv_search).setText("jazz")
        page.findViewById<View>(R.id.search_txt).performClick()
        val results = page.findViewById<View>(R.id.search_result_main)
        // The tab title exists only once the results are laid out, so the test waits for it before
        // tapping it.
        assertTrue(PlaybackTestSupport.runUntil(10_000) { text(results, "歌单") != null })
        text(results, "歌单")!!.performClick()
        tapWhenShown(results, R.id.list_item_cover_name, "Late Jazz")
        // Tapping the list opens another screen instead of filling the results. The song rows are
        // therefore looked up under the top fragment's view.
        assertTrue(PlaybackTestSupport.runUntil(10_000) { NavControllerProxy.getTopFragment() is SongListMusicListFragment })
        val songs = NavControllerProxy.getTopFragment()!!.requireView()
        tapWhenShown(songs, R.id.title, "Morning Home")
        ScreenTestSupport.awaitPlaying("Morning Home")
    }
}
