package cn.zenrevik.autolite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import musicservice.MusicServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy consent, agreed: the first start shows the dialog; agreeing opens the main screen with
 * its tab bar (search, recommend, mine) over the now-playing start page; a second start skips the
 * dialog and opens the main screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PrivacyConsentJobTest {

    @Test
    public void agreeingOpensTheMainScreenAndASecondStartSkipsTheDialog() throws Exception {
        MusicServiceStandIn standIn = AppHost.start();
        try {
            Activity welcome = AppHost.launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(welcome instanceof WelcomeActivity);
            assertTrue(dialog.isShowing());

            AppHost.answerPrivacy(true);
            Activity main = AppHost.next();
            assertTrue(main instanceof MainActivity);
            for (int tab : new int[] {R.id.onLineImg, R.id.mainImg, R.id.homeMineImg}) {
                assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
            }
            assertTrue(NavControllerProxy.getTopFragment() instanceof NowPlayingFragment);

            AppHost.leave();
            AppHost.launch();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(AppHost.next() instanceof MainActivity);
        } finally {
            standIn.stop();
        }
    }
}
