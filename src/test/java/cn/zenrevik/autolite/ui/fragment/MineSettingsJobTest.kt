package cn.zenrevik.autolite.ui.fragment

import android.view.View
import android.widget.ImageView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tap
import cn.zenrevik.autolite.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The mine page's setting switches: a tap stores the setting, and the page shows it when opened again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class MineSettingsJobTest {

    private val recommend = "个性化推荐"
    private val playPage = "自动进入播放页"

    private fun openMinePage() = ScreenTestSupport.open(HomeMineFragment(), R.id.tv_item_title, playPage)

    private fun switchOn(page: View, title: String) =
        row(page, R.id.tv_item_title, title)!!.findViewById<ImageView>(R.id.iv_item_switch).isSelected

    @Test
    fun aSwitchTappedIsStoredAndShownWhenThePageOpensAgain() {
        val page = openMinePage()
        val recommendOn = PreferenceUtil.isRecommendOpen()
        val playPageOn = PreferenceUtil.isStartInPlayPageOn()
        assertEquals(recommendOn, switchOn(page, recommend))
        assertEquals(playPageOn, switchOn(page, playPage))

        tap(page, R.id.tv_item_title, recommend)
        tap(page, R.id.tv_item_title, playPage)
        assertNotEquals(recommendOn, PreferenceUtil.isRecommendOpen())
        assertNotEquals(playPageOn, PreferenceUtil.isStartInPlayPageOn())
        assertEquals(!recommendOn, switchOn(page, recommend))

        val again = openMinePage()
        assertEquals(!recommendOn, switchOn(again, recommend))
        assertEquals(!playPageOn, switchOn(again, playPage))
    }
}
