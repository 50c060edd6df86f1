package cn.zenrevik.autolite.mode.skin

import android.app.Activity
import android.view.View
import app.navigation.NavControllerProxy
import cn.zenrevik.autolite.AppHost
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport
import org.junit.Assert.assertTrue

/** What the decorate-centre tests share: the app started as a user starts it, and its pages reached by taps. */
object DecorateCenterTestSupport {

    /** The app's start (the stand-in already started by AppHost): welcome screen, consent, main screen. */
    fun startApp(): Activity {
        AppHost.launch()
        AppHost.answerPrivacy(true)
        return AppHost.next()!!
    }

    /** Mine, then its decorate-centre row: the page that opens, once its list shows the item. */
    fun openDecorateCentre(main: Activity, item: String): View {
        main.findViewById<View>(R.id.homeMineImg).performClick()
        AppHost.run(1000)
        ScreenTestSupport.tap(topView(), R.id.tv_item_title, "装扮中心")
        return awaitItem(item)
    }

    /** The top page once it shows the item's card (title view R.id.title). */
    fun awaitItem(item: String): View {
        assertTrue("no card $item", AppHost.runUntil(30000) { ScreenTestSupport.row(topView(), R.id.title, item) != null })
        return topView()
    }

    /** Taps the item's card, then the opened page's view. */
    fun tapItem(page: View, item: String): View {
        ScreenTestSupport.tap(page, R.id.title, item)
        AppHost.run(500)
        return topView()
    }

    fun topView(): View = NavControllerProxy.getTopFragment()!!.requireView()
}
