/*
 * Contract for starting crash reporting in a named process and supplying its filter.
 */
package crash;

import android.app.Application;

public interface CrashInitializer {

    void start(Application app, String processName);

    CrashFilter getFilter();
}
