package cn.zenrevik.autolite.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.MainActivity;

/**
 * An older build of the app, signed with the release certificate, checks for an update from
 * About: the service offers its newest version, the user confirms, the package is downloaded,
 * found signed like the app and handed to the system installer through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallJobTest {

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        MainActivity app = UpgradeTestSupport.upgradeFromAbout("release.cer");

        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(AppHost.runUntil(30000, () -> started.updateAndGet(found -> found != null ? found : installIntent(app)) != null));
        Intent install = started.get();
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("cn.zenrevik.autolite.fileprovider", uri.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // The downloaded package the address names is the service's, byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/musicservice/upgrade/autolite-1.3.3.21.apk")),
                Files.readAllBytes(Paths.get(UpgradeManager.apkDir, uri.getLastPathSegment())));
    }

    private static Intent installIntent(MainActivity app) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(started.getType())) {
                return started;
            }
        }
        return null;
    }
}
