package app.recentplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.playback2.PlayQueueRequest;
import app.playback2.PlaybackTestSupport;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import player.PlayerManager;

/**
 * Job: a signed-in user's recent plays reach the service; with the device's list cleared, they come
 * back from it when the network comes back, the latest played first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecentPlaySyncJobTest {

    @Test
    public void recentPlaysComeBackFromTheServiceToAClearedListNewestFirst() throws Exception {
        PlaybackTestSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Music> songs = PlaybackTestSupport.fetchAlbum();
        UserTestHost.signIn();
        Music earlier = songs.get(2);
        Music later = songs.get(0);
        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs, "album", null, 2, 0));
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> isRecent(earlier)));
        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs, "album", null, 0, 0));
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> isRecent(later)));

        // The device's list cleared (as on another head unit): the songs are gone from it.
        RecentlyPlayDb.getInstance().deleteById("kw_recently_play_music", null, earlier.rid);
        RecentlyPlayDb.getInstance().deleteById("kw_recently_play_music", null, later.rid);
        assertFalse(isRecent(earlier));

        // The network comes back, as Android tells the app: it pulls the user's recent plays.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> isRecent(earlier) && isRecent(later)));
        List<Long> order = recent().stream().map(item -> ((Music) item).rid).collect(Collectors.toList());
        assertTrue(order.toString(), order.indexOf(later.rid) < order.indexOf(earlier.rid));
    }

    /** The recently played songs, as the app lists them. */
    private static List<Object> recent() {
        AtomicReference<List<Object>> recent = new AtomicReference<>();
        PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG, result -> recent.set(result.getData()));
        PlaybackTestSupport.runUntil(5000, () -> recent.get() != null);
        return recent.get();
    }

    /** Whether the song is among the recently played songs, as the app lists them. */
    private static boolean isRecent(Music song) {
        return recent().stream().anyMatch(item -> ((Music) item).rid == song.rid);
    }
}
