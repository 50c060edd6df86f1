package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * A car's transport controls (play, pause, skip) drive the player through the app's media session,
 * and the session's playback state and metadata follow. Robolectric has no system session service,
 * so the test hands each command to the callback the app registered on its session, as that
 * service does; the car follows the session through a controller on its token.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionJobTest {

    @Test
    public void transportControlsPlayPauseAndSkip() throws Exception {
        CarHost.playQueue(CarHost.start());
        KwMediaSessionService service = KwMediaSessionService.Companion.getService();
        MediaControllerCompat car = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
        List<PlaybackStateCompat> states = new ArrayList<>();
        car.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state);
            }
        });
        MediaSessionCompat.Callback session = CarHost.session();

        session.onPlay();
        assertTrue(AppHost.runUntil(5000, () -> states.stream().anyMatch(s -> s.getState() == PlaybackStateCompat.STATE_PLAYING
                && (s.getActions() & PlaybackStateCompat.ACTION_PAUSE) != 0)));

        session.onPause();
        assertTrue(AppHost.runUntil(3000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE
                && car.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED
                && (car.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_PLAY) != 0));

        List<Music> queue = PlayerManager.getPlayControl().getPlayList();
        Music next = queue.get((PlayerManager.getPlayControl().getPlayIndex() + 1) % queue.size());
        int mark = CarHost.mark();
        session.onSkipToNext();
        assertTrue(AppHost.runUntil(5000, () -> PlayerManager.getPlayControl().getCurrentMusic().rid == next.rid
                && next.name.equals(service.getMetadata(false, false).getString(MediaMetadataCompat.METADATA_KEY_TITLE))));
        assertTrue(AppHost.runUntil(5000, () -> CarHost.carSaw(mark).contains(next.rid + ":1")));
    }
}
