/*
 * Startup step that initializes the global observer coordinator, requests the lyrics provider,
 * then initializes and starts UniteConf, and returns Unit once these calls finish.
 */
package startup.task;

import android.content.Context;

import app.startup2.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import app.manager.ReleaseRegistry;

import cn.zenrevik.autolite.conf.UniteConf;
import cn.zenrevik.autolite.playcontrol.GlobalObserverCoordinator;

public final class MainProcessTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {
        GlobalObserverCoordinator.init();
        // Only the call matters here, because the returned provider is not kept.
        ReleaseRegistry.getLyricsProvider();
        UniteConf.INSTANCE.init();
        UniteConf.INSTANCE.start();
        return Unit.INSTANCE;
    }

    public MainProcessTask() {
        super("BasicMainProcessTask", SetsKt.emptySet(), false, SetsKt.emptySet());
    }
}
