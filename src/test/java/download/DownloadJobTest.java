/*
 * Downloads the first song of an album fetched through PlaybackTestSupport. It waits until the
 * song is in the finished-downloads list with a non-empty file, then plays the album. The play log
 * must then show that the path played contains the downloaded file, and its download flag must be
 * false.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.playback2.PlayQueueRequest;
import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;
import player.PlayerManager;

/** Job 8: a song downloaded to the device plays from its file, not from the service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Test
    public void aDownloadedSongPlaysFromItsFile() throws Exception {
        PlaybackTestSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Music> songs = PlaybackTestSupport.fetchAlbum();
        Music song = songs.get(0);

        assertTrue(PlayerManager.getDownloadMgr().addTask(song, null, true));
        MusicList finished = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.getListName());
        // The download finishes asynchronously, so this polls the same list object for up to 30
        // seconds. This only works because the list is filled in place.
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> finished.indexOfMusic(song) >= 0));
        assertTrue(DownloadChecker.getInstance().isDownloaded(song.rid));
        // The song's filePath is read from the finished list's own entry, not from the fetched
        // song object.
        String file = finished.getMusic(finished.indexOfMusic(song)).filePath;
        // The path is the assertion message, so a failure names the file.
        assertTrue(file, new File(file).length() > 0);

        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs, "album", null, 0, 0));
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        PlayLogInfo played = MainService.getPlayProxy().getPlayLogInfo();
        assertEquals(song.name, PlayerManager.getPlayControl().getCurrentMusic().name);
        // contains rather than equals lets a played path that wraps the file path, for example
        // with a prefix, still pass.
        assertTrue(played.filePath, played.filePath.contains(file));
        assertFalse(played.download);
    }
}
