// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's core; it keeps what the app sets and registers nowhere, as no push server can be had.
package manager;

import com.lordaren.push.base.PushManager;
import com.lordaren.push.matrix.core.bean.AppConfigBean;

import monitor.AppStateMonitor;
import provider.DeviceDataProvider;
import pushcore.PushCore;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private Object checker;
    private AppConfigBean config;

    public static CoreManager getInstance() { return INSTANCE; }

    public void bindSources(PushCore pushCore, DeviceDataProvider deviceData) { }

    public void registerStateMonitor(AppStateMonitor monitor) { }

    /** The app's report check (TMEMatrix.Checker). */
    public void setChecker(Object checker) { this.checker = checker; }

    public void refresh() { }

    public void start(AppConfigBean appConfig) { config = appConfig; }

    public void startWithAgent(AppConfigBean appConfig, PushManager.TransferAgent agent) { config = appConfig; }

    public void logout(int appId, AppConfigBean appConfig) { config = null; }

    public void refreshApp(boolean force, int appId) { }
}
