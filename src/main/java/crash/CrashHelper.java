package crash;

import android.app.Application;

/**
 * Starts crash reporting for this process with the crash SDK (catcher type 1).
 */
public final class CrashHelper {
    private CrashHelper() {
    }

    public static void init(Application app, CrashInitializer initializer) {
        CrashSdk.init(app, Application.getProcessName(), 1, initializer);
    }
}
