package delegate;

import android.app.Application;

/**
 * The process settings that the app object hands on once privacy consent is given.
 */
public class AppDelegate {
    private final Application application;
    private boolean singleProcess;
    private long logDirSize;
    private boolean mainProcess;

    public AppDelegate(Application application) {
        this.application = application;
    }

    public void setSingleProcess(boolean singleProcess) {
        this.singleProcess = singleProcess;
    }

    public void setLogDirSize(long logDirSize) {
        this.logDirSize = logDirSize;
    }

    public void setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }
}
