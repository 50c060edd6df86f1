package app.userinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.service.media.MediaBrowserService;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigManager;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.base.util.AppCredentials;
import musicservice.MusicServiceStandIn;

/**
 * Host of the user and charge job tests: the music-service stand-in (one per process) with the
 * app's settings and keys pointed at it, the media browser service that the start connects to,
 * and the user's consent through the app's own agree call, after which the start-up tasks run.
 */
public final class UserTestHost {
    private static MusicServiceStandIn standIn;

    private UserTestHost() {
    }

    public static void start() throws IOException {
        if (standIn == null) {
            standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
        }
        ConfigManager.putString("appconfig", "test_host", standIn.testHostJson(), true);
        for (Map.Entry<String, String> entry : MusicServiceStandIn.serverConfig().entrySet()) {
            MultiProcessPrefs.setStringValue("serverconfig", entry.getKey(), entry.getValue(), false);
        }
        // The keys the embedding program hands in: the placeholder id and the secret the stand-in decodes with.
        AppCredentials.setAppId("YOUR_APP_ID");
        AppCredentials.setAppKey(MusicServiceStandIn.DEFAULT_APP_KEY);
        // The system's part: the app's media browser service answers the app's own connect at start.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaBrowserService.SERVICE_INTERFACE).setClass(app, KwMediaSessionService.class);
        IBinder binder = Robolectric.buildService(KwMediaSessionService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
        runUntil(500, () -> false);
    }

    /** Lets the main looper and the app's threads run for up to millis, until done says so. */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        for (long t = 0; t <= millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
