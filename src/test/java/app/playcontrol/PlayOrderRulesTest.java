/*
 * Checks how PlayControlImpl moves through a queue. Before each test, a four-song queue plays from
 * index 0, and after each test the mode goes back to circle. Each play mode is then checked for
 * what an automatic next, a next by hand and a previous do to the index. Replacing the queue must
 * land on the chosen song. The last test starts the whole app and shows that a list put before the
 * queue skips songs already queued, yet still plays the chosen one.
 */
package app.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.playback2.PlayQueueRequest;
import app.playback2.PlaybackTestSupport;
import app.player2.PlayerController;
import app.sdk2.SdkInitializer;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import musicservice.MusicServiceStandIn;
import player.PlayerManager;

/**
 * The queue's rules: what comes after the current song in each play mode, a new queue's index, and
 * the song that plays when a list is put in before the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOrderRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller.
     */
    private final PlayControlImpl control = new PlayControlImpl();

    /**
     * Builds a temporary list of size songs, with rids counting up from 100 and names made of the
     * list name plus the index. For example, queue("a", 4) gives a0..a3 with rids 100..103.
     */
    private static MusicList queue(String name, int size) {
        MusicListInner list = new MusicListInner(ListType.LIST_TEMPORARY, name);
        for (int i = 0; i < size; i++) {
            Music music = new Music();
            music.rid = 100 + i;
            music.name = name + i;
            list.addMusic(music, false);
        }
        return list;
    }

    /**
     * The SDK keys are set before the first playList call, and the queue starts at index 0.
     */
    @Before
    public void playFourSongs() {
        // The keys the embedding program hands in, as the app's start would.
        SdkInitializer.INSTANCE.initSdk("YOUR_APP_ID", MusicServiceStandIn.DEFAULT_APP_KEY, MusicServiceStandIn.DEFAULT_APP_KEY);
        control.playList(queue("a", 4), 0, 0);
    }

    @After
    public void backToTheDefaultMode() {
        // Sets circle mode back after each test, so no test leaves its own mode behind.
        control.setPlayMode(PlayControlImpl.MODE_CIRCLE);
    }

    /**
     * Sets the mode, then plays the same list object again from index, so each test starts from a
     * known position.
     */
    private void at(int mode, int index) {
        control.setPlayMode(mode);
        control.playList(control.getPlayList(), index, 0);
    }

    @Test
    public void orderStopsAtTheEndButNextByHandWraps() {
        // Order mode from index 2: an automatic next goes to 3 and then stays at 3 at the end,
        // while next by hand wraps to 0.
        at(PlayControlImpl.MODE_ORDER, 2);
        control.autoNext(false);
        assertEquals(3, control.getPlayIndex());
        control.autoNext(false);
        assertEquals(3, control.getPlayIndex());
        control.playNext();
        assertEquals(0, control.getPlayIndex());
    }

    @Test
    public void circleWrapsBothWays() {
        // Circle mode from the last index: an automatic next wraps to 0, and previous wraps back
        // to 3.
        at(PlayControlImpl.MODE_CIRCLE, 3);
        control.autoNext(false);
        assertEquals(0, control.getPlayIndex());
        control.playPre();
        assertEquals(3, control.getPlayIndex());
    }

    @Test
    public void singleRepeatsOnAutoNextAndNextByHandMovesOn() {
        // Single mode at 3: an automatic next repeats 3, while next by hand goes on and wraps to
        // 0.
        at(PlayControlImpl.MODE_SINGLE, 3);
        control.autoNext(false);
        assertEquals(3, control.getPlayIndex());
        control.playNext();
        assertEquals(0, control.getPlayIndex());
    }

    @Test
    public void randomPicksAnotherSongOfTheQueue() {
        at(PlayControlImpl.MODE_RANDOM, 0);
        // Forty draws, each of which must land in 0..3 and differ from the index before it.
        for (int i = 0; i < 40; i++) {
            int before = control.getPlayIndex();
            control.autoNext(false);
            int after = control.getPlayIndex();
            assertTrue(after >= 0 && after < 4);
            assertNotEquals(before, after);
        }
    }

    @Test
    public void aNewQueuePlaysTheChosenSong() {
        // Moves the old queue off index 0 first, so the index checked below comes from the new
        // call and not from where the old queue stood.
        control.playNext();
        MusicList other = queue("b", 3);
        control.playList(other, 2, 0);
        // The controller keeps the very list object it was given, not a copy.
        assertSame(other, control.getPlayList());
        assertEquals(2, control.getPlayIndex());
        assertSame(other.get(2), control.getCurrentMusic());
    }

    /**
     * Makes bare songs with the given rids and names "song" plus the rid, for the request-based
     * calls below.
     */
    private static List<Music> songs(long... rids) {
        List<Music> songs = new ArrayList<>();
        for (long rid : rids) {
            Music music = new Music();
            music.rid = rid;
            music.name = "song" + rid;
            songs.add(music);
        }
        return songs;
    }

    @Test
    public void aListPutBeforeTheQueuePlaysTheChosenSongAlsoWhenSomeAreQueuedAlready() throws Exception {
        // This test needs the whole app, and the list manager must be loaded before the queue is
        // replaced.
        PlaybackTestSupport.start();
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getListMgr().isLoaded()));
        PlayerController player = PlayerManager.getPlayControl();
        // The queue becomes 1001, 1003, 1004, as the size check that follows confirms.
        KwPlayController.INSTANCE.replaceAndPlay(new PlayQueueRequest(songs(1001, 1003, 1004), "a", null, 0, 0));
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> player.getPlayList() != null && player.getPlayList().size() == 3));
        // 1003 is queued already: only 1006 and 1007 go in.
        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs(1006, 1003, 1007), "b", null, 2, 0));
        // The three songs already queued plus the two new ones give five, so 1003 is not added
        // twice.
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> player.getPlayList().size() == 5));
        // Index 2 of the second request is 1007, and 1007 is what plays, even though 1003 was left
        // out of what went in.
        assertEquals(1007, player.getCurrentMusic().rid);
    }
}
