/*
 * Starts crash reporting once, guarded by the synchronized init and a shared instance.
 */
package crash;

import android.app.Application;

public class CrashSdk {

    private static volatile CrashInitializer instance;

    public static synchronized void init(Application app, String processName, int crashCatcherType, CrashInitializer initializer) {
        if (instance != null) {
            return;
        }

        // Only type 1 is handled; any other type leaves instance null, so a later init call can
        // still start reporting.
        if (crashCatcherType == 1) {
            instance = new DelegatingInitializer(initializer);
        }

        if (instance != null) {
            instance.start(app, processName);
        }
    }
}
