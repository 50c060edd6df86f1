package cn.zenrevik.autolite.mode.personalrec

import app.config.ConfigManager
import app.playback2.PlayStateManager
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: the app started signed out plays its start-up recommendation, the first of the user's
 * recommendations a free user may play; with its first play it reports the device's activation once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class StartUpRecommendJobTest {

    @Test
    fun aSignedOutStartPlaysItsStartUpRecommendation() {
        PlaybackTestSupport.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ScreenTestSupport.awaitPlaying("Paper Blue")
        assertEquals("personal_rec", PlayStateManager.getPlayListFrom())
        assertTrue(AppHost.runUntil(10_000) { ConfigManager.getBooleanDefault("stronglogin", "sl_conf_report_activate", false) })
    }
}
