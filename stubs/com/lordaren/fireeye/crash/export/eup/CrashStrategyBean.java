// Stand-in for the crash SDK's strategy bean (the SDK can't be had here): the settings the app makes.
package com.lordaren.fireeye.crash.export.eup;

public class CrashStrategyBean {
    int maxStoredNum = 10;
    int maxUploadNumWifi;
    int maxUploadNumGprs;
    long checkAnrInterval;
    long foregroundMsgThreshold;
    boolean enableCatchAnrTrace;

    public void setMaxStoredNum(int n) { maxStoredNum = n; }

    public void setMaxUploadNumWifi(int n) { maxUploadNumWifi = n; }

    public void setMaxUploadNumGprs(int n) { maxUploadNumGprs = n; }

    public void setCheckAnrInterval(long ms) { checkAnrInterval = ms; }

    public void setForegroundMsgThreshold(long ms) { foregroundMsgThreshold = ms; }

    public void setEnableCatchAnrTrace(boolean on) { enableCatchAnrTrace = on; }
}
