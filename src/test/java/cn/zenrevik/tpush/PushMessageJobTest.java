package cn.zenrevik.tpush;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lordaren.push.push.bean.PayloadMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.config.ConfigManager;
import app.model.SplitConfig;
import app.userinfo.VipManagerProvider;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.base.util.DirIdResolver;

/**
 * Pushed pass-through messages, handed to the app as the push SDK delivers them (its broadcast to
 * the app's receiver): a clear-cache command empties the cache folders it names; a VIP refresh
 * makes the app ask the service again what the user holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Test
    public void clearCacheAndVipRefreshReachTheApp() throws Exception {
        CarHost.start();
        File trial = new File(DirIdResolver.getDirectory(7), "trial.dat");
        trial.getParentFile().mkdirs();
        Files.write(trial.toPath(), new byte[] {1, 2, 3});

        push("{\"sysPushType\":\"CLEAR_CACHE\",\"data\":{\"verId\":3,\"prod\":\"kwplayercar\",\"plat\":\"ar\",\"dirs\":[\"7\"]}}");
        assertTrue(AppHost.runUntil(10000, () -> !trial.exists()));
        assertTrue(AppHost.runUntil(5000, () -> ConfigManager.getInt("", "clear_cache_ver_id", -1) == 3));

        AppHost.runUntil(10000, () -> VipManagerProvider.getInstance().getVipFeatures() != null);
        SplitConfig before = VipManagerProvider.getInstance().getVipFeatures();
        push("{\"action\":\"refreshVip\"}");
        assertTrue(AppHost.runUntil(30000, () -> VipManagerProvider.getInstance().getVipFeatures() != null
                && VipManagerProvider.getInstance().getVipFeatures() != before));
    }

    /** What the push SDK does with a pass-through message: its broadcast, type 1, to this app. */
    public static void push(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.lordaren.push.TMEPushReceiver").setPackage(app.getPackageName())
                .putExtra("broadcast_key_type", 1)
                .putExtra("broadcast_key_info", new PayloadMessage(payload, "m1", "", 1)));
    }
}
