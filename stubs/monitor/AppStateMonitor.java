// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's app-state watcher.
package monitor;

import android.content.Context;

public class AppStateMonitor {
    public AppStateMonitor(Context context) {
    }
}
