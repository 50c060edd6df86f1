/*
 * Startup step whose only work is initializing the AppConfigHolder implementation with the
 * context.
 */
package startup.task;

import android.content.Context;

import app.config2.AppConfigHolder;
import app.startup2.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.collections.SetsKt;

public final class ThirdPartyInitTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {
        AppConfigHolder.impl.init(context);
        return Unit.INSTANCE;
    }

    public ThirdPartyInitTask() {
        // The second argument names BasicCommonSyncTask and BasicMainProcessSyncTask, the names
        // that CommonSyncTask and MainProcessSyncTask give themselves.
        super("ThirdPartyInitTask",  SetsKt.setOf("BasicCommonSyncTask", "BasicMainProcessSyncTask"),  true, SetsKt.setOf("cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"));
    }
}
