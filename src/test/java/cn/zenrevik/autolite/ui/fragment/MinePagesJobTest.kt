package cn.zenrevik.autolite.ui.fragment

import android.graphics.drawable.BitmapDrawable
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.logupload.ImageTipDialog
import app.navigation.NavControllerProxy
import cn.zenrevik.base.util.DirIdResolver
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr.DayNightMode
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapInto
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapWhenShown
import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import skin2.ResourceHelper
import java.io.File

/**
 * Job: the mine page's pages. The start-up play list's options show in their dialog. Day/night
 * mode: each tile shows its mode's picture; night chosen, the app's colours turn to night. Clear cache: the song cache's size is shown,
 * deleting it empties it and the size shows zero, with the scan's header gone. About: the version
 * is shown and the record number item, named, opens its dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class MinePagesJobTest {

    /** Taps the mine page's row with the title and returns the page it opens. */
    private fun open(mine: View, title: String): View {
        val rows = mine.findViewById<RecyclerView>(R.id.master_recycler_view)
        var next = 0
        check(PlaybackTestSupport.runUntil(10_000) {
            rows.scrollToPosition(next++ % rows.adapter!!.itemCount)
            row(rows, View.NO_ID, title) != null
        }) { "no $title" }
        row(rows, View.NO_ID, title)!!.performClick()
        PlaybackTestSupport.runUntil(1_000) { false }
        return NavControllerProxy.getTopFragment()!!.requireView()
    }

    /** Back to the mine page, as the back key goes. */
    private fun back(): View {
        NavControllerProxy.navigateUp()
        check(PlaybackTestSupport.runUntil(5_000) { NavControllerProxy.getTopFragment() is HomeMineFragment })
        return NavControllerProxy.getTopFragment()!!.requireView()
    }

    @Test
    fun nightModeClearCacheAndAbout() {
        val main = ScreenTestSupport.startMain().window.decorView
        val app = main.context.applicationContext

        val mine = tapInto(main.findViewById(R.id.homeMineImg), HomeMineFragment::class.java).requireView()
        // The start-up play list row opens a dialog that shows each of its options.
        open(mine, app.getString(R.string.mine_setting_startup_playlist))
        assertEquals(StartupPlayListOptionItem.entries.size, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_recycler).childCount)
        ShadowDialog.getLatestDialog().dismiss()

        val modes = open(mine, "日夜模式")
        tapWhenShown(modes, R.id.tv_theme_name, DayNightMode.DARK.label)
        fun cover(mode: DayNightMode) = (row(modes, R.id.tv_theme_name, mode.label)!!.findViewById<ImageView>(R.id.iv_theme_cover)
            .drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
        assertNotEquals(cover(DayNightMode.LIGHT), cover(DayNightMode.DARK))
        assertTrue(KwSkinManager.isNightMode())
        assertEquals(ContextCompat.getColor(app, R.color.text_color_primary_dark), ResourceHelper.getColor(R.color.text_color_primary))

        // A song heard before lies in the listening cache, beside the start-up play's song.
        val heard = File(DirIdResolver.getDirectory(7), "heard.aac")
        heard.parentFile!!.mkdirs()
        heard.writeBytes(ByteArray(2048))
        val cached = heard.parentFile!!.walk().filter { it.isFile }.sumOf { it.length() }
        val cache = open(back(), "清除缓存")
        check(PlaybackTestSupport.runUntil(10_000) { row(cache, R.id.section_item_name, "试听") != null })
        val listening = row(cache, R.id.section_item_name, "试听")!!
        assertEquals(" - " + Formatter.formatFileSize(app, cached), listening.findViewById<TextView>(R.id.section_item_size).text.toString())
        listening.performClick()
        cache.findViewById<View>(R.id.btn_delete).performClick()
        assertTrue(PlaybackTestSupport.runUntil(10_000) {
            row(cache, R.id.section_item_name, "试听")?.findViewById<TextView>(R.id.section_item_size)?.text.toString() == " - 0 B"
        })
        assertFalse(heard.exists())
        // The scan's progress header is gone once the list is loaded again.
        assertFalse(cache.findViewById<View>(R.id.tv_tip).isShown)

        val about = open(back(), "关于我们")
        assertTrue(about.findViewById<TextView>(R.id.tv_about_version).text.isNotEmpty())
        assertEquals(app.getString(R.string.record_number), about.findViewById<TextView>(R.id.tv_about_recordnum).text.toString())
        about.findViewById<View>(R.id.tv_about_recordnum).performClick()
        PlaybackTestSupport.runUntil(500) { false }
        assertTrue(ShadowDialog.getLatestDialog() is ImageTipDialog && ShadowDialog.getLatestDialog().isShowing)
    }
}
