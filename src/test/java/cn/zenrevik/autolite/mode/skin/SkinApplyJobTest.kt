/*
 * Runs a skin through the skin engine without UI: applied from an installed package, picked up
 * again by a simulated next start, then reverted to the default. Each stage compares
 * text_color_primary read through ResourceHelper, which follows the engine, with the app's own
 * colour read through ContextCompat.
 */
package cn.zenrevik.autolite.mode.skin

import androidx.core.content.ContextCompat
import app.ui.SkinUtils
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.SkinTestSupport.awaitMain
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import skin.SkinManager
import skin2.ResourceHelper

/** Skins: a skin package applied, kept across the next start, and the default skin restored. */
@RunWith(RobolectricTestRunner::class)
class SkinApplyJobTest {

    @Test
    fun aSkinIsAppliedKeptForTheNextStartAndTheDefaultRestored() {
        val app = RuntimeEnvironment.getApplication()
        // Light mode is fixed first so the app's own colour is the day one.
        DayNightModMgr.setModeNoCheck(DayNightModMgr.DayNightMode.LIGHT)
        SkinTestSupport.startSkins(app)
        val own = ContextCompat.getColor(app, R.color.text_color_primary)
        val skinColour = 0xffcc2200.toInt() // text_color_primary in test.skin
        val skin = SkinTestSupport.installedSkin(7)

        assertEquals("ok", SkinTestSupport.apply(skin))
        assertEquals(skinColour, ResourceHelper.getColor(R.color.text_color_primary))

        // The next start: the engine holds the app's own resources until the start's skin task runs.
        SkinManager.getInstance().applyCustomMode(false)
        assertEquals(own, ResourceHelper.getColor(R.color.text_color_primary))
        SkinTestSupport.startSkins(app)
        // The loaded key joins the skin id with the skinVersion 1 that installedSkin sets, so id 7
        // gives 7_1.
        awaitMain("the saved skin") { SkinManager.getInstance().loadedSkinKey == "7_1" }
        assertEquals(7L, KwSkinManager.getCurrentSkinId())
        assertEquals(skinColour, ResourceHelper.getColor(R.color.text_color_primary))

        // Set from the listener, which runs while awaitMain idles the main looper.
        var restored = false
        KwSkinManager.revertToDefaultSkin(object : SkinManager.SkinUseListener {
            override fun onSuccess() { restored = true }
            override fun onFailed(error: String?) {}
        })
        awaitMain("the default skin") { restored }
        assertEquals(0L, KwSkinManager.getCurrentSkinId())
        assertEquals(own, ResourceHelper.getColor(R.color.text_color_primary))
        // The saved skin record is gone, so a later start has nothing to reapply.
        assertNull(SkinUtils.loadLocalSkinInfo())
    }
}
