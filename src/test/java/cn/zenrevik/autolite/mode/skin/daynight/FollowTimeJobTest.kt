package cn.zenrevik.autolite.mode.skin.daynight

import android.content.Intent
import android.os.Looper
import androidx.core.content.ContextCompat
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.SkinTestSupport
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr.DayNightMode
import cn.zenrevik.autolite.ui.fragment.DisplayModeFragment
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import skin2.ResourceHelper
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** Display mode "follow time": the night theme at an hour the app counts as night, the day theme by day. */
@RunWith(RobolectricTestRunner::class)
// A portrait head unit, tall enough to show the four mode cards at once.
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
class FollowTimeJobTest {

    /** The car's clock set to a zone where it is now the given hour. */
    private fun setClockTo(hour: Int) {
        val offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).hour, 24).let { if (it > 12) it - 24 else it }
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
    }

    @Test
    fun nightThemeAtNightAndDayThemeByDay() {
        val app = RuntimeEnvironment.getApplication()
        val zone = TimeZone.getDefault()
        try {
            SkinTestSupport.startSkins(app)
            SkinTestSupport.awaitMain("the start's skin") { KwSkinManager.currentSkin != null }
            DayNightModMgr.setModeNoCheck(DayNightMode.LIGHT)
            val day = ContextCompat.getColor(app, R.color.text_color_primary)
            val night = ContextCompat.getColor(app, R.color.text_color_primary_dark)
            val page = ScreenTestSupport.open(DisplayModeFragment(), R.id.tv_theme_name, DayNightMode.FOLLOW_TIME.label)

            setClockTo(23)
            ScreenTestSupport.tap(page, R.id.tv_theme_name, DayNightMode.FOLLOW_TIME.label)
            assertEquals(DayNightMode.FOLLOW_TIME, DayNightModMgr.getCurrentModeValue())
            assertTrue(KwSkinManager.isNightMode())
            assertEquals(night, ResourceHelper.getColor(R.color.text_color_primary))

            // The clock moves to midday; the system tells the app its time changed.
            setClockTo(12)
            app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(KwSkinManager.isNightMode())
            assertEquals(day, ResourceHelper.getColor(R.color.text_color_primary))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
