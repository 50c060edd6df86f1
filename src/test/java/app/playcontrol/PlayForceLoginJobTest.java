package app.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.player2.PlayerController;
import app.playback2.PlaybackTestSupport;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * Job: while the app's play-needs-login setting is on (its default), a song the signed-in user taps
 * plays on; the setting's pause holds only a logged-out user's song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayForceLoginJobTest {

    @Test
    public void aSignedInUsersTappedSongPlaysOn() throws Exception {
        CarHost.start();
        UserTestHost.signIn();
        PlayerController player = PlayerManager.getPlayControl();

        PlaybackTestSupport.tapFirstBillboardSong();
        assertTrue(AppHost.runUntil(30000, () -> player.getStatus() == PlayProxy.Status.PLAYING));
        AppHost.run(2000);
        assertEquals(PlayProxy.Status.PLAYING, player.getStatus());
        assertEquals("Glass Tide", player.getCurrentMusic().name);
    }
}
