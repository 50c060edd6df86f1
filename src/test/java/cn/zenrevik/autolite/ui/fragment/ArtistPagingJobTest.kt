package cn.zenrevik.autolite.ui.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.base.uilib.LoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job: artist paging. A category's artist grid shows its first page of 30; dragging the grid up
 * past its end pulls the footer in, which loads the next page; at the end of the list a further
 * pull loads nothing and says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class ArtistPagingJobTest {

    @Test
    fun pullingPastTheEndOfACategoryLoadsItsNextPage() {
        val main = ScreenTestSupport.startMain()
        val artists = ScreenTestSupport.openArtistCategory(main, "Folk")
        assertTrue(PlaybackTestSupport.runUntil(30_000) { row(artists, R.id.title, "Northbound Choir") != null })
        val grid = row(artists, R.id.title, "Northbound Choir")!!.parent as RecyclerView
        val refresh = grid.parent as CommonRefreshLayout
        assertEquals(30, grid.adapter!!.itemCount)
        // The first page's covers fill more than the screen: the user scrolls down to its end.
        assertTrue(grid.canScrollVertically(1))

        scrollToEnd(main, grid)
        val footer = refresh.footerView!!
        drag(main, grid) { assertTrue(refresh.scrollY >= footer.height && footer.findViewById<View>(R.id.list_empty_container).isShown) }
        assertTrue(PlaybackTestSupport.runUntil(30_000) { grid.adapter!!.itemCount == 35 && refresh.scrollY == 0 })
        // The page has arrived: the footer's loading lines have stopped.
        assertFalse(footer.findViewById<LoadingView>(R.id.loading_view).isAnimating)
        scrollToEnd(main, grid)
        assertTrue(row(grid, R.id.title, "Heather Bridge") != null)

        drag(main, grid)
        assertTrue(PlaybackTestSupport.runUntil(5_000) { toast() == "已全部加载" && refresh.scrollY == 0 })
        assertEquals(35, grid.adapter!!.itemCount)
    }

    private fun scrollToEnd(main: MainActivity, grid: RecyclerView) {
        for (i in 0 until 20) {
            if (!grid.canScrollVertically(1)) return
            drag(main, grid)
        }
    }

    /** A finger laid on the grid and moved up by 0.6 of its height, slowly, then lifted. */
    private fun drag(main: MainActivity, grid: RecyclerView, beforeLift: () -> Unit = {}) {
        val at = IntArray(2).also { grid.getLocationInWindow(it) }
        val x = at[0] + grid.width / 2f
        val from = at[1] + grid.height * 0.8f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            PlaybackTestSupport.runUntil(40) { false }
        }
        send(MotionEvent.ACTION_DOWN, from)
        for (step in 1..12) send(MotionEvent.ACTION_MOVE, from - grid.height * 0.05f * step)
        PlaybackTestSupport.runUntil(300) { false }
        beforeLift()
        send(MotionEvent.ACTION_UP, from - grid.height * 0.6f)
        PlaybackTestSupport.runUntil(100) { false }
    }

    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.content)?.text?.toString()
}
