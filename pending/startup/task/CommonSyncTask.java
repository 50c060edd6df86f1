package startup.task;

import android.content.Context;

import java.io.File;

import app.startup2.StartupTask;
import coroutine.Continuation;
import kotlin.collections.l0_2;
import app.util.base.Unit;
import player.PlayerManager;
import processinit.ProcessInitializer;
import settings.SettingsStore;

public final class CommonSyncTask extends StartupTask {
    @Override
    public Object run(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> $completion) {
        ProcessInitializer.INSTANCE.init();
        File sdcard = context.getExternalFilesDir((String)null);
        if (sdcard == null) {
            sdcard  = context.getCacheDir();
        }

        final SettingsStore settingsStore = PlayerManager.getSettingsStore();
        if (sdcard == null) {
            return Unit.INSTANCE;
        }

        settingsStore.setRootPath(sdcard.getAbsolutePath());
        return Unit.INSTANCE;
    }

    public CommonSyncTask() {
        super("BasicCommonSyncTask", null, true, l0_2.d(new String[]{ "cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"}), 2, null);
    }
}
