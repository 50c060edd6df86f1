package cn.zenrevik.base;

import android.app.Application;
import android.app.Notification;

/**
 * Base of the app object. It runs either as the process's Application or, built around another
 * Application, on that one's behalf; getSysApp() gives the Application the system knows.
 */
public abstract class BaseKuwoApp extends Application {

    private static BaseKuwoApp instance;
    private final Application sysApp;

    public BaseKuwoApp() {
        this(null);
    }

    public BaseKuwoApp(Application application) {
        sysApp = application;
        instance = this;
    }

    public static BaseKuwoApp getInstance() {
        return instance;
    }

    public Application getSysApp() {
        return sysApp == null ? this : sysApp;
    }

    /** Name of the process that counts as the main one, or null for the package's own. */
    public abstract String getMainProcessName();

    public abstract String getCarVinCode();

    /** Notification of the foreground play service. */
    public abstract Notification getNotification();

    public abstract boolean isDebugServer();

    public abstract boolean isStartServiceInForeground();

    public abstract void exitApp();

    /** Whether the player runs in this process instead of a process of its own. */
    public boolean isUseSingleProcess() {
        return false;
    }
}
