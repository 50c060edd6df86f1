package cn.zenrevik.autolite.mode.skin.daynight

import android.app.UiModeManager
import android.content.Context
import androidx.core.content.ContextCompat
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.SkinTestSupport
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr.DayNightMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import skin2.ResourceHelper

/** Day/night: a mode chosen on the display-mode screen is set, followed and kept for the next start. */
@RunWith(RobolectricTestRunner::class)
class DayNightModeJobTest {

    @Test
    fun aModeIsSetFollowedAndKept() {
        val app = RuntimeEnvironment.getApplication()
        SkinTestSupport.startSkins(app)
        SkinTestSupport.awaitMain("the start's skin") { KwSkinManager.currentSkin != null }
        val day = ContextCompat.getColor(app, R.color.text_color_primary)
        val night = ContextCompat.getColor(app, R.color.text_color_primary_dark)
        fun shown() = ResourceHelper.getColor(R.color.text_color_primary)

        DayNightModMgr.setMode(DayNightMode.LIGHT)
        assertFalse(KwSkinManager.isNightMode())
        assertEquals(day, shown())
        assertTrue(DayNightModMgr.setMode(DayNightMode.DARK))
        assertTrue(KwSkinManager.isNightMode())
        assertEquals(night, shown())

        // Following the system: the car's night setting, then its change.
        val uiMode = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        uiMode.nightMode = UiModeManager.MODE_NIGHT_NO
        assertTrue(DayNightModMgr.setMode(DayNightMode.FOLLOW_SYSTEM))
        assertFalse(KwSkinManager.isNightMode())
        assertEquals(day, shown())
        uiMode.nightMode = UiModeManager.MODE_NIGHT_YES
        app.onConfigurationChanged(app.resources.configuration)
        assertTrue(KwSkinManager.isNightMode())
        assertEquals(night, shown())

        // The next start restores the saved mode.
        DayNightModMgr.setMode(DayNightMode.LIGHT)
        DayNightModMgr.restoreSavedMode()
        assertEquals(DayNightMode.LIGHT, DayNightModMgr.getCurrentModeValue())
        uiMode.nightMode = UiModeManager.MODE_NIGHT_NO
    }
}
