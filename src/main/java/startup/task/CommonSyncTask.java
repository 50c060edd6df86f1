/*
 * Startup step that initializes ProcessInitializer and then records an app root directory in the
 * player settings store. It prefers the app's external files directory and falls back to its cache
 * directory.
 */
package startup.task;

import android.content.Context;

import java.io.File;

import app.startup2.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.collections.SetsKt;
import kotlin.Unit;
import player.PlayerManager;
import processinit.ProcessInitializer;
import settings.SettingsStore;

public final class CommonSyncTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {
        ProcessInitializer.INSTANCE.init();
        File sdcard = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the cache
        // fallback.
        if (sdcard == null) {
            sdcard  = context.getCacheDir();
        }

        final SettingsStore settingsStore = PlayerManager.getSettingsStore();
        // If neither directory exists, the root path stays unset and the task still returns Unit
        // normally.
        if (sdcard == null) {
            return Unit.INSTANCE;
        }

        settingsStore.setAppRootPath(sdcard.getAbsolutePath());
        return Unit.INSTANCE;
    }

    public CommonSyncTask() {
        super("BasicCommonSyncTask", SetsKt.emptySet(), true, SetsKt.setOf("cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"));
    }
}
