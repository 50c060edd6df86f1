/*
 * A MEDIA_NEXT press is sent as a broadcast pair, key down then key up, to the app's own package
 * while the queue 1001, 1003, 1004 is on its first song. The test then reads the player-status
 * broadcasts sent after a mark. It expects 1003 to start playing and to be the first song other
 * than 1001 that the car hears about.
 */
package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.autolite.AppHost;
import player.PlayerManager;

/** A car's MEDIA_BUTTON key goes through the app's receiver to the player. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonJobTest {

    @Test
    public void nextKeyPlaysTheNextSongOfTheQueue() throws Exception {
        CarHost.playQueue(CarHost.start());
        assertEquals(1001L, PlayerManager.getPlayControl().getCurrentMusic().rid);
        // The mark is taken before the key, so carSaw counts only the broadcasts the key caused.
        int mark = CarHost.mark();

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        RuntimeEnvironment.getApplication().sendBroadcast(key);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(key).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));

        // "1003:1" means song 1003 playing, in carSaw's "rid:status" form.
        assertTrue(AppHost.runUntil(30000, () -> CarHost.carSaw(mark).contains("1003:1")));
        // The first status for any song other than 1001 must be 1003, so no other song played in
        // between.
        assertEquals("1003", CarHost.carSaw(mark).stream().filter(s -> !s.startsWith("1001:")).findFirst().get().split(":")[0]);
    }
}
