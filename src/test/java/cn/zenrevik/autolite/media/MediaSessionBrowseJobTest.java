package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player2.PlayerController;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * A car drives the app through its media session before any screen has opened: pause and play, a
 * tap on an item of the browse tree (the queue) plays that song, a seek moves the player, and a logged-out
 * user's heart rating leaves "I like" as it was (the session offers such a user no rating).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionBrowseJobTest {

    @Test
    public void withNoScreenACarPlaysTapsABrowseItemSeeksAndRates() throws Exception {
        CarHost.startWithoutScreen();
        CarHost.playSongList();
        PlayerController player = PlayerManager.getPlayControl();
        MediaSessionCompat.Callback session = CarHost.session();
        session.onPause();
        assertTrue(AppHost.runUntil(5000, () -> player.getStatus() == PlayProxy.Status.PAUSE));
        session.onPlay();
        assertTrue(AppHost.runUntil(5000, () -> player.getStatus() == PlayProxy.Status.PLAYING));

        // The browse tree lists the queue; the car taps its second song.
        assertTrue(KwMediaSessionService.Companion.getMediaItems().stream().anyMatch(item -> "1007".equals(item.getMediaId())));
        session.onPlayFromMediaId("1007", null);
        assertTrue(AppHost.runUntil(30000, () -> player.getCurrentMusic().rid == 1007 && player.getStatus() == PlayProxy.Status.PLAYING));

        session.onSeekTo(30000);
        assertTrue(AppHost.runUntil(5000, () -> player.getCurrentPos() >= 30000));

        MediaControllerCompat car = new MediaControllerCompat(RuntimeEnvironment.getApplication(),
                KwMediaSessionService.Companion.getService().getSessionToken());
        assertEquals(RatingCompat.RATING_NONE, car.getRatingType());
        int liked = likedCount();
        session.onSetRating(RatingCompat.newHeartRating(true));
        AppHost.run(1000);
        assertEquals(liked, likedCount());
    }

    private static int likedCount() {
        MusicList liked = PlayerManager.getListMgr().getMusicListByName("我喜欢听");
        return liked == null ? 0 : liked.size();
    }
}
