/*
 * Plays one album song through the app's controller, pauses it, and checks the result from two
 * sides: the recently played list read back through the manager's callback, and a freshly built
 * player layer that must restore the same song and resume from the same place. The position read
 * after the pause is the value that the second half compares against.
 */
package app.recentplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.playback2.PlayQueueRequest;
import app.playback2.PlaybackTestSupport;
import app.playcontrol.AdPlayControlImpl;
import app.player2.PlayerController;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/** Job 6: a song played goes into recently played; the next start takes the queue and position back. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayJobTest {

    @Test
    public void aPlayedSongIsRecentlyPlayedAndTheNextStartContinuesIt() throws Exception {
        PlaybackTestSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Music> songs = PlaybackTestSupport.fetchAlbum();
        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs, "album", null, 0, 0));
        PlayerController player = PlayerManager.getPlayControl();
        // The wait ends only once status is PLAYING and the position is past 100, so the player
        // has really advanced before the pause.
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> player.getStatus() == PlayProxy.Status.PLAYING && player.getCurrentPos() > 100));
        KwPlayController.INSTANCE.pause();
        // The position is read after the pause, so it marks where playback stopped; the check
        // after the resume compares against it.
        int position = player.getCurrentPos();

        AtomicReference<List<Object>> recent = new AtomicReference<>();
        // The load is issued again on every poll, and a null or empty result just leads to another
        // try. The AtomicReference lets the callback hand its list out of the lambda.
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> {
            PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG, result -> recent.set(result.getData()));
            return recent.get() != null && !recent.get().isEmpty();
        }));
        // Index 0 is the newest entry; the queue started at album index 0, so this is the song
        // that played.
        assertEquals("Glass Tide", ((Music) recent.get().get(0)).name);

        // The next start: the player layer is made again and takes the queue of the last run back.
        PlayerController next = new AdPlayControlImpl();
        // init runs before the current song is read, so the new controller has taken the queue
        // back by then.
        next.init();
        assertEquals("Glass Tide", next.getCurrentMusic().name);
        assertTrue(next.continuePlay());
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> next.getStatus() == PlayProxy.Status.PLAYING));
        // The check is >= rather than equality because resumed playback may already have moved
        // past the paused position.
        assertTrue(next.getCurrentPos() >= position);
    }
}
