/*
 * The test starts the player with no screen and plays song list 502, so 1003 is playing. It then
 * finds the notification action whose title matches the app's "playing_next" string and sends its
 * PendingIntent as a tap would. Because 1007 is the list's second song, the test expects 1007 to
 * be current and playing.
 */
package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player2.PlayerController;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/** The play service's notification, with no screen shown: its next action, sent, plays the next song. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControlsJobTest {

    @Test
    public void theNotificationsNextActionPlaysTheNextSong() throws Exception {
        CarHost.startWithoutScreen();
        CarHost.playSongList();
        PlayerController player = PlayerManager.getPlayControl();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Matching by the string resource rather than a literal keeps the lookup right under any
        // locale.
        String label = RuntimeEnvironment.getApplication().getString(R.string.playing_next);
        // Notifications without actions are skipped; get() throws when no action has the label,
        // which fails the test.
        Notification.Action action = shadowOf(manager).getAllNotifications().stream()
                .flatMap(n -> n.actions == null ? Stream.empty() : Arrays.stream(n.actions))
                .filter(a -> label.contentEquals(a.title)).findFirst().get();
        action.actionIntent.send();

        // 1007 follows 1003 in list 502, so a successful next lands on it.
        assertTrue(AppHost.runUntil(30000, () -> player.getCurrentMusic().rid == 1007 && player.getStatus() == PlayProxy.Status.PLAYING));
    }
}
