package app.stats3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.playback2.PlaybackTestSupport;
import musicservice.OperationAnswers;

/** A song played from a list sends its play event through the service log, and the service receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayStatsJobTest {

    @Test
    public void aPlayFromAListReachesTheServiceAsAPlayEvent() throws Exception {
        PlaybackTestSupport.playBillboardAndOpenNowPlaying();
        assertTrue(PlaybackTestSupport.runUntil(15000, () -> OperationAnswers.events().stream()
                .anyMatch(event -> event.contains("TYPE:COMM_TRACE") && event.contains("|elem_id:play"))));
    }
}
