package cn.zenrevik.autolite.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.service.PlayProxy
import org.robolectric.Robolectric
import player.PlayerManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screen tests share: a screen opened in an activity, and its list rows found by title. */
object ScreenTestSupport {

    /** The app started as the playback tests start it, its main screen up and its start-up play over. */
    fun startMain(): MainActivity {
        PlaybackTestSupport.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PlaybackTestSupport.awaitStartUpPlay()
        return main
    }

    /** Taps the view (a tab, a card, a button) and waits until the screen on top is of the type. */
    fun <T : Fragment> tapInto(view: View, screen: Class<T>): T {
        view.performClick()
        check(PlaybackTestSupport.runUntil(10_000) { screen.isInstance(NavControllerProxy.getTopFragment()) }) { "no ${screen.simpleName}" }
        PlaybackTestSupport.runUntil(500) { false }
        return screen.cast(NavControllerProxy.getTopFragment())
    }

    /** From the main screen, the recommend page's artist card and then the category tab, as the user taps them; the artist screen. */
    fun openArtistCategory(main: MainActivity, tab: String): View {
        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val artists = tapInto(recommend.findViewById(R.id.recommend_layout2), ArtistFragment::class.java).requireView()
        check(PlaybackTestSupport.runUntil(30_000) { text(artists, tab) != null }) { "no tab $tab" }
        text(artists, tab)!!.performClick()
        return artists
    }

    /** Waits until the row with the title shows under the view, and taps it. */
    fun tapWhenShown(page: View, titleId: Int, title: String) {
        check(PlaybackTestSupport.runUntil(30_000) { row(page, titleId, title) != null }) { "no row $title" }
        tap(page, titleId, title)
    }

    /** Waits until the player plays the song with the name. */
    fun awaitPlaying(name: String) = check(PlaybackTestSupport.runUntil(30_000) {
        PlayerManager.getPlayControl().status == PlayProxy.Status.PLAYING && PlayerManager.getPlayControl().currentMusic?.name == name
    }) { "$name does not play" }

    /** Opens the screen and waits until its list shows the row with the title. */
    fun open(screen: Fragment, titleId: Int, title: String): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val page = activity.window.decorView
        val end = System.currentTimeMillis() + 10_000
        while (row(page, titleId, title) == null) {
            check(System.currentTimeMillis() < end) { "no row $title on ${screen.javaClass.simpleName}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
        return page
    }

    /** The list row whose title view shows the text. */
    fun row(view: View, titleId: Int, title: String): View? {
        var row: View = text(view, title, titleId) ?: return null
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The text view under the view that shows the text (and has the id, if one is given), such as a tab's title. */
    fun text(view: View, text: String, id: Int = View.NO_ID): TextView? {
        if (view is TextView && (id == View.NO_ID || view.id == id) && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) text(view.getChildAt(i), text, id)?.let { return it }
        }
        return null
    }

    /** Whether a tab's title can be seen: a readable text size, and room for its letters inside the padding. */
    fun drawsTitle(tab: TextView) = tab.textSize >= 10 * tab.resources.displayMetrics.density &&
        tab.height - tab.totalPaddingTop - tab.totalPaddingBottom >= tab.textSize

    /** Taps the row and lets the main thread run what the tap started. */
    fun tap(page: View, titleId: Int, title: String) {
        row(page, titleId, title)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    /**
     * Whether two pixels show the same colour: a picture shown through Glide may come from its disk
     * cache, which keeps a decoded picture without alpha as a JPEG (quality 90), a few units off in
     * each channel.
     */
    fun sameColour(shown: Int, expected: Int) = (0..16 step 8).all { Math.abs((shown shr it and 0xff) - (expected shr it and 0xff)) <= 8 }
}
