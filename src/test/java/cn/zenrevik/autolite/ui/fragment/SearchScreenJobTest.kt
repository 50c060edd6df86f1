/*
 * One test drives the search tab the way a user does. ScreenTestSupport opens the screen, finds
 * rows by their title and taps them. PlaybackTestSupport.runUntil runs the main looper until a
 * condition holds or the time runs out. Each step waits for what the previous tap started, so the
 * steps must run in this order.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.View
import android.widget.EditText
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: search. On the search tab an empty box searches nothing; a typed word shows suggestions,
 * the search fills the song, song-list and artist pages from the service, a tapped song plays,
 * and the word shows in the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class SearchScreenJobTest {

    @Test
    fun aTypedWordIsSearchedAndATappedSongPlays() {
        val main = ScreenTestSupport.startMain()
        val page = ScreenTestSupport.tapInto(main.findViewById(R.id.onLineImg), HomeSearchFragment::class.java).requireView()
        val box = page.findViewById<EditText>(R.id.tv_search)
        val results = page.findViewById<View>(R.id.search_result_main)
        val search = page.findViewById<View>(R.id.search_txt)

        search.performClick()
        // A condition that never holds just lets 500 ms of queued main-thread work run. The
        // visibility check then sees whatever the search with an empty box did.
        PlaybackTestSupport.runUntil(500) { false }
        assertEquals(View.INVISIBLE, results.visibility)

        box.setText("hour")
        // Suggestions are matched on their R.id.text view under fl_association, and "Blue Hour
        // Trio" contains the typed "hour".
        assertTrue(PlaybackTestSupport.runUntil(30_000) { row(page.findViewById(R.id.fl_association), R.id.text, "Blue Hour Trio") != null })
        search.performClick()
        // No wait comes before this check: once the box holds a word, the tap shows the results
        // container at once.
        assertEquals(View.VISIBLE, results.visibility)
        ScreenTestSupport.tapWhenShown(results, R.id.title, "Night Rain")
        ScreenTestSupport.awaitPlaying("Night Rain")
        text(results, "歌单")!!.performClick()
        assertTrue(PlaybackTestSupport.runUntil(30_000) { row(results, R.id.list_item_cover_name, "Late Jazz") != null })
        text(results, "歌手")!!.performClick()
        assertTrue(PlaybackTestSupport.runUntil(30_000) { row(results, R.id.title, "Blue Hour Trio") != null })

        // The history check relies on the clear tap's work having run: the searched word must then
        // show as a label.
        page.findViewById<View>(R.id.search_clear).performClick()
        PlaybackTestSupport.runUntil(500) { false }
        assertNotNull(text(page.findViewById(R.id.tv_labels_history), "hour"))
    }
}
