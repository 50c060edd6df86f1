package cn.zenrevik.autolite.basic

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.player.BasicModePlayHelper
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Job: basic mode, after the privacy policy is declined: the billboard lists its songs, a search lists results, a tapped row plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class BasicModeJobTest {

    @Test
    fun theBillboardAndASearchListSongsAndATappedOnePlays() {
        // The head unit's media player, which basic mode plays through, takes any address it is given.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        AppHost.start()
        AppHost.launch()
        AppHost.answerPrivacy(false)
        val basic = AppHost.next() as BasicModeActivity
        val page = basic.window.decorView
        assertTrue(AppHost.runUntil(30_000) { row(page.findViewById(R.id.music_list), R.id.tv_music_name, "Glass Tide") != null })

        // The user touches the search box (the results take the hint's place) and types.
        val input = basic.findViewById<EditText>(R.id.searchInput)
        val now = SystemClock.uptimeMillis()
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        input.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        input.setText("summer")
        basic.findViewById<View>(R.id.searchButton).performClick()
        val results = basic.findViewById<View>(R.id.search_result_list)
        assertTrue(AppHost.runUntil(30_000) { row(results, R.id.tv_music_name, "Summer Fire") != null })
        row(results, R.id.tv_music_name, "Summer Fire")!!.performClick()
        assertTrue(AppHost.runUntil(30_000) { BasicModePlayHelper.isPlaying() })
        assertEquals(BasicModeMusicPlayType.SEARCH, BasicModePlayHelper.getPlayType())
        assertEquals(0, BasicModePlayHelper.getCurrentIndex())

        // The head unit's media server dies while the song plays: the app rebuilds its player and stays up.
        val player = players.last { it.state != ShadowMediaPlayer.State.END }
        player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0)
        assertFalse(BasicModePlayHelper.isPlaying())
    }
}
