package startup;

import appcontext.AppContextHolder;
import cn.zenrevik.application.App;

/**
 * First step of the app object's start: makes the application context known to the code that
 * runs before anything else hands it on (the config store made right after this).
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init() {
        AppContextHolder.setContext(App.getApplication());
    }
}
