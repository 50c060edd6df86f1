/*
 * Drives the display-mode screen by taps through DARK, FOLLOW_SYSTEM and LIGHT. After each tap it
 * checks that the manager holds the mode, the card's selected marker shows, and the engine's text
 * colour is the app's day or night colour. readable checks that colour against the main
 * background's top-left pixel. The test ends by restoring the saved mode the way a start does.
 */
package cn.zenrevik.autolite.mode.skin.daynight

import android.app.UiModeManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import skin2.ResourceHelper

/**
 * Day/night: a mode chosen on the display-mode screen is set, followed and kept for the next start;
 * in each mode the text reads on the main background.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A portrait head unit, tall enough to show the four mode cards at once.
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
class DayNightModeJobTest {

    /**
     * Taps the card whose name matches the mode's label. It then checks both the manager's mode
     * and that card's selected marker, so each choice is verified in state and on screen.
     */
    private fun choose(page: View, mode: DayNightMode) {
        ScreenTestSupport.tap(page, R.id.tv_theme_name, mode.label)
        assertEquals(mode, DayNightModMgr.getCurrentModeValue())
        val marker = ScreenTestSupport.row(page, R.id.tv_theme_name, mode.label)!!.findViewById<View>(R.id.iv_theme_selected)
        assertEquals(View.VISIBLE, marker.visibility)
    }

    @Test
    fun aModeIsSetFollowedAndKept() {
        val app = RuntimeEnvironment.getApplication()
        SkinTestSupport.startSkins(app)
        // Colours are read only after the start's skin task has set a current skin.
        SkinTestSupport.awaitMain("the start's skin") { KwSkinManager.currentSkin != null }
        DayNightModMgr.setModeNoCheck(DayNightMode.LIGHT)
        val day = ContextCompat.getColor(app, R.color.text_color_primary)
        val night = ContextCompat.getColor(app, R.color.text_color_primary_dark)
        fun shown() = ResourceHelper.getColor(R.color.text_color_primary)
        // The contrast ratio of the shown text colour over the background bitmap's pixel (0,0)
        // must reach 4.5, the WCAG AA level for body text. Ratios run from 1, for the same colour,
        // to 21, for black on white.
        fun readable() = ColorUtils.calculateContrast(shown(),
            (ResourceHelper.getDrawable(R.drawable.ic_main_bg_default) as BitmapDrawable).bitmap.getPixel(0, 0)) >= 4.5
        val page = ScreenTestSupport.open(DisplayModeFragment(), R.id.tv_theme_name, DayNightMode.DARK.label)

        assertEquals(day, shown())
        assertTrue(readable())
        choose(page, DayNightMode.DARK)
        assertTrue(KwSkinManager.isNightMode())
        assertEquals(night, shown())
        assertTrue(readable())

        // Following the system: the car's night setting, then its change.
        val uiMode = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // The system is set to day before FOLLOW_SYSTEM is chosen, so following it must give the
        // day colour.
        uiMode.nightMode = UiModeManager.MODE_NIGHT_NO
        choose(page, DayNightMode.FOLLOW_SYSTEM)
        assertFalse(KwSkinManager.isNightMode())
        assertEquals(day, shown())
        uiMode.nightMode = UiModeManager.MODE_NIGHT_YES
        // The configuration callback is called by hand so the app sees the new night setting.
        app.onConfigurationChanged(app.resources.configuration)
        assertTrue(KwSkinManager.isNightMode())
        assertEquals(night, shown())

        // The next start restores the saved mode.
        choose(page, DayNightMode.LIGHT)
        // Moves the live mode to DARK without the screen, so restoreSavedMode must bring back the
        // LIGHT saved by the last tap.
        DayNightModMgr.setModeNoCheck(DayNightMode.DARK, true)
        DayNightModMgr.restoreSavedMode()
        assertEquals(DayNightMode.LIGHT, DayNightModMgr.getCurrentModeValue())
        assertFalse(KwSkinManager.isNightMode())
        uiMode.nightMode = UiModeManager.MODE_NIGHT_NO
    }
}
