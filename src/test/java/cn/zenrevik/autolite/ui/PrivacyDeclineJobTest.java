package cn.zenrevik.autolite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.basic.BasicModeActivity;
import musicservice.MusicServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Privacy consent, declined: the app opens the basic-mode screen and runs none of its start-up tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PrivacyDeclineJobTest {

    @Test
    public void decliningOpensTheBasicModeScreen() throws Exception {
        MusicServiceStandIn standIn = AppHost.start();
        try {
            AppHost.launch();
            AppHost.answerPrivacy(false);
            Activity basic = AppHost.next();
            assertTrue(basic instanceof BasicModeActivity);
            assertEquals(View.VISIBLE, basic.findViewById(R.id.music_list).getVisibility());
            assertEquals(View.VISIBLE, basic.findViewById(R.id.searchInput).getVisibility());
            // No log line under the AppStartup tag is taken as the sign that no start-up task ran
            // after declining.
            assertTrue(ShadowLog.getLogsForTag("AppStartup").isEmpty());
        } finally {
            standIn.stop();
        }
    }
}
