package cn.zenrevik.autolite.upgrade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.MainActivity;

/**
 * An app signed with another certificate than the offered package: the package is downloaded,
 * fails the signature check and is refused; no installer is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRefusedJobTest {

    @Test
    public void aPackageSignedByAnotherIsRefused() throws Exception {
        MainActivity app = UpgradeTestSupport.upgradeFromAbout("other.cer");

        assertTrue(AppHost.runUntil(30000, () -> "安装文件格式损坏，无法安装".equals(UpgradeTestSupport.toast())));
        for (android.content.Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(started.getType());
        }
    }
}
