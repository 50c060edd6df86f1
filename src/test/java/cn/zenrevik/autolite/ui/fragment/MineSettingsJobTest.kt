/*
 * Two tests drive the mine page through ScreenTestSupport helpers and compare what the page shows
 * with what PreferenceUtil and StartupPlayListManager hold. Each test opens its own page, reads
 * the stored value before any tap, then taps and checks both the store and the view. Because they
 * compare against values read at run time, the tests hold whichever way the settings start.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tap
import cn.zenrevik.autolite.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import startup.StartupPlayListManager
import java.time.Duration

/**
 * The mine page's settings: a switch tapped is stored, and the page shows it when opened again; a
 * start-up option chosen in its dialog is stored and shown on its row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class MineSettingsJobTest {

    private val recommend = "个性化推荐"
    private val playPage = "自动进入播放页"

    /**
     * Each call builds a new HomeMineFragment, so a second call shows the settings as read back
     * from storage rather than the tapped page's own state.
     */
    private fun openMinePage() = ScreenTestSupport.open(HomeMineFragment(), R.id.tv_item_title, playPage)

    /**
     * A switch's state is the selected flag of its row's iv_item_switch image; if no row with the
     * title is shown, the `!!` fails the test with a null error.
     */
    private fun switchOn(page: View, title: String) =
        row(page, R.id.tv_item_title, title)!!.findViewById<ImageView>(R.id.iv_item_switch).isSelected

    @Test
    fun aSwitchTappedIsStoredAndShownWhenThePageOpensAgain() {
        val page = openMinePage()
        // Read first so the check is relative: if recommendOn starts false, one tap must leave
        // both the store and the switch reading true.
        val recommendOn = PreferenceUtil.isRecommendOpen()
        val playPageOn = PreferenceUtil.isStartInPlayPageOn()
        assertEquals(recommendOn, switchOn(page, recommend))
        assertEquals(playPageOn, switchOn(page, playPage))

        tap(page, R.id.tv_item_title, recommend)
        tap(page, R.id.tv_item_title, playPage)
        assertNotEquals(recommendOn, PreferenceUtil.isRecommendOpen())
        assertNotEquals(playPageOn, PreferenceUtil.isStartInPlayPageOn())
        assertEquals(!recommendOn, switchOn(page, recommend))

        // The second page proves the value survives outside the tapped page's view state.
        val again = openMinePage()
        assertEquals(!recommendOn, switchOn(again, recommend))
        assertEquals(!playPageOn, switchOn(again, playPage))
    }

    @Test
    fun aStartUpOptionChosenIsStoredAndShownOnItsRow() {
        val page = openMinePage()
        val title = StartupPlayListManager.title
        val options = StartupPlayListManager.options()
        // Needs at least two options; with only the current one, first throws
        // NoSuchElementException.
        val chosen = options.first { it != StartupPlayListManager.currentOption() }

        tap(page, R.id.tv_item_title, title)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_recycler)
        // The dialog's list is measured and laid out by hand at 800x600 so that its view holders
        // exist; an unlaid RecyclerView returns null from findViewHolderForAdapterPosition. The
        // option's index in options is used as its adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 600)
        list.findViewHolderForAdapterPosition(options.indexOf(chosen))!!.itemView.performClick()
        // Advances the main looper 500 ms so the work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(chosen, StartupPlayListManager.currentOption())
        assertEquals(chosen.title, row(page, R.id.tv_item_title, title)!!.findViewById<TextView>(R.id.tv_item_subtitle).text.toString())
    }
}
