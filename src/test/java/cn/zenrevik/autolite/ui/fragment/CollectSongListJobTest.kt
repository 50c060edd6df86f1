package cn.zenrevik.autolite.ui.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport.runUntil
import app.userinfo.UserTestHost
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapInto
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

/**
 * Job: a signed-in user collects two song lists from their pages (found by a search), uncollects
 * one of them, and the collection's song-list tab lists the other; without a network, it says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class CollectSongListJobTest {

    @Test
    fun collectedSongListsAreListedOnTheCollectionsSongListTab() {
        val main = ScreenTestSupport.startMain()
        UserTestHost.signIn()
        val search = tapInto(main.findViewById(R.id.onLineImg), HomeSearchFragment::class.java).requireView()
        search.findViewById<EditText>(R.id.tv_search).setText("songs")
        search.findViewById<View>(R.id.search_txt).performClick()
        tapCollect("Road Trip", "收藏", "已收藏")
        tapCollect("Quiet Evening", "收藏", "已收藏")
        tapCollect("Road Trip", "已收藏", "收藏")

        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val collection = tapInto(recommend.findViewById(R.id.my_collection), MyCollectionFragment::class.java).requireView()
        text(collection, main.getString(R.string.collected_song_list))!!.performClick()
        assertTrue(runUntil(10_000) { text(collection, "Quiet Evening") != null })
        assertNull(text(collection, "Road Trip"))

        // The head unit loses its network, as Android tells the app; the tab, opened again, says
        // that the network failed rather than that nothing is collected.
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(0)) }
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        NavControllerProxy.popBackStack()
        runUntil(500) { false }
        val back = NavControllerProxy.getTopFragment()!!.requireView()
        val reopened = tapInto(back.findViewById(R.id.my_collection), MyCollectionFragment::class.java)
        text(reopened.requireView(), main.getString(R.string.collected_song_list))!!.performClick()
        val songLists = reopened.childFragmentManager.fragments.filterIsInstance<CollectSongListFragment>().single()
        assertTrue(runUntil(10_000) { text(songLists.requireView(), main.getString(R.string.title_netwrong)) != null })
    }

    /**
     * On the search's song-list results, opens the list, taps its collect button once it reads
     * before, waits until it reads after, and goes back to the results.
     */
    private fun tapCollect(list: String, before: String, after: String) {
        val results = NavControllerProxy.getTopFragment()!!.requireView().findViewById<View>(R.id.search_result_main)
        assertTrue(runUntil(10_000) { text(results, "歌单") != null })
        text(results, "歌单")!!.performClick()
        ScreenTestSupport.tapWhenShown(results, R.id.list_item_cover_name, list)
        assertTrue(runUntil(10_000) { NavControllerProxy.getTopFragment() is SongListMusicListFragment })
        val page = NavControllerProxy.getTopFragment()!!.requireView()
        val label = page.findViewById<TextView>(R.id.collectText)
        assertTrue(runUntil(10_000) { label.isShown && label.text.toString() == before })
        page.findViewById<View>(R.id.topCollect).performClick()
        assertTrue(runUntil(10_000) { label.text.toString() == after })
        NavControllerProxy.popBackStack()
        runUntil(500) { false }
    }
}
