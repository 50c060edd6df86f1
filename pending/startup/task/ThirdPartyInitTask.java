package startup.task;

import android.content.Context;

import app.config2.AppConfigHolder;
import app.startup2.StartupTask;
import coroutine.Continuation;
import app.util.base.Unit;

import kotlin.collections.l0_2;

public final class ThirdPartyInitTask extends StartupTask {
    @Override
    public Object run(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> $completion) {
        AppConfigHolder.impl.init(context);
        return Unit.INSTANCE;
    }

    public ThirdPartyInitTask() {
        super("ThirdPartyInitTask",  l0_2.d(new String[]{"BasicCommonSyncTask", "BasicMainProcessSyncTask"}),  true, l0_2.d(new String[]{"cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"}));
    }
}
