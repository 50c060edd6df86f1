package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.PlayerManager;

/** The app's folders: each directory id under the root the settings hold (set at start-up), made when first asked for. */
@RunWith(RobolectricTestRunner.class)
public class DirIdResolverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void directoriesLieUnderTheChosenRootAndAreMade() {
        String root = tmp.getRoot().getAbsolutePath();
        PlayerManager.getSettingsStore().setAppRootPath(root);

        String songs = DirIdResolver.getDirectory(2);
        assertEquals(root + "/AudioShelf/Song/", songs);
        assertTrue(new File(songs).isDirectory());
        assertEquals(root + "/AudioShelf/Cache/", DirIdResolver.getDirectory(3));
        assertEquals(root + "/AudioShelf/skin/", DirIdResolver.getDirectory(13));
        assertEquals(root + "/", DirIdResolver.getDirectory(0));
        // An id with no folder gives no path.
        assertEquals("", DirIdResolver.getDirectory(4));
    }
}
