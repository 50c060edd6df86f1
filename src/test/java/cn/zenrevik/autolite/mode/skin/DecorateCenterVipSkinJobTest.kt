package cn.zenrevik.autolite.mode.skin

import android.content.Intent
import android.view.View
import cn.zenrevik.autolite.ui.LoginActivity
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The decorate centre's VIP-only skin, tapped by a free user: the app asks for sign-in and the skin in use stays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class DecorateCenterVipSkinJobTest {

    @Test
    fun theVipSkinTappedByAFreeUserAsksForSignInAndTheSkinStays() {
        val standIn = AppHost.start()
        try {
            val main = DecorateCenterTestSupport.startApp()
            val page = DecorateCenterTestSupport.openDecorateCentre(main, "Midnight")
            val detail = DecorateCenterTestSupport.tapItem(page, "Midnight")
            val app = RuntimeEnvironment.getApplication()
            // The user closes the sign-in page the app opened at start; only what the tap opens counts.
            for (shown in generateSequence { shadowOf(app).nextStartedActivity }) {
                if (shown.component?.className == LoginActivity::class.java.name) {
                    Robolectric.buildActivity(LoginActivity::class.java, shown).setup().pause().stop().destroy()
                }
            }
            detail.findViewById<View>(R.id.use_btn).performClick()
            val opened = arrayOfNulls<Intent>(1)
            AppHost.runUntil(3000) { shadowOf(app).peekNextStartedActivity().also { opened[0] = it } != null }

            assertEquals(LoginActivity::class.java.name, opened[0]?.component?.className)
            AppHost.run(1000)
            assertEquals(0L, KwSkinManager.getCurrentSkinId())
        } finally {
            standIn.stop()
        }
    }
}
