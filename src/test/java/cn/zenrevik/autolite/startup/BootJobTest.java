package cn.zenrevik.autolite.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player2.PlayerController;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.util.PreferenceUtil;
import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;
import startup.StartupPlayListManager;

/**
 * Boot completed, the app's process up with no screen and the user's start-up list "last": with
 * the boot-launch setting off nothing starts; with it on, the last song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class BootJobTest {

    @Test
    public void bootPlaysTheLastSongOnlyWithBootLaunchOn() throws Exception {
        CarHost.startWithoutScreen();
        StartupPlayListManager.INSTANCE.select(StartupPlayListOptionItem.LAST);
        // The last drive: the car played the queue's second song when the unit went off.
        CarHost.playSongList();
        CarHost.session().onSkipToNext();
        PlayerController player = PlayerManager.getPlayControl();
        assertTrue(AppHost.runUntil(30000, () -> player.getCurrentMusic().rid == 1007 && player.getStatus() == PlayProxy.Status.PLAYING));
        player.stop();

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        AppHost.run(3000);
        assertEquals(PlayProxy.Status.STOP, player.getStatus());

        PreferenceUtil.INSTANCE.setBootLaunchState(0, false);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        assertTrue(AppHost.runUntil(30000, () -> player.getStatus() == PlayProxy.Status.PLAYING));
        assertEquals(1007L, player.getCurrentMusic().rid);
    }
}
