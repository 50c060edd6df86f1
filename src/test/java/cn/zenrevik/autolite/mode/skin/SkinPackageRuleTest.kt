package cn.zenrevik.autolite.mode.skin

import androidx.core.content.ContextCompat
import app.ui.SkinUtils
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import skin2.ResourceHelper
import java.io.File

/** The rule a skin's use rests on: a damaged skin package is refused, and the default skin stays. */
@RunWith(RobolectricTestRunner::class)
class SkinPackageRuleTest {

    @Test
    fun aDamagedPackageIsRefusedAndTheDefaultSkinStays() {
        val app = RuntimeEnvironment.getApplication()
        DayNightModMgr.setModeNoCheck(DayNightModMgr.DayNightMode.LIGHT)
        SkinTestSupport.startSkins(app)
        val own = ContextCompat.getColor(app, R.color.text_color_primary)
        val skin = SkinTestSupport.installedSkin(11)
        val dir = File(SkinUtils.getSkinDirectory(skin))
        // The package cut short, as a broken download leaves it.
        File(dir, "test.skin").apply { writeBytes(readBytes().copyOf(100)) }

        assertTrue(SkinTestSupport.apply(skin).startsWith("failed"))
        assertEquals(0L, KwSkinManager.getCurrentSkinId())
        assertEquals(own, ResourceHelper.getColor(R.color.text_color_primary))
        // Removed, so that the next use downloads it again.
        assertFalse(dir.exists())
    }
}
