package cn.zenrevik.autolite.ui.fragment

import android.Manifest
import android.os.Environment
import android.os.Process
import android.view.View
import android.widget.TextView
import app.navigation.NavControllerProxy
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.row
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapInto
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapWhenShown
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import player.PlayerManager
import java.io.File

/**
 * Job: local music. A song placed on the device's storage is scanned and listed on the local page
 * (the recommend page's local card) and plays when tapped; batch delete removes a selected song
 * and the list updates; a started download shows in the downloading list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class LocalMusicJobTest {

    @Test
    fun aSongOnTheStorageIsScannedPlayedAndDeleted() {
        // The device: its storage with a song in the music folder, and the app allowed to read all files.
        ShadowEnvironment.addExternalDir("storage")
        val main = ScreenTestSupport.startMain()
        val song = File(Environment.getExternalStorageDirectory(), "Music/Local Tune.wav")
        File("stubs/musicservice/audio/silence.wav").copyTo(song, true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        val local = tapInto(recommend.findViewById(R.id.local_music), HomeLocalFragment::class.java).requireView()
        tapWhenShown(local, R.id.title, "Local Tune")
        ScreenTestSupport.awaitPlaying("Local Tune")

        val batch = tapInto(local.findViewById(R.id.batch), BatchOperationFragment::class.java).requireView()
        tapWhenShown(batch, R.id.list_item_title, "Local Tune")
        batch.findViewById<View>(R.id.button_delete).performClick()
        PlaybackTestSupport.runUntil(500) { false }
        // The confirm dialog's check box says what it does.
        assertEquals("删除后不再扫描该歌曲", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.check).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlgBtnOK).performClick()
        // With nothing left to select, the batch page closes itself; the local list no longer has the song.
        assertTrue(PlaybackTestSupport.runUntil(10_000) { NavControllerProxy.getTopFragment() is HomeLocalFragment })
        val back = NavControllerProxy.getTopFragment()!!.requireView()
        assertTrue(PlaybackTestSupport.runUntil(5_000) { row(back, R.id.title, "Local Tune") == null })
        // A download the user starts shows in the downloading list (this song is not free, so it does not finish).
        val vipSong = PlaybackTestSupport.fetchAlbum()[1]
        PlayerManager.getDownloadMgr().addTask(vipSong, null, true)
        text(back, back.context.getString(R.string.downloading))!!.performClick()
        assertTrue(PlaybackTestSupport.runUntil(10_000) { row(back, R.id.download_title_txt, vipSong.name) != null })
    }
}
