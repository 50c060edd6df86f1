/*
 * With the main screen shown and a queue loaded, PAGE_OPERATION broadcasts carry a page name in
 * key_page, and the test waits for the page each one opens. "mine" and "playing" replace the top
 * fragment. "play_list" keeps NowPlayingFragment on top and shows its list, and the casts rely on
 * that order. An unknown name must leave the same fragment instance and its shown list untouched.
 */
package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deeplink.PageOperations;
import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.fragment.HomeMineFragment;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;

/**
 * A car's PAGE_OPERATION broadcasts open the app's pages on its screen: mine, playing, the play
 * list; an unknown page changes nothing. (The pages open in the main screen, so it is shown.)
 */
@RunWith(RobolectricTestRunner.class)
public class PageOperationJobTest {

    private static void send(String page) {
        // The action name comes from PageOperations, so the test sends whatever action the app
        // listens for.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PageOperations.getActionName())
                .putExtra("key_page", page).putExtra("open", true));
    }

    @Test
    public void pageBroadcastsOpenMinePlayingAndThePlayList() throws Exception {
        CarHost.playQueue(CarHost.start());

        send("mine");
        assertTrue(AppHost.runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof HomeMineFragment));
        send("playing");
        assertTrue(AppHost.runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment));
        // Sent after "playing", so the cast below finds NowPlayingFragment on top.
        send("play_list");
        assertTrue(AppHost.runUntil(5000, () -> ((NowPlayingFragment) NavControllerProxy.INSTANCE.getTopFragment()).isShowPlayingList()));

        Fragment shown = NavControllerProxy.INSTANCE.getTopFragment();
        send("nowhere");
        // There is no state to wait for here, so a fixed run gives the broadcast time to take
        // effect if it were going to.
        AppHost.run(1500);
        // assertSame checks identity, so even a fresh NowPlayingFragment would fail.
        assertSame(shown, NavControllerProxy.INSTANCE.getTopFragment());
        assertTrue(((NowPlayingFragment) shown).isShowPlayingList());
    }
}
