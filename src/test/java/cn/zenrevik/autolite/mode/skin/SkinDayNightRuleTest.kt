/*
 * Checks how a skin's darkMode value pins the day/night mode: 1 forces DARK, 2 forces LIGHT, and 0
 * leaves the mode free. setMode returns false when the applied skin refuses a mode, and the night
 * state stays as the skin set it.
 */
package cn.zenrevik.autolite.mode.skin

import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr.DayNightMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rule day/night rests on: a skin made for one mode switches to it and refuses the others. */
@RunWith(RobolectricTestRunner::class)
class SkinDayNightRuleTest {

    @Test
    fun aSkinForOneModeSwitchesToItAndRefusesTheOthers() {
        SkinTestSupport.startSkins(RuntimeEnvironment.getApplication())
        DayNightModMgr.setModeNoCheck(DayNightMode.LIGHT)

        // The mode was LIGHT just before, so the switch to DARK comes from the skin.
        assertEquals("ok", SkinTestSupport.apply(SkinTestSupport.installedSkin(8, darkMode = 1)))
        assertEquals(DayNightMode.DARK, DayNightModMgr.getCurrentModeValue())
        assertTrue(KwSkinManager.isNightMode())
        assertFalse(DayNightModMgr.setMode(DayNightMode.LIGHT))
        assertFalse(DayNightModMgr.setMode(DayNightMode.FOLLOW_SYSTEM))
        assertTrue(KwSkinManager.isNightMode())

        assertEquals("ok", SkinTestSupport.apply(SkinTestSupport.installedSkin(9, darkMode = 2)))
        assertEquals(DayNightMode.LIGHT, DayNightModMgr.getCurrentModeValue())
        assertFalse(KwSkinManager.isNightMode())
        // A LIGHT-only skin refuses DARK in the same way.
        assertFalse(DayNightModMgr.setMode(DayNightMode.DARK))

        // A skin for both modes keeps the current one and allows each.
        assertEquals("ok", SkinTestSupport.apply(SkinTestSupport.installedSkin(10, darkMode = 0)))
        assertEquals(DayNightMode.LIGHT, DayNightModMgr.getCurrentModeValue())
        assertTrue(DayNightModMgr.setMode(DayNightMode.DARK))
        assertTrue(KwSkinManager.isNightMode())

        // The default skin is restored and the mode set back to LIGHT, so the managers' state does
        // not carry this skin's rule further.
        KwSkinManager.revertToDefaultSkin()
        SkinTestSupport.awaitMain("the default skin") { KwSkinManager.getCurrentSkinId() == 0L }
        DayNightModMgr.setMode(DayNightMode.LIGHT)
    }
}
