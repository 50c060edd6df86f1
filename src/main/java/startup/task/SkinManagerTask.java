/*
 * Configures the skin system at startup. It registers layout, widget, ConstraintLayout and
 * drawable inflaters with a SkinManager builder and commits them, and only after that initializes
 * the app's skin manager and then its player-style manager.
 */
package startup.task;

import android.content.Context;

import app.startup2.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager;
import cn.zenrevik.autolite.mode.skin.KwSkinManager;

import app.skin.SkinLayoutInflater;
import skinwidget.SkinWidgetInflater;
import skindrawable.SkinDrawableInflater;
import skin.SkinManager;
import kotlin.collections.SetsKt;
import view.ConstraintLayoutViewFactory;

public final class SkinManagerTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {

        SkinManager.builder()
                .add(new SkinLayoutInflater())
                .add(new SkinWidgetInflater())
                .add(new ConstraintLayoutViewFactory())
                .add(new SkinDrawableInflater())
                .commit(false)
        ;

        KwSkinManager.INSTANCE.initSkin();
        KwPlayerStyleManager.INSTANCE.init();
        return Unit.INSTANCE;
    }

    public SkinManagerTask() {
        // The second argument names BasicMainProcessSyncTask, the name MainProcessSyncTask gives
        // its own constructor. That task's execute is where SkinManager.init is called.
        super("SkinManagerTask",  SetsKt.setOf("BasicMainProcessSyncTask"),  false,  SetsKt.emptySet());
    }
}
