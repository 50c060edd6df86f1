package cn.zenrevik.autolite.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.facade.StandInApp;
import cn.zenrevik.autolite.util.ClearCacheType;
import cn.zenrevik.autolite.util.PreferenceUtil;

/**
 * Start-up and settings configuration: the start-up that consent releases fetches both from the
 * music-service stand-in through KwApiV2 and the app's requests and parsers, and the app's own
 * managers apply them (pay-info polling and icons, the settings page's entries, the cache types
 * the service asks to clear).
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpConfigJobTest {

    @Test
    public void startUpAndSettingsConfigurationAreFetchedAndApplied() throws Exception {
        // The start-up runs once a process: in a test JVM, at the first test that gives consent.
        StandInApp.start();
        StandInApp.runUntil(() -> StartUpConfigMgrImpl.INSTANCE.getConfig() != null && PreferenceUtil.INSTANCE.getClearCacheTypes() != null
                && !PreferenceUtil.INSTANCE.isItemOn("SETTING_CLOSEAPP_SHOW", 0));

        assertEquals(600_000, StartUpConfigMgrImpl.INSTANCE.getIntervalMillis());
        assertTrue(StartUpConfigMgrImpl.INSTANCE.isPayEnabled());
        assertFalse(PreferenceUtil.INSTANCE.isItemOn("SETTING_CLOSEAPP_SHOW", 0));
        assertEquals(List.of(ClearCacheType.PICTURE), PreferenceUtil.INSTANCE.getClearCacheTypes());
    }
}
