package cn.zenrevik.autolite.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.facade.KwApiV2;
import api.facade.StandInApp;
import app.model.ResponseResult;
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

    @Test
    public void aStartUpConfigBodyThatIsNotJsonLeavesNoConfig() throws Exception {
        StandInApp.start();
        StandInApp.runUntil(() -> StartUpConfigMgrImpl.INSTANCE.getConfig() != null);
        ResponseResult<String> served = StandInApp.await(KwApiV2::fetchStartUpConfigSimple);
        // The stand-in serves only well-formed config, so the malformed body goes straight to the
        // handler that the app's config request calls with its answer.
        Method onConfigResponse = StartUpConfigMgrImpl.class.getDeclaredMethod("onConfigResponse", ResponseResult.class);
        onConfigResponse.setAccessible(true);
        ResponseResult<String> notJson = new ResponseResult<>();
        notJson.setData("not json");

        onConfigResponse.invoke(StartUpConfigMgrImpl.INSTANCE, notJson);
        assertNull(StartUpConfigMgrImpl.INSTANCE.getConfig());
        // The next good answer brings the config back (the other test in this JVM reads it).
        onConfigResponse.invoke(StartUpConfigMgrImpl.INSTANCE, served);
        assertNotNull(StartUpConfigMgrImpl.INSTANCE.getConfig());
    }
}
