package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.player2.PlayerController;
import app.playback2.PlaybackTestSupport;
import app.playcontrol.PlayControlImpl;
import cn.zenrevik.autolite.R;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * Job: pause, resume, seek, next and previous from the now-playing screen's controls, and the
 * play-mode button changing what comes next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayControlsJobTest {
    private final PlayerController player = PlayerManager.getPlayControl();

    private boolean is(PlayProxy.Status status) {
        return PlaybackTestSupport.runUntil(5000, () -> player.getStatus() == status);
    }

    private void modeTo(View screen, int mode) {
        while (player.getPlayMode() != mode) {
            screen.findViewById(R.id.frag_playing_mode).performClick();
        }
    }

    @Test
    public void controlsAndPlayModesDriveThePlayer() throws Exception {
        View screen = PlaybackTestSupport.playBillboardAndOpenNowPlaying();
        MusicList queue = player.getPlayList();
        View playPause = screen.findViewById(R.id.frag_playing_play_pause);

        playPause.performClick();
        assertTrue(is(PlayProxy.Status.PAUSE));
        int pausedAt = player.getCurrentPos();
        PlaybackTestSupport.runUntil(1000, () -> false);
        assertEquals(pausedAt, player.getCurrentPos());
        playPause.performClick();
        assertTrue(is(PlayProxy.Status.PLAYING));

        // Seek: a drag of the seek bar to 30 s moves the player there.
        SeekBar seekBar = screen.findViewById(R.id.frag_playing_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        drag.onStopTrackingTouch(seekBar);
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> player.getCurrentPos() >= 30000));
        assertTrue(player.getCurrentPos() < 35000);

        // "Next" onto the second song, which only VIP members may play: refused, it stops the old
        // song as well, as the screen says; "previous" plays the first again, and the button says so.
        screen.findViewById(R.id.frag_playing_next).performClick();
        PlaybackTestSupport.runUntil(2000, () -> false);
        assertEquals(queue.get(1).rid, player.getCurrentMusic().rid);
        assertEquals(PlayProxy.Status.STOP, player.getStatus());
        assertNotEquals(PlayProxy.Status.PLAYING, MainService.getPlayProxy().getStatus());
        screen.findViewById(R.id.frag_playing_pre).performClick();
        assertTrue(is(PlayProxy.Status.PLAYING));
        assertEquals(queue.get(0).rid, player.getCurrentMusic().rid);
        String pauseText = screen.getResources().getString(R.string.playing_pause);
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> pauseText.contentEquals(((TextView) playPause).getText())));

        // Order: "previous" from the first song goes to the last.
        modeTo(screen, PlayControlImpl.MODE_ORDER);
        screen.findViewById(R.id.frag_playing_pre).performClick();
        assertTrue(is(PlayProxy.Status.PLAYING));
        assertEquals(queue.get(queue.size() - 1).rid, player.getCurrentMusic().rid);

        // Random: "next" goes to another song of the queue.
        modeTo(screen, PlayControlImpl.MODE_RANDOM);
        screen.findViewById(R.id.frag_playing_next).performClick();
        PlaybackTestSupport.runUntil(1000, () -> false);
        assertNotEquals(queue.get(queue.size() - 1).rid, player.getCurrentMusic().rid);
        assertTrue(queue.indexOfMusic(player.getCurrentMusic()) >= 0);
    }
}
