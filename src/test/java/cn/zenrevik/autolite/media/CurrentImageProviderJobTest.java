/*
 * With no screen shown, a car plays a song list; the test then checks that the content provider's
 * current-image file holds exactly the bytes found at the playing song's imageUrl. open turns any
 * failure into null, so the test can poll until the provider serves a file.
 */
package cn.zenrevik.autolite.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.base.bean.Music;
import player.PlayerManager;

/** A car's media centre reads the playing song's cover through the app's content provider, no screen shown. */
@RunWith(RobolectricTestRunner.class)
public class CurrentImageProviderJobTest {

    private static ParcelFileDescriptor open() {
        try {
            return RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(KwMediaContentProvider.CURRENT_IMAGE_URI, "r");
        } catch (Exception e) {
            // Every exception becomes null, so the wait below keeps retrying instead of failing on
            // the first refused open.
            return null;
        }
    }

    @Test
    public void currentImageAnswersThePlayingSongsCover() throws Exception {
        CarHost.startWithoutScreen();
        CarHost.playSongList();
        Music playing = PlayerManager.getPlayControl().getCurrentMusic();
        assertTrue(AppHost.runUntil(30000, () -> open() != null));

        // This opens a second descriptor; try-with-resources closes both streams even when the
        // comparison fails.
        try (InputStream cover = new FileInputStream(open().getFileDescriptor()); InputStream served = new URL(playing.imageUrl).openStream()) {
            assertArrayEquals(served.readAllBytes(), cover.readAllBytes());
        }
    }
}
