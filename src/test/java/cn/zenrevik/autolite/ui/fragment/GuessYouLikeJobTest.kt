package cn.zenrevik.autolite.ui.fragment

import android.view.View
import app.config.ConfigManager
import app.playback2.PlayStateManager
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the recommend page's guess-you-like card plays the user's recommendations, from a song a free user may play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class GuessYouLikeJobTest {

    @Test
    fun theGuessYouLikeCardPlaysAFreeRecommendation() {
        // The user's start-up play is off, so the card starts the first play.
        ConfigManager.putBoolean("appconfig", "key_auto_play_on_start", false, false)
        PlaybackTestSupport.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val recommend = ScreenTestSupport.tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        recommend.findViewById<View>(R.id.favor_ranking_play_layout).performClick()
        ScreenTestSupport.awaitPlaying("Paper Blue")
        assertEquals("personal_rec", PlayStateManager.getPlayListFrom())
    }
}
