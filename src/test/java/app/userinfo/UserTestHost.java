package app.userinfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.base.util.AppCredentials;
import musicservice.MusicServiceStandIn;

/**
 * The user and charge job tests' start: the app's host (AppHost), the keys the embedding program
 * hands in (AppCredentials: the placeholder id and the secret the stand-in decodes with), consent
 * through the app's own agree call (the start-up tasks run), then the app from its launcher up to
 * the main screen.
 */
public final class UserTestHost {

    private UserTestHost() {
    }

    public static void start() throws IOException {
        AppHost.start();
        AppCredentials.setAppId("YOUR_APP_ID");
        AppCredentials.setAppKey(MusicServiceStandIn.DEFAULT_APP_KEY);
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
        AppHost.launch();
        AppHost.next();
    }

    /** Lets the app run for up to millis, until done says so. */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        for (long t = 0; t <= millis && !done.getAsBoolean(); t += 50) {
            AppHost.run(50);
        }
        return done.getAsBoolean();
    }
}
