package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.WelcomeActivity;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import config.AppConfig;
import cn.zenrevik.autolite.viewmodel.mine.StartupPageOptionItem;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * The car's now-playing tap on a session the app set up with no screen shown: the session
 * activity opens the app on its playing page (the user's start page is the recommend page).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityJobTest {

    @Test
    public void theSessionActivityOpensThePlayingPage() throws Exception {
        CarHost.startWithoutScreen();
        AppConfig.INSTANCE.select(StartupPageOptionItem.RECOMMEND);
        CarHost.playSongList();

        // The session activity, as the system hands it to the car (Robolectric's session keeps none).
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent.getActivity(app, 0, new Intent(app, WelcomeActivity.class).setAction("cn.zenrevik.kwmusicauto.action.PAGE_OPERATION"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        assertTrue(AppHost.next() instanceof WelcomeActivity);
        assertTrue(AppHost.next() instanceof MainActivity);
        assertTrue(AppHost.runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment));
        // The main screen raised the play quality at its creation, which stops the song: the session
        // tells the car it no longer plays (the app's session shows a stop as paused).
        MediaControllerCompat car = new MediaControllerCompat(app, KwMediaSessionService.Companion.getService().getSessionToken());
        assertTrue(AppHost.runUntil(5000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.STOP
                && car.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED));
    }
}
