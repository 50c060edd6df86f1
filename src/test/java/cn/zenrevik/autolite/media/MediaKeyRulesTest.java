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
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * The rules of a car key's way to the player: a key's release and a key with no command change
 * nothing; the headset hook is play/pause.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaKeyRulesTest {

    private static void press(int action, int keyCode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    @Test
    public void releasesAndUnmappedKeysDoNothingAndTheHeadsetHookPlays() throws Exception {
        CarHost.playQueue(CarHost.start());
        // The first song starts paused: the app's play-needs-login setting is on by default.
        assertTrue(AppHost.runUntil(3000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE));

        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        AppHost.runUntil(1500, () -> false);
        assertEquals(PlayProxy.Status.PAUSE, PlayerManager.getPlayControl().getStatus());
        assertEquals(1001L, PlayerManager.getPlayControl().getCurrentMusic().rid);

        int mark = CarHost.mark();
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(AppHost.runUntil(5000, () -> CarHost.carSaw(mark).contains("1001:1")));
    }
}
