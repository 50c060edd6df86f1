package cn.zenrevik.autolite.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.WelcomeActivity;
import musicservice.OperationAnswers;

/**
 * The app's start, a car's check-update link, then About's update check each ask the service for
 * a newer version; with the service's newest the app's own, the two checks a user asks for say
 * the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckJobTest {

    @Test
    public void checkUpdateLinkAndAboutReportNoNewerVersion() throws Exception {
        String link = "kwautolite://action?t=9004";
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
        assertEquals(WelcomeActivity.class.getName(), entry.activityInfo.name);

        MainActivity app = CarHost.start();
        CarHost.openDeepLink(app, link);
        assertTrue(AppHost.runUntil(30000, () -> "您的软件已是最新版本".equals(UpgradeTestSupport.toast())));

        ShadowToast.reset();
        UpgradeTestSupport.checkFromAbout(app);
        assertTrue(AppHost.runUntil(30000, () -> "您的软件已是最新版本".equals(UpgradeTestSupport.toast())));
        assertEquals(Collections.nCopies(3, "1.3.3.21"), OperationAnswers.upgradeChecks());
    }
}
