package appcontext;

import android.content.Context;

/**
 * The application context for code that runs before the app object hands it on (the config
 * store, preferences). Set once by startup.AppInitializer.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
