package cn.zenrevik.autolite.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screen tests share: a screen opened in an activity, and its list rows found by title. */
object ScreenTestSupport {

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
        if (view is TextView && view.id == titleId && view.text == title) {
            var row: View = view
            while (row.parent !is RecyclerView) row = row.parent as View
            return row
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) row(view.getChildAt(i), titleId, title)?.let { return it }
        }
        return null
    }

    /** Taps the row and lets the main thread run what the tap started. */
    fun tap(page: View, titleId: Int, title: String) {
        row(page, titleId, title)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
}
