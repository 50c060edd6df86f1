package cn.zenrevik.autolite.ui.fragment

import android.os.Environment
import android.view.View
import app.playback2.PlaybackTestSupport
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport.tapInto
import cn.zenrevik.autolite.util.LocalMusicScanUtils
import cn.zenrevik.base.bean.ListType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import player.PlayerManager
import java.io.File

/**
 * Job: the recommend page's local card plays the local songs from its play button. A class of its
 * own: the scan list stays for the process, so a second scan beside LocalMusicJobTest's would
 * start from the first one's list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class LocalPlayButtonJobTest {

    @Test
    fun scannedSongsPlayWithNoDownloadedOnes() {
        // A song on the device's storage, and nothing downloaded.
        val song = File(Environment.getExternalStorageDirectory(), "Music/Scanned Tune.wav")
        File("stubs/musicservice/audio/silence.wav").copyTo(song, true)
        ShadowEnvironment.addExternalDir("storage")
        val main = ScreenTestSupport.startMain()
        LocalMusicScanUtils.scanStorage()
        val lists = PlayerManager.getListMgr()
        assertTrue(PlaybackTestSupport.runUntil(10_000) { lists.getMusicListByName(ListType.LIST_LOCAL_ALL.listName)?.isEmpty() == false })
        assertTrue(lists.getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.listName)?.isEmpty() != false)

        val recommend = tapInto(main.findViewById(R.id.mainImg), HomeRecommendFragment::class.java).requireView()
        recommend.findViewById<View>(R.id.local_song_play_pause).performClick()
        ScreenTestSupport.awaitPlaying("Scanned Tune")
    }
}
