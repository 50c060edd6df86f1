/*
 * Startup step that passes the application instance to RFixManager's init.
 */
package startup.task;

import android.content.Context;

import app.startup2.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import cn.zenrevik.autolite.KwApp;

import app.mivitec.RFixManager;
import kotlin.collections.SetsKt;

public final class RFixManagerTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {
        KwApp app = KwApp.Companion.getInstance();
        // When getInstance yields null, init is skipped and the task still returns Unit.
        if(app != null){
            RFixManager.INSTANCE.init(app);
        }
        return Unit.INSTANCE;
    }

    public RFixManagerTask() {
        // Like CommonSyncTask and ThirdPartyInitTask, it passes the app's base name and its
        // ":remote" variant as the last argument.
        super("RFixManagerTask", SetsKt.emptySet(), false,  SetsKt.setOf("cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"));
    }
}
