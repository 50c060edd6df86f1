package startup.task;

import android.content.Context;

import app.startup2.StartupTask;
import coroutine.Continuation;
import app.util.base.Unit;
import app.manager.ReleaseRegistry;

import cn.zenrevik.autolite.conf.UniteConf;
import cn.zenrevik.autolite.playcontrol.GlobalObserverCoordinator;

public final class MainProcessTask extends StartupTask {
    @Override
    public Object run(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> $completion) {
        GlobalObserverCoordinator.init();
        ReleaseRegistry.getLyricsProvider();
        UniteConf.INSTANCE.init();
        UniteConf.INSTANCE.start();
        return Unit.INSTANCE;
    }

    public MainProcessTask() {
        super("BasicMainProcessTask", null, false, null,  14, null);
    }
}
