package app.deeplink3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.ConfigManager;
import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.DecorateCenterSkinDetailFragmentV2;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import cn.zenrevik.autolite.ui.fragment.RankingListFragment;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * Open links from outside: a cold start by the playing page's link with autoPlay opens that page
 * and queues songs for play (the user's start-up play is off, so nothing else does); the
 * billboard's link opens the song list;
 * links with an id the app does not know, or with no host at all, change nothing; a skin's link
 * (its serial number) opens that skin's page, which shows the skin; on the open playing page, a
 * later link's autoPlay is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkOpenJobTest {

    @Test
    public void openLinksOpenTheirPagesAndUnknownIdsChangeNothing() throws Exception {
        ConfigManager.putBoolean("appconfig", "key_auto_play_on_start", false, false);
        MainActivity app = CarHost.start("kwautolite://open?t=3017&autoPlay=true");
        assertTrue(AppHost.runUntil(30000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment
                && PlayerManager.getPlayControl().getPlayList() != null && !PlayerManager.getPlayControl().getPlayList().isEmpty()));

        CarHost.openDeepLink(app, "kwautolite://open?t=7003");
        assertTrue(AppHost.runUntil(10000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof RankingListFragment));

        Music playing = PlayerManager.getPlayControl().getCurrentMusic();
        CarHost.openDeepLink(app, "kwautolite://open?t=1234");
        CarHost.openDeepLink(app, "kwautolite://action?t=9999&ids=1001");
        CarHost.openDeepLink(app, "kwautolite:t=9001");
        AppHost.run(2000);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof RankingListFragment);
        assertEquals(playing, PlayerManager.getPlayControl().getCurrentMusic());

        CarHost.openDeepLink(app, "kwautolite://open?t=7007&id=sunset");
        assertTrue(AppHost.runUntil(10000, () -> {
            View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
            return NavControllerProxy.INSTANCE.getTopFragment() instanceof DecorateCenterSkinDetailFragmentV2 && page != null
                    && "Sunset".contentEquals(((TextView) page.findViewById(R.id.title)).getText());
        }));

        // The playing page opened by a link without play, paused: a later link asking for play is
        // followed on it.
        CarHost.openDeepLink(app, "kwautolite://open?t=3017&autoPlay=false");
        assertTrue(AppHost.runUntil(10000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment));
        PlayerManager.getPlayControl().pause();
        assertTrue(AppHost.runUntil(10000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE));
        CarHost.openDeepLink(app, "kwautolite://open?t=3017&autoPlay=true");
        // Play resumes; the stand-in's one-second song may end and the next start within a step.
        assertTrue(AppHost.runUntil(10000, () -> PlayerManager.getPlayControl().getStatus() != PlayProxy.Status.PAUSE));
    }
}
