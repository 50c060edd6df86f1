package startup.task;

import android.content.Context;

import app.startup2.StartupTask;
import coroutine.Continuation;
import app.util.base.Unit;

import cn.zenrevik.autolite.KwApp;

import app.mivitec.RFixManager;
import kotlin.collections.l0_2;

public final class RFixManagerTask extends StartupTask {
    @Override
    public Object run(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> $completion) {
        KwApp app = KwApp.Companion.getInstance();
        if(app != null){
            RFixManager.INSTANCE.init(app);
        }
        return Unit.INSTANCE;
    }

    public RFixManagerTask() {
        super("RFixManagerTask", null, false,  l0_2.d(new String[]{"cn.zenrevik.autolite", "cn.zenrevik.autolite:remote"}), 6, null);
    }
}
