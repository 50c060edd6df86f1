/*
 * Drives the decorate centre's player-style tab by taps and checks that each chosen style changes
 * the cover the now-playing screen builds. The default gives a rotating cover, Flat an empty one
 * and Stage a Lottie one. nowPlayingCover is called anew after each choice, and the server started
 * first is stopped in the finally block whatever fails.
 */
package cn.zenrevik.autolite.mode.skin

import android.graphics.Rect
import androidx.viewpager.widget.ViewPager
import app.navigation.NavControllerProxy
import app.playview.EmptyCoverView
import app.playview.RotatingCoverView
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment
import cn.zenrevik.autolite.uilib.playercover.PlayingCoverContainer
import cn.zenrevik.autolite.uilib.playercover.view.LottieCoverView
import com.airbnb.lottie.LottieAnimationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The decorate centre's player-style page: a style chosen there gives the now-playing screen its
 * cover style (Flat: no cover; Stage: the cover animation its package holds).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class DecorateCenterPlayerStyleJobTest {

    /**
     * Navigates to the now-playing screen again on each call, so the returned container belongs to
     * the newest fragment and shows the style in force now.
     */
    private fun nowPlayingCover(): PlayingCoverContainer {
        NavControllerProxy.navigateTo(NowPlayingFragment::class.java)
        AppHost.runUntil(3000) { NavControllerProxy.getTopFragment() is NowPlayingFragment }
        return DecorateCenterTestSupport.topView().findViewById(R.id.frag_playing_img)
    }

    @Test
    fun aStyleChosenChangesTheNowPlayingCover() {
        val standIn = AppHost.start()
        try {
            val main = DecorateCenterTestSupport.startApp()
            val cover = nowPlayingCover().coverView!!
            assertTrue(cover is RotatingCoverView)
            // The cover shows in its container, but for the top that its layout type clips.
            val shown = Rect()
            // getLocalVisibleRect is true only if some part is on screen. The full width and more
            // than nine tenths of the height must show: a 400-px cover needs over 360 px, with
            // integer maths 400*9/10.
            assertTrue(cover.getLocalVisibleRect(shown) && shown.width() == cover.width && shown.height() > cover.height * 9 / 10)
            val page = DecorateCenterTestSupport.openDecorateCentre(main, "Sunset")
            // The user turns to the player-style tab.
            page.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            DecorateCenterTestSupport.awaitItem("Stage")
            DecorateCenterTestSupport.tapItem(page, "Flat")

            // The tap's effect is polled for up to 30 s. 401 is the id the Flat choice must leave.
            assertTrue(AppHost.runUntil(30000) { KwPlayerStyleManager.getCurrentSkinId() == 401L })
            assertTrue(nowPlayingCover().coverView is EmptyCoverView)

            // Back to the player-style page: its Stage card.
            NavControllerProxy.popBackStack()
            AppHost.run(500)
            DecorateCenterTestSupport.topView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            DecorateCenterTestSupport.tapItem(DecorateCenterTestSupport.awaitItem("Stage"), "Stage")
            assertTrue(AppHost.runUntil(30000) { KwPlayerStyleManager.getCurrentSkinId() == 402L })
            // The cast fails the test outright if Stage built any other cover. The next check then
            // waits up to 10 s for its animation's composition to load.
            val stage = nowPlayingCover().coverView as LottieCoverView
            assertTrue(AppHost.runUntil(10000) { stage.findViewById<LottieAnimationView>(R.id.lottie_view_base).composition != null })
        } finally {
            standIn.stop()
        }
    }
}
