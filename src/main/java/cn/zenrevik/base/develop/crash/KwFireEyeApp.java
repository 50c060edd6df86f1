package cn.zenrevik.base.develop.crash;

import android.app.Application;

/**
 * The Application handed to the crash SDK: it wraps the app's own Application, so the SDK sees
 * its context and resources.
 */
public class KwFireEyeApp extends Application {
    public KwFireEyeApp(Application app) {
        attachBaseContext(app);
    }
}
