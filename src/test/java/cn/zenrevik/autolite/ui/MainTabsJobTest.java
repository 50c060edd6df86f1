package cn.zenrevik.autolite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.fragment.HomeMineFragment;
import cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment;
import cn.zenrevik.autolite.ui.fragment.HomeSearchFragment;
import musicservice.MusicServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main screen's tab bar: each tab opens its page and is marked selected; the mini play bar,
 * hidden over the now-playing start page, shows over the other pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainTabsJobTest {

    @Test
    public void tabsSwitchPagesAndTheMiniPlayBarShows() throws Exception {
        MusicServiceStandIn standIn = AppHost.start();
        try {
            AppHost.launch();
            // Agreeing is what makes the next activity the main screen; declining opens the
            // basic-mode screen instead.
            AppHost.answerPrivacy(true);
            Activity main = AppHost.next();
            View playBar = main.findViewById(R.id.location_play_bar);
            assertEquals(View.GONE, playBar.getVisibility());

            tap(main, R.id.mainImg);
            assertTrue(NavControllerProxy.getTopFragment() instanceof HomeRecommendFragment);
            assertEquals(View.VISIBLE, playBar.getVisibility());

            tap(main, R.id.onLineImg);
            assertTrue(NavControllerProxy.getTopFragment() instanceof HomeSearchFragment);
            // Selection moves with the tap: the search tab becomes selected and the recommend tab
            // is no longer marked.
            assertTrue(main.findViewById(R.id.onLineImg).isSelected());
            assertFalse(main.findViewById(R.id.mainImg).isSelected());
            assertEquals(View.VISIBLE, playBar.getVisibility());

            tap(main, R.id.homeMineImg);
            assertTrue(NavControllerProxy.getTopFragment() instanceof HomeMineFragment);
        } finally {
            standIn.stop();
        }
    }

    private static void tap(Activity main, int tab) {
        main.findViewById(tab).performClick();
        // Running the host for 1000 ms lets the work queued by the click happen before the caller
        // reads the top fragment or the bar's visibility.
        AppHost.run(1000);
    }
}
