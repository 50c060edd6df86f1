package startup.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import app.config2.AppConfigHolder;
import app.database.MusicDatabase;
import app.startup2.StartupTask;
import app.config.ConfigManager;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.collections.SetsKt;

import cn.zenrevik.autolite.KwApp;
import cn.zenrevik.autolite.media.KwCarPlay;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.pay.AllPayModMgr;
import cn.zenrevik.service.MainService;

import app.dialog.MainActivityDialogHelper;
import skin.SkinManager;
import app.user.UserInfoHelper;
import app.user2.UserManager;

public final class MainProcessSyncTask extends StartupTask {
    @Override
    public Object execute(final Context context, final boolean isMainProcess, final String process, final Continuation<? super Unit> continuation) {

        BuildConfig.setSupportFlags(false, false,false);
        // The music database opens before its first user (lists, downloads, recently played).
        MusicDatabase.init(context);

        // 皮肤模块
        SkinManager.init(KwApp.Companion.getInstance());
        UserManager.INSTANCE.registerObservers();
        AllPayModMgr.INSTANCE.init();
        MainActivityDialogHelper.registerActivityCallbacks(KwApp.Companion.getInstance());
        UserInfoHelper.autoLogin();
        StartUpConfigMgrImpl.INSTANCE.registerDateReceiver();
        //初始化KwCarPlay
        KwCarPlay.INSTANCE.init(KwApp.Companion.getInstance());
        // The media session service is bound here, so car hosts can browse and control playback.
        KwMediaSessionService.Companion.connect();
        // The play service starts with the process, so a car's play works before any screen opens.
        MainService.startConnect();
        //开启web调试模式
        this.enableWebDebug();

        return Unit.INSTANCE;
    }

    //开启web调试模式
    @SuppressLint({"ObsoleteSdkInt"})
    public final void enableWebDebug() {
        boolean enableWeb = ConfigManager.getBooleanDefault("appconfig", "web_debug", false);
        boolean isDebuggable = AppConfigHolder.impl.isDebuggable();
        if (enableWeb && isDebuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public MainProcessSyncTask() {
        super("BasicMainProcessSyncTask", SetsKt.emptySet(), true, SetsKt.emptySet());
    }
}
