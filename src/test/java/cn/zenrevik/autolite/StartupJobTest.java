package cn.zenrevik.autolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import musicservice.MusicServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Process start: the manifest's Application (the hot-patch proxy) creates the app, and the
 * start-up tasks that KwApp registers run only once the user agrees in the privacy dialog: the
 * main-thread ones in the order the code gives (dependencies first), then the background ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartupJobTest {

    @Test
    public void startUpTasksRunInTheirOrderOnlyAfterConsent() throws Exception {
        MusicServiceStandIn standIn = AppHost.start();
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof KWProxyApplication);
            assertNotNull(KwApp.Companion.getInstance());
            AppHost.launch();
            assertEquals(new ArrayList<String>(), tasksRun());

            AppHost.answerPrivacy(true);
            for (int i = 0; i < 50 && tasksRun().size() < 6; i++) {
                AppHost.run(100);
            }
            List<String> run = tasksRun();
            assertEquals(Arrays.asList("BasicMainProcessSyncTask", "BasicCommonSyncTask", "ThirdPartyInitTask"), run.subList(0, 3));
            assertEquals(new HashSet<>(Arrays.asList("RFixManagerTask", "SkinManagerTask", "BasicMainProcessTask")),
                    new HashSet<>(run.subList(3, run.size())));
        } finally {
            standIn.stop();
        }
    }

    /** The tasks the app's start-up executor reports as completed, in that order. */
    static List<String> tasksRun() {
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppStartup")) {
            ids.add(item.msg.substring(0, item.msg.indexOf('(')));
        }
        return ids;
    }
}
