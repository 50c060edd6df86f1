package cn.zenrevik.autolite.mode.skin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.Launcher
import cn.zenrevik.autolite.R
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
import skin.SkinManager
import skin2.ResourceHelper

/**
 * The decorate centre's skin page (its tab's title seen), from the app's start by taps: the free
 * skin of the stand-in is downloaded, checked and applied, the home screen takes its colours at
 * once, and the next start keeps it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DecorateCenterSkinJobTest {

    @Test
    fun theFreeSkinTappedIsDownloadedAppliedAndKept() {
        val standIn = AppHost.start()
        try {
            val main = DecorateCenterTestSupport.startApp()
            fun home(name: String): Bitmap {
                main.findViewById<View>(R.id.mainImg).performClick()
                AppHost.run(1000)
                return Launcher.screenshot(main, null, name).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
            val before = home("home-default-skin")
            val page = DecorateCenterTestSupport.openDecorateCentre(main, "Sunset")
            assertTrue(ScreenTestSupport.drawsTitle(ScreenTestSupport.text(page, "皮肤")!!))
            // The default skin's card draws its own picture: the asset's day teal.
            val cover = ScreenTestSupport.row(page, R.id.title, "默认皮肤")!!.findViewById<ImageView>(R.id.card_image)
            assertTrue(AppHost.runUntil(10000) { cover.drawable != null })
            val drawn = Bitmap.createBitmap(cover.width, cover.height, Bitmap.Config.ARGB_8888).also { cover.draw(Canvas(it)) }
                .getPixel(cover.width / 2, cover.height / 2)
            assertTrue(ScreenTestSupport.sameColour(drawn, 0x2AB3A6))
            DecorateCenterTestSupport.tapItem(page, "Sunset").findViewById<View>(R.id.use_btn).performClick()

            assertTrue(AppHost.runUntil(30000) { KwSkinManager.getCurrentSkinId() == 301L })
            val sunset = 0xfffff1d6.toInt() // text_color_primary in sunset.skin
            assertEquals(sunset, ResourceHelper.getColor(R.color.text_color_primary))
            assertFalse(before.sameAs(home("home-sunset-skin")))

            // The next start: the engine holds the app's own resources until the start's skin task runs.
            SkinManager.getInstance().applyCustomMode(false)
            SkinTestSupport.startSkins(RuntimeEnvironment.getApplication())
            assertTrue(AppHost.runUntil(10000) { SkinManager.getInstance().loadedSkinKey == "301_1" })
            // The start checks the skin with the service too; it stays.
            AppHost.run(2000)
            assertEquals(301L, KwSkinManager.getCurrentSkinId())
            assertEquals(sunset, ResourceHelper.getColor(R.color.text_color_primary))
        } finally {
            standIn.stop()
        }
    }
}
