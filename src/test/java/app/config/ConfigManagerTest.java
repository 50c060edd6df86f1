package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings written through ConfigManager are there again after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /** A new process opens the store again from what is on disk. */
    private static MmkvConfigStore reopenedStore() throws Exception {
        Constructor<MmkvConfigStore> constructor = MmkvConfigStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void valuesAreKeptAcrossARestart() throws Exception {
        // As App.onCreate does, over this run's files (the singleton may hold an earlier test's).
        ConfigManager.setConfig(reopenedStore());
        ConfigManager.putInt("appconfig", "Quality", 3, false);
        ConfigManager.putString("appconfig", "NEW_USER", "/data/music", false);
        ConfigManager.putBoolean("", "first_start", true, false);

        MmkvConfigStore restarted = reopenedStore();
        assertTrue(restarted.contains("appconfig", "Quality"));
        assertEquals(3, restarted.getInt("appconfig", "quality", 0));
        assertEquals("/data/music", restarted.getString("APPCONFIG", "NEW_USER", ""));
        assertTrue(restarted.getBoolean("", "first_start", false));
    }
}
